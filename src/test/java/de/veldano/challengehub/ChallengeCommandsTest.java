/*
 * Drives the /challenge and /timer commands through the server command dispatcher, as a player or
 * the server console would. Each test then checks the chat lines, the session selection, the
 * config flags and the client state that the commands change. The ModHarness helpers type, tick,
 * output, lastLine and session give access to that shared state. The assertions assume each test
 * starts with NONE selected, shared death off, and the default player allowed to change
 * challenges.
 */
package de.veldano.challengehub;

import static de.veldano.challengehub.challenge.ChallengeType.FIND_THE_ITEM_OR_DIE;
import static de.veldano.challengehub.challenge.ChallengeType.NEW_CHUNK_RANDOM_MOB;
import static de.veldano.challengehub.challenge.ChallengeType.NONE;
import static de.veldano.challengehub.challenge.ChallengeType.NO_JUMPING;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.veldano.challengehub.challenge.ChallengeLibraryConfig;
import de.veldano.challengehub.client.ChallengeClientState;
import de.veldano.challengehub.client.ChallengeDescriptionScreen;

import com.mojang.brigadier.suggestion.Suggestion;

import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerPlayer;

class ChallengeCommandsTest extends ModHarness {
    @Test
    void selectTogglesRefusesConflictsAndUnknownIdsAndNoneClears() throws Exception {
        // The first two ids combine. The third is refused as incompatible with the current
        // selection, so only the first two remain.
        type("/challenge select no_jumping", "/challenge select find_the_item_or_die", "/challenge select new_chunk_random_mob");
        assertTrue(lastLine().contains("cannot be combined with"), lastLine());
        assertEquals(EnumSet.of(NO_JUMPING, FIND_THE_ITEM_OR_DIE), session().getSelectedChallenges());

        type("/challenge select bogus");
        assertTrue(lastLine().startsWith("[Player] Unknown challenge. Valid ids: none, "), lastLine());
        // Selecting an id that is already chosen toggles it off again.
        type("/challenge select no_jumping");
        assertEquals(EnumSet.of(FIND_THE_ITEM_OR_DIE), session().getSelectedChallenges());

        // With incompatible challenges allowed, the id refused above is now accepted.
        ChallengeLibraryConfig.setAllowIncompatibleChallenges(true);
        type("/challenge select new_chunk_random_mob");
        assertEquals(EnumSet.of(FIND_THE_ITEM_OR_DIE, NEW_CHUNK_RANDOM_MOB), session().getSelectedChallenges());
        // none replaces the whole selection with the single NONE entry instead of adding to it.
        type("/challenge select none");
        assertEquals(EnumSet.of(NONE), session().getSelectedChallenges());

        // Tab completion for the prefix "no_" must list exactly these ids in this order. Adding
        // another id with that prefix breaks this assertion.
        List<String> ids = server().getCommands().getDispatcher()
                .getCompletionSuggestions("challenge select no_", player().createCommandSourceStack()).get()
                .getList().stream().map(Suggestion::getText).toList();
        assertEquals(List.of("no_jumping", "no_tools"), ids);
    }

    @Test
    void aPlayerWhoIsNeitherOwnerNorOperatorIsRefused() {
        ServerPlayer guest = server().placeNewPlayer("Guest");
        server().getCommands().performPrefixedCommand(guest.createCommandSourceStack(), "/challenge select no_jumping");
        assertEquals("[Guest] You are not allowed to change the challenges.", lastLine());
        // Operator status alone is enough to be allowed.
        server().getPlayerList().op(guest.nameAndId());
        server().getCommands().performPrefixedCommand(guest.createCommandSourceStack(), "/challenge select no_jumping");
        assertEquals(EnumSet.of(NO_JUMPING), session().getSelectedChallenges());
    }

    @Test
    void startStopResumeRestartOffAndStatusFollowTheRun() {
        type("/challenge start");
        assertEquals("[Player] No challenge is selected.", lastLine());
        // Clearing the chat makes the next list comparison start at index 0.
        output().clear();
        type("/challenge select no_jumping", "/challenge start", "/challenge start");
        assertEquals(List.of("[Player] Challenge started.", "[Player] A challenge is already running."), output());
        tick(40);
        type("/challenge status", "/challenge stop", "/challenge stop");
        // Indices 2 to 4 skip the two start lines and hold the status line and both stop replies.
        assertEquals(List.of("[Player] Challenges: No Jumping (running)", "[Player] Challenge stopped.", "[Player] No challenge is running."),
                output().subList(2, 5));
        // A resume moves startWorldTick forward by the stopped time. After 100 stopped ticks it
        // grows by 100, so the elapsed time shown stays the same.
        long startTick = session().getStartWorldTick();
        tick(100);
        type("/challenge start");
        assertEquals("[Player] Challenge resumed.", lastLine());
        assertEquals(startTick + 100, session().getStartWorldTick(), "the clock goes on where it stopped");
        // reset sets the start tick to the current game time instead of shifting it.
        type("/challenge reset");
        assertEquals("[Player] Challenge restarted.", lastLine());
        assertEquals(server().overworld().getGameTime(), session().getStartWorldTick());
        type("/challenge off", "/challenge status");
        assertEquals(List.of("[Player] Challenges switched off.", "[Player] Challenges: No Challenge (waiting)"), output().subList(output().size() - 2, output().size()));
        assertFalse(session().isStarted());
    }

    @Test
    void configSharedDeathSetsTheFlag() {
        // enable, disable, "shareddeath <bool>" and "enabled <bool>" all set the same flag.
        type("/challenge config enable");
        assertTrue(ChallengeLibraryConfig.isSharedDeathEnabled());
        type("/challenge config shareddeath false");
        assertEquals("[Player] Shared death disabled.", lastLine());
        type("/challenge config enabled true");
        assertTrue(ChallengeLibraryConfig.isSharedDeathEnabled());
        // The parse error for "maybe" comes from the bool argument, so the flag keeps the false
        // set by disable.
        type("/challenge config disable", "/challenge config enabled maybe");
        assertFalse(ChallengeLibraryConfig.isSharedDeathEnabled());
        assertTrue(lastLine().contains("Invalid bool"), lastLine());
    }

    @Test
    void describeOpensTheDescriptionScreenOnTheSendersClient() {
        type("/challenge describe dont_stop_moving");
        assertTrue(minecraft.screen instanceof ChallengeDescriptionScreen);
        assertEquals("[Screen] Select Challenges", lastLine());
    }

    @Test
    void compassGivesTheNamedCompass() {
        type("/challenge compass");
        assertEquals("Item Compass", player().getInventory().getItem(0).get(DataComponents.CUSTOM_NAME).getString());
        // Run from the server source, the command gives a compass to every player. Slot 0 already
        // holds the first compass, so the second one lands in slot 1.
        server().getCommands().performPrefixedCommand(server().createCommandSourceStack(), "/challenge compass");
        assertEquals("[Server] Item Compass given to all players.", lastLine());
        assertEquals("Item Compass", player().getInventory().getItem(1).getHoverName().getString());
    }

    @Test
    void timerStartsAndStopsTheManualTimerButNotOverARunningChallenge() {
        // Ticking first makes the game time nonzero, so the start-tick check cannot pass on a
        // default of zero.
        tick(30);
        type("/timer start");
        assertTrue(ChallengeClientState.isManualTimerRunning());
        assertEquals(server().overworld().getGameTime(), ChallengeClientState.getManualTimerStartWorldTick());
        server().getCommands().performPrefixedCommand(server().createCommandSourceStack(), "/timer stop");
        assertFalse(ChallengeClientState.isManualTimerRunning());
        // The manual timer is refused while a challenge is running and stays off.
        type("/challenge select no_jumping", "/challenge start", "/timer start");
        assertEquals("[Player] The timer cannot be started manually while a challenge is running.", lastLine());
        assertFalse(ChallengeClientState.isManualTimerRunning());
    }
}
