/*
 * Registers the /challenge and /timer command trees through Fabric's command registration
 * callback, sending each subcommand to a static handler. Each handler fetches the server's session
 * from ChallengeSessionManager and, for player sources, checks isAllowed. It then checks the
 * selection or run state and hands the work to the session, to ChallengeLibraryConfig or to a
 * ChallengeNetworking packet. ChallengeType.NONE marks an empty selection, so start, stop and
 * restart refuse to act while it is selected, and select never keeps it beside a real challenge.
 * Handlers return 1 on success and 0 on failure, which is usually reported with sendFailure.
 */
package de.veldano.challengehub.challenge;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import java.util.EnumSet;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Holds only static command code, so the private constructor keeps it from being instantiated.
 */
public final class ChallengeCommands {
    private ChallengeCommands() {
    }

    /**
     * Only adds a listener, and the command trees are built when Fabric fires the callback. The
     * tree sets no permission level, so every access check lives in the handlers.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            // Several literals share one handler: "restart" and "reset" both restart, "off"
            // clears, and "config shareddeath <bool>", "enable", "disable" and "enabled <bool>"
            // all set the shared-death flag. StringArgumentType.word accepts any single token, not
            // only the suggested ids, so the handlers still check the id themselves.
            dispatcher.register(
                    Commands.literal("challenge")
                        .then(Commands.literal("select")
                                .then(Commands.argument("challenge", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(ChallengeType.ids(), builder))
                                        .executes(context -> executeSelect(context.getSource(), StringArgumentType.getString(context, "challenge")))))
                        .then(Commands.literal("start")
                                .executes(context -> executeStart(context.getSource())))
                        .then(Commands.literal("stop")
                                .executes(context -> executeStop(context.getSource())))
                        .then(Commands.literal("restart")
                                .executes(context -> executeRestart(context.getSource())))
                        .then(Commands.literal("reset")
                                .executes(context -> executeRestart(context.getSource())))
                        .then(Commands.literal("compass")
                                .executes(context -> executeCompass(context.getSource())))
                        .then(Commands.literal("off")
                                .executes(context -> executeClear(context.getSource())))
                        .then(Commands.literal("status")
                                .executes(context -> executeStatus(context.getSource())))
                        .then(Commands.literal("describe")
                                .then(Commands.argument("challenge", StringArgumentType.word())
                                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(ChallengeType.ids(), builder))
                                        .executes(context -> executeDescribe(context.getSource(), StringArgumentType.getString(context, "challenge")))))
                        .then(Commands.literal("config")
                                .then(Commands.literal("shareddeath")
                                        .then(Commands.argument("value", BoolArgumentType.bool())
                                                .executes(context -> executeConfigSharedDeath(context.getSource(), BoolArgumentType.getBool(context, "value")))))
                                .then(Commands.literal("enable")
                                        .executes(context -> executeConfigSharedDeath(context.getSource(), true)))
                                .then(Commands.literal("disable")
                                        .executes(context -> executeConfigSharedDeath(context.getSource(), false)))
                                .then(Commands.literal("enabled")
                                        .then(Commands.argument("value", BoolArgumentType.bool())
                                                .executes(context -> executeConfigSharedDeath(context.getSource(), BoolArgumentType.getBool(context, "value"))))))
            );
            
            // Kept as a separate root command, so /timer works without the /challenge prefix.
            dispatcher.register(
                    Commands.literal("timer")
                        .then(Commands.literal("start")
                                .executes(context -> executeTimerControl(context.getSource(), true)))
                        .then(Commands.literal("stop")
                                .executes(context -> executeTimerControl(context.getSource(), false)))
            );
        });
    }

    /**
     * Only starting is guarded: a manual start is refused while a session runs with a real
     * challenge selected, but stopping is always let through. This handler has no isAllowed check.
     */
    private static int executeTimerControl(CommandSourceStack source, boolean start) {
        ChallengeSessionManager.Session session = ChallengeSessionManager.get(source.getServer());
        if (start && session.isStarted() && !session.getSelectedChallenges().contains(ChallengeType.NONE)) {
            source.sendFailure(Component.translatable("challenge-hub.timer.manual.blocked_by_challenge"));
            return 0;
        }
        
        // A player source affects only its own timer, while a console or other non-player source
        // sends the control packet to every online player.
        if (source.getPlayer() != null) {
            ChallengeNetworking.sendManualTimerControl(source.getPlayer(), start);
        } else {
            for (ServerPlayer p : source.getServer().getPlayerList().getPlayers()) {
                ChallengeNetworking.sendManualTimerControl(p, start);
            }
        }
        return 1;
    }

    /**
     * Only a player can receive the description packet, so other sources get 0 with no message. An
     * unknown id also returns 0 silently, unlike select, which throws.
     */
    private static int executeDescribe(CommandSourceStack source, String challengeId) throws CommandSyntaxException {
        if (source.getPlayer() == null) return 0;
        ChallengeType type = ChallengeType.fromId(challengeId);
        if (type != null) {
            ChallengeNetworking.sendShowDescription(source.getPlayer(), type);
            return 1;
        }
        return 0;
    }

    /**
     * Toggles one challenge in or out of the selection and writes the result back in one
     * selectChallenges call.
     */
    private static int executeSelect(CommandSourceStack source, String challengeId) throws CommandSyntaxException {
        // Only player sources are checked, so the console and other non-player sources always
        // pass. Throwing here makes Brigadier report the translated message as a command error.
        if (source.getPlayer() != null && !ChallengeSessionManager.get(source.getServer()).isAllowed(source.getPlayer())) {
            throw new SimpleCommandExceptionType(Component.translatable("challenge-hub.command.no_permission")).create();
        }
        ChallengeType challengeType = ChallengeType.fromId(challengeId);
        if (challengeType == null) {
            throw new SimpleCommandExceptionType(Component.translatable("challenge-hub.command.challenge.invalid", String.join(", ", ChallengeType.ids()))).create();
        }

        ChallengeSessionManager.Session session = ChallengeSessionManager.get(source.getServer());
        Set<ChallengeType> currentChallenges = session.getSelectedChallenges();
        // Edits a copy, so a conflict thrown below leaves the session's selection as it was.
        Set<ChallengeType> newChallenges = EnumSet.copyOf(currentChallenges);

        // Worked cases: {NONE} plus A gives {A}; {A,B} with A toggled gives {B}; {A} with A
        // toggled falls back to {NONE}; choosing NONE from {A,B} gives {NONE}. NONE is therefore
        // never stored beside another type, and the set is never left empty.
        if (challengeType == ChallengeType.NONE) {
            newChallenges.clear();
            newChallenges.add(ChallengeType.NONE);
        } else {
            newChallenges.remove(ChallengeType.NONE);
            if (newChallenges.contains(challengeType)) {
                newChallenges.remove(challengeType);
                if (newChallenges.isEmpty()) {
                    newChallenges.add(ChallengeType.NONE);
                }
            } else {
                newChallenges.add(challengeType);
                // Compatibility is only checked when a type is added, because removing one cannot
                // create a conflict. The config flag can turn the check off completely.
                if (!ChallengeLibraryConfig.isAllowIncompatibleChallenges() && !ChallengeType.areCompatible(newChallenges)) {
                    // findConflict supplies the two clashing types named in the error message, for
                    // example "A conflicts with B".
                    ChallengeType[] conflict = ChallengeType.findConflict(newChallenges);
                    if (conflict != null) {
                        throw new SimpleCommandExceptionType(Component.translatable("challenge-hub.command.challenge.conflict", 
                                conflict[0].displayNameComponent(), 
                                conflict[1].displayNameComponent())).create();
                    }
                }
            }
        }

        // The selection is replaced only after all checks have passed.
        session.selectChallenges(newChallenges);
        return 1;
    }

    /**
     * Checks run in this order: permission, an empty (NONE) selection, then an already running
     * session. Only after all three does it choose between resuming and a fresh start.
     */
    private static int executeStart(CommandSourceStack source) throws CommandSyntaxException {
        if (source.getPlayer() != null && !ChallengeSessionManager.get(source.getServer()).isAllowed(source.getPlayer())) {
            throw new SimpleCommandExceptionType(Component.translatable("challenge-hub.command.no_permission")).create();
        }
        ChallengeSessionManager.Session session = ChallengeSessionManager.get(source.getServer());
        if (session.getSelectedChallenges().contains(ChallengeType.NONE)) {
            source.sendFailure(Component.translatable("challenge-hub.command.challenge.none_selected"));
            return 0;
        }

        if (session.isStarted()) {
            source.sendFailure(Component.translatable("challenge-hub.command.challenge.already_running"));
            return 0;
        }

        // A stored start tick above zero means an earlier run exists, so it is resumed rather than
        // started fresh; a tick of 0 means the session was never started.
        boolean resumed = session.getStartWorldTick() > 0;
        if (resumed) {
            if (!session.resume()) {
                source.sendFailure(Component.translatable("challenge-hub.command.challenge.resume_failed"));
                return 0;
            }
            if (source.getPlayer() != null) {
                // Only the issuing player's open container is closed. When the command comes from
                // the console, no container is closed.
                source.getPlayer().closeContainer();
            }
            source.sendSuccess(() -> Component.translatable("challenge-hub.command.challenge.resumed"), false);
        } else {
            if (!session.start()) {
                source.sendFailure(Component.translatable("challenge-hub.command.challenge.start_failed"));
                return 0;
            }
            if (source.getPlayer() != null) {
                source.getPlayer().closeContainer();
            }
            source.sendSuccess(() -> Component.translatable("challenge-hub.command.challenge.started"), false);
        }
        return 1;
    }

    /**
     * Mirrors start's guards: it fails when NONE is selected or when nothing is running. A false
     * result from session.stop() is reported as a separate failure.
     */
    private static int executeStop(CommandSourceStack source) throws CommandSyntaxException {
        if (source.getPlayer() != null && !ChallengeSessionManager.get(source.getServer()).isAllowed(source.getPlayer())) {
            throw new SimpleCommandExceptionType(Component.translatable("challenge-hub.command.no_permission")).create();
        }
        ChallengeSessionManager.Session session = ChallengeSessionManager.get(source.getServer());
        if (session.getSelectedChallenges().contains(ChallengeType.NONE)) {
            source.sendFailure(Component.translatable("challenge-hub.command.challenge.none_selected"));
            return 0;
        }

        if (!session.isStarted()) {
            source.sendFailure(Component.translatable("challenge-hub.command.challenge.not_running"));
            return 0;
        }

        if (!session.stop()) {
            source.sendFailure(Component.translatable("challenge-hub.command.challenge.stop_failed"));
            return 0;
        }

        source.sendSuccess(() -> Component.translatable("challenge-hub.command.challenge.stopped"), false);
        return 1;
    }

    /**
     * Unlike start and stop, this does not check isStarted, so it runs whether or not a session is
     * active. Both "restart" and "reset" arrive here.
     */
    private static int executeRestart(CommandSourceStack source) throws CommandSyntaxException {
        if (source.getPlayer() != null && !ChallengeSessionManager.get(source.getServer()).isAllowed(source.getPlayer())) {
            throw new SimpleCommandExceptionType(Component.translatable("challenge-hub.command.no_permission")).create();
        }
        ChallengeSessionManager.Session session = ChallengeSessionManager.get(source.getServer());
        if (session.getSelectedChallenges().contains(ChallengeType.NONE)) {
            source.sendFailure(Component.translatable("challenge-hub.command.challenge.none_selected"));
            return 0;
        }

        if (!session.restart()) {
            source.sendFailure(Component.translatable("challenge-hub.command.challenge.restart_failed"));
            return 0;
        }

        source.sendSuccess(() -> Component.translatable("challenge-hub.command.challenge.restarted"), false);
        return 1;
    }

    /**
     * Stops a running session, then forces the selection to {NONE}. The result of stop() is
     * ignored, so this always reports success, even when the selection was already {NONE}.
     */
    private static int executeClear(CommandSourceStack source) throws CommandSyntaxException {
        if (source.getPlayer() != null && !ChallengeSessionManager.get(source.getServer()).isAllowed(source.getPlayer())) {
            throw new SimpleCommandExceptionType(Component.translatable("challenge-hub.command.no_permission")).create();
        }
        ChallengeSessionManager.Session session = ChallengeSessionManager.get(source.getServer());
        if (session.isStarted()) {
            session.stop();
        }
        session.selectChallenges(EnumSet.of(ChallengeType.NONE));
        source.sendSuccess(() -> Component.translatable("challenge-hub.command.challenge.cleared"), false);
        return 1;
    }

    /**
     * Has no permission check, so any source can read the state. The status is "running" only
     * while isStarted is true; a stopped or never-started session both show "waiting".
     */
    private static int executeStatus(CommandSourceStack source) {
        ChallengeSessionManager.Session session = ChallengeSessionManager.get(source.getServer());
        Component status = session.isStarted()
                ? Component.translatable("challenge-hub.status.running")
                : Component.translatable("challenge-hub.status.waiting");
        // Display names are resolved to plain strings on the server and joined with ", ", for
        // example "A, B". When nothing is chosen, the NONE entry's own name is shown.
        String names = session.getSelectedChallenges().stream().map(c -> c.displayNameComponent().getString()).collect(Collectors.joining(", "));
        source.sendSuccess(
                () -> Component.translatable("challenge-hub.command.challenge.status", Component.literal(names), status),
                false
        );
        return 1;
    }

    /**
     * Changes a global config value rather than the session, so the change applies to every
     * session the config is read by.
     */
    private static int executeConfigSharedDeath(CommandSourceStack source, boolean value) throws CommandSyntaxException {
        if (source.getPlayer() != null && !ChallengeSessionManager.get(source.getServer()).isAllowed(source.getPlayer())) {
            throw new SimpleCommandExceptionType(Component.translatable("challenge-hub.command.no_permission")).create();
        }
        ChallengeLibraryConfig.setSharedDeathEnabled(value);
        // Chooses which confirmation message to send based on the new value.
        String key = value ? "challenge-hub.command.config.shareddeath.enabled" : "challenge-hub.command.config.shareddeath.disabled";
        source.sendSuccess(() -> Component.translatable(key), false);
        return 1;
    }

    /**
     * Has no permission check. A player source gets one compass, while a non-player source gives
     * one to each online player.
     */
    private static int executeCompass(CommandSourceStack source) {
        ChallengeSessionManager.Session session = ChallengeSessionManager.get(source.getServer());
        ServerPlayer player = source.getPlayer();
        if (player != null) {
            session.giveItemCompass(player);
            // These two confirmations are fixed English strings rather than translation keys, so
            // they are not localised.
            source.sendSuccess(() -> Component.literal("Item Compass given."), false);
        } else {
            for (ServerPlayer p : source.getServer().getPlayerList().getPlayers()) {
                session.giveItemCompass(p);
            }
            source.sendSuccess(() -> Component.literal("Item Compass given to all players."), false);
        }
        return 1;
    }
}
