/*
 * Holds the client's copy of the server's challenge session in static fields, so any client code
 * can query it without holding a reference. applyState replaces the whole session from a state
 * payload and marks the server as having the mod. setManualTimer touches only the manual timer,
 * and clear puts the session back to its defaults. The name-texture shuffle state is reset
 * whenever the shuffle stops being active, either because a payload ends it or because the client
 * disconnects.
 */
package de.veldano.challengehub.client;

import de.veldano.challengehub.challenge.ChallengeLibraryConfig;
import de.veldano.challengehub.challenge.ChallengeNetworking;
import de.veldano.challengehub.challenge.ChallengeType;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.client.Minecraft;

/**
 * What the client knows of the server's challenge session, fed by the state and manual timer
 * payloads and cleared on disconnect. Before any state payload arrives, the server is taken to have
 * no challenge mod.
 */
public final class ChallengeClientState {
    private static boolean available = false;
    private static boolean started = false;
    /**
     * Never empty: with no selection it holds NONE, and hasActiveChallengeSelection tests for
     * that.
     */
    private static Set<ChallengeType> challenges = EnumSet.of(ChallengeType.NONE);
    private static boolean canOpenMenu = false;
    private static boolean uhcFailed = false;
    private static long startWorldTick = 0L;
    private static boolean randomActive = false;
    private static boolean manualTimerRunning = false;
    private static long manualTimerStartWorldTick = 0L;

    private ChallengeClientState() {
    }

    public static void applyState(ChallengeNetworking.ChallengeStatePayload payload) {
        // Read before any field changes, so the reset below happens only when the shuffle goes
        // from active to inactive.
        boolean shuffleWasActive = isNameTextureShuffleActive();
        Set<ChallengeType> received = EnumSet.noneOf(ChallengeType.class);
        for (String id : payload.ids()) {
            ChallengeType type = ChallengeType.fromId(id);
            // Unknown ids are dropped. A payload whose ids are all unknown therefore ends up with
            // NONE, the same as no selection.
            if (type != null) {
                received.add(type);
            }
        }
        // Any state payload marks the mod as present, even one with no challenges.
        available = true;
        started = payload.started();
        challenges = received.isEmpty() ? EnumSet.of(ChallengeType.NONE) : received;
        canOpenMenu = payload.canOpenMenu();
        uhcFailed = payload.uhcFailed();
        startWorldTick = payload.startWorldTick();
        randomActive = payload.randomActive();
        if (shuffleWasActive && !isNameTextureShuffleActive()) {
            NameTextureShuffleState.reset();
        }
    }

    public static void setManualTimer(boolean start, long worldTick) {
        manualTimerRunning = start;
        // Stopping keeps the old start tick; only a start overwrites it.
        if (start) {
            manualTimerStartWorldTick = worldTick;
        }
    }

    public static void clear() {
        available = false;
        started = false;
        challenges = EnumSet.of(ChallengeType.NONE);
        canOpenMenu = false;
        uhcFailed = false;
        startWorldTick = 0L;
        randomActive = false;
        manualTimerRunning = false;
        NameTextureShuffleState.reset();
    }

    public static boolean isChallengeLibraryAvailableInCurrentWorld() {
        return available;
    }

    public static boolean hasActiveChallengeSelection() {
        // True only after a state payload whose known ids do not include NONE.
        return available && !challenges.contains(ChallengeType.NONE);
    }

    public static boolean canOpenMenu() {
        return canOpenMenu;
    }

    public static boolean isStarted() {
        return started;
    }

    public static long getStartWorldTick() {
        return startWorldTick;
    }

    public static boolean isUhcFailed() {
        return uhcFailed;
    }

    /**
     * In a world this is the server's random mode; outside a world it is the config's.
     */
    public static boolean isRandomChallengesActive() {
        Minecraft minecraft = Minecraft.getInstance();
        // With no level loaded, such as on the title screen, the local config decides instead of
        // the last server value.
        if (minecraft == null || minecraft.level == null) {
            return ChallengeLibraryConfig.isRandomChallengesActive();
        }
        return randomActive;
    }

    public static boolean isManualTimerRunning() {
        return manualTimerRunning;
    }

    public static long getManualTimerStartWorldTick() {
        return manualTimerStartWorldTick;
    }

    public static boolean isNameTextureShuffleActive() {
        // A shuffle that is selected but not yet started counts as inactive.
        return started && challenges.contains(ChallengeType.NAME_TEXTURE_SHUFFLE);
    }
}
