// Stand-in for Brigadier: runs and completes commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.*;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        return root.addChild(command.build());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        String[] words = input.split(" ", -1);
        CommandNode<S> node = root;
        for (int i = 0; i < words.length; i++) {
            node = step(node, words[i], args);
            if (node == null) {
                throw error(i == 0 ? "Unknown or incomplete command" : "Incorrect argument for command");
            }
        }
        if (node.getCommand() == null) {
            throw error("Unknown or incomplete command");
        }
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        Map<String, Object> args = new HashMap<>();
        String[] words = input.split(" ", -1);
        String last = words[words.length - 1];
        List<Suggestion> out = new ArrayList<>();
        try {
            CommandNode<S> node = root;
            for (int i = 0; i < words.length - 1 && node != null; i++) {
                node = step(node, words[i], args);
            }
            for (CommandNode<S> child : node == null ? List.<CommandNode<S>>of() : node.getChildren()) {
                if (child.isLiteral() && child.getName().regionMatches(true, 0, last, 0, last.length())) {
                    out.add(new Suggestion(child.getName()));
                } else if (!child.isLiteral() && child.getSuggestions() != null) {
                    SuggestionsBuilder builder = new SuggestionsBuilder(input, input.length() - last.length());
                    out.addAll(child.getSuggestions().getSuggestions(new CommandContext<>(source, args), builder).join().getList());
                }
            }
        } catch (CommandSyntaxException ignored) {
        }
        return CompletableFuture.completedFuture(new Suggestions(out));
    }

    // A matching literal wins; else the first argument that parses; null when nothing fits.
    private CommandNode<S> step(CommandNode<S> node, String word, Map<String, Object> args) throws CommandSyntaxException {
        // Unlike Brigadier, which skips any child whose requirement the source fails and keeps the
        // best of several arguments that parse, this stub checks no requirements and takes the
        // first argument that parses.
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral() && child.getName().equals(word)) {
                return child;
            }
        }
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.isLiteral()) {
                try {
                    args.put(child.getName(), child.getType().parse(word));
                    return child;
                } catch (CommandSyntaxException e) {
                    failure = e;
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
        return null;
    }

    private static CommandSyntaxException error(String text) {
        return new CommandSyntaxException(() -> text);
    }
}
