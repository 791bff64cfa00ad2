/*
 * Sets up the mod when the game loads: it reads the config, registers the payload types, commands
 * and session events, then installs one server-side receiver per client payload. Each receiver
 * checks the sender's rights through the session of the server the packet arrived on. It then
 * either writes a setting to the config or changes that session, so the config and the session are
 * the state all receivers share. The selection packet applies the same NONE and conflict rules as
 * the chat command before anything changes.
 */
package de.veldano.challengehub;

import de.veldano.challengehub.challenge.ChallengeCommands;
import de.veldano.challengehub.challenge.ChallengeLibraryConfig;
import de.veldano.challengehub.challenge.ChallengeNetworking;
import de.veldano.challengehub.challenge.ChallengeSessionManager;
import de.veldano.challengehub.challenge.ChallengeType;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * The mod's main entrypoint: config, payload types, commands, the session's server events and the
 * receivers of the payloads that clients send.
 */
public class ChallengeHubMod implements ModInitializer {
    @Override
    public void onInitialize() {
        // Reads config/challenge-hub.json into memory; a missing or broken file leaves the
        // defaults in place.
        ChallengeLibraryConfig.load();
        ChallengeNetworking.registerPayloads();
        ChallengeCommands.register();
        ChallengeSessionManager.registerEvents();

        ServerPlayNetworking.registerGlobalReceiver(ChallengeNetworking.SelectChallengesPayload.TYPE, (payload, context) -> {
            // A refused sender gets the no-permission message from isAllowed, and the packet is
            // dropped without any change.
            if (!isAllowed(context.player())) {
                return;
            }
            // The same rules as /challenge select: NONE stands alone, and conflicts are refused
            // unless incompatible mixes are allowed.
            Set<ChallengeType> selection = challengesOf(payload.ids());
            // An empty result falls back to NONE alone, for example when every id was unknown, and
            // so does a list that names NONE next to other challenges.
            if (selection.isEmpty() || selection.contains(ChallengeType.NONE)) {
                selection = EnumSet.of(ChallengeType.NONE);
            }
            // findConflict gives a clashing pair, whose two names go into the message, or null
            // when the set is compatible.
            ChallengeType[] conflict = ChallengeType.findConflict(selection);
            if (!ChallengeLibraryConfig.isAllowIncompatibleChallenges() && conflict != null) {
                context.player().sendSystemMessage(Component.translatable("challenge-hub.command.challenge.conflict",
                        conflict[0].displayNameComponent(), conflict[1].displayNameComponent()).withStyle(ChatFormatting.RED));
                return;
            }
            // selectChallenges stops a running run, ends random mode and stores the selection in
            // the config.
            ChallengeSessionManager.get(context.server()).selectChallenges(selection);
        });
        // Toggling one id is exactly what /challenge select does, permission check included.
        ServerPlayNetworking.registerGlobalReceiver(ChallengeNetworking.SelectChallengePayload.TYPE, (payload, context) ->
                context.server().getCommands().performPrefixedCommand(context.player().createCommandSourceStack(), "challenge select " + payload.challengeId()));
        // Only the config changes here; the session reads the shared-death flag at each player
        // death.
        ServerPlayNetworking.registerGlobalReceiver(ChallengeNetworking.SetSharedDeathEnabledPayload.TYPE, (payload, context) -> {
            if (isAllowed(context.player())) {
                ChallengeLibraryConfig.setSharedDeathEnabled(payload.enabled());
            }
        });
        ServerPlayNetworking.registerGlobalReceiver(ChallengeNetworking.SetHigherLevelBorderIncreasePayload.TYPE, (payload, context) -> {
            if (isAllowed(context.player())) {
                ChallengeLibraryConfig.setHigherLevelBiggerBorderIncrease(payload.increase());
                // Resizes the border at once from the highest player level and the new step, if
                // that challenge is running.
                ChallengeSessionManager.get(context.server()).updateBorder();
            }
        });
        ServerPlayNetworking.registerGlobalReceiver(ChallengeNetworking.SelectRandomChallengesPayload.TYPE, (payload, context) -> {
            if (!isAllowed(context.player())) {
                return;
            }
            // Unknown ids are dropped here, and setRandomChallenges also drops NONE, so the pool
            // may end up empty.
            ChallengeSessionManager.get(context.server()).setRandomChallenges(challengesOf(payload.ids()), payload.intervalMinutes(), payload.active());
        });
    }

    /**
     * Ids that match nothing are skipped.
     */
    private static Set<ChallengeType> challengesOf(List<String> ids) {
        // The EnumSet drops duplicate ids and keeps the enum's order, whatever order the client
        // sent.
        Set<ChallengeType> challenges = EnumSet.noneOf(ChallengeType.class);
        for (String id : ids) {
            ChallengeType type = ChallengeType.fromId(id);
            if (type != null) {
                challenges.add(type);
            }
        }
        return challenges;
    }

    /**
     * A payload from a player who is not allowed is refused with the command's message.
     */
    private static boolean isAllowed(ServerPlayer player) {
        // The session's rule decides: only the singleplayer owner or an operator passes.
        if (ChallengeSessionManager.get(player.level().getServer()).isAllowed(player)) {
            return true;
        }
        player.sendSystemMessage(Component.translatable("challenge-hub.command.no_permission").withStyle(ChatFormatting.RED));
        return false;
    }
}
