// Stand-in for Brigadier (not served here): walks a command tree to run or complete space-separated input.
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

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) { return root.addChild(command.build()); }
    public CommandNode<S> getRoot() { return root; }

    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        String[] words = input.split(" ", -1);
        CommandNode<S> node = root;
        for (int i = 0; i < words.length; i++) {
            node = step(node, words[i], args);
            if (node == null) throw error(i == 0 ? "Unknown or incomplete command" : "Incorrect argument for command");
        }
        if (node.getCommand() == null) throw error("Unknown or incomplete command");
        return node.getCommand().run(new CommandContext<>(source, input, args));
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        Map<String, Object> args = new HashMap<>();
        String[] words = input.split(" ", -1);
        String last = words[words.length - 1];
        List<Suggestion> out = new ArrayList<>();
        try {
            CommandNode<S> node = root;
            for (int i = 0; i < words.length - 1 && node != null; i++) node = step(node, words[i], args);
            for (CommandNode<S> c : node == null ? List.<CommandNode<S>>of() : node.getChildren()) {
                if (c.isLiteral() && c.getName().regionMatches(true, 0, last, 0, last.length())) {
                    out.add(new Suggestion(c.getName()));
                } else if (!c.isLiteral() && c.getSuggestions() != null) {
                    SuggestionsBuilder b = new SuggestionsBuilder(input, input.length() - last.length());
                    out.addAll(c.getSuggestions().getSuggestions(new CommandContext<>(source, input, args), b).join().getList());
                }
            }
        } catch (CommandSyntaxException ignored) {
        }
        return CompletableFuture.completedFuture(new Suggestions(out));
    }

    // One word down: a matching literal first, else the first argument that parses; null if none fits.
    private CommandNode<S> step(CommandNode<S> node, String word, Map<String, Object> args) throws CommandSyntaxException {
        for (CommandNode<S> c : node.getChildren()) if (c.isLiteral() && c.getName().equals(word)) return c;
        CommandSyntaxException failure = null;
        for (CommandNode<S> c : node.getChildren()) {
            if (c.isLiteral()) continue;
            try {
                args.put(c.getName(), c.getType().parse(word));
                return c;
            } catch (CommandSyntaxException e) {
                failure = e;
            }
        }
        if (failure != null) throw failure;
        return null;
    }

    private static CommandSyntaxException error(String text) { return new CommandSyntaxException(() -> text); }
}
