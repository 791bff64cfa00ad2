/*
 * Drives the challenge session end to end inside the world that ModHarness opens for each test.
 * Chat commands and client payloads change the session, tick() advances the clock, and each test
 * then checks the server, the config or the recorded chat lines. Timings are counted in ticks, at
 * 1200 ticks per minute, so an interval of 3 minutes ends on tick 3600. Some tests draw at random
 * between two challenges and take their expectations from whichever one was drawn.
 */
package de.veldano.challengehub;

import static de.veldano.challengehub.challenge.ChallengeType.NO_JUMPING;
import static de.veldano.challengehub.challenge.ChallengeType.ULTRA_FOG;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.veldano.challengehub.challenge.ChallengeLibraryConfig;
import de.veldano.challengehub.challenge.ChallengeNetworking;
import de.veldano.challengehub.challenge.ChallengeSessionManager;

import java.nio.file.Files;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

class ChallengeSessionTest extends ModHarness {
    /**
     * Counts only lines that equal the text exactly, so a line with a suffix such as "(deaths so
     * far: 2)" does not count as "[Player] Player died".
     */
    private static long count(String line) {
        return output().stream().filter(line::equals).count();
    }

    @Test
    void randomModeRunsOneChallengeOfThePoolAtATimeAndSwitchesEachInterval() {
        // The pool holds two challenges, the 3 is the interval in minutes, and the draw is random.
        // The test reads which one won instead of fixing it.
        ClientPlayNetworking.send(ChallengeNetworking.SelectRandomChallengesPayload.of(EnumSet.of(NO_JUMPING, ULTRA_FOG), 3, true));
        boolean noJumpingFirst = ChallengeSessionManager.isNoJumpingRunning(server());
        // A view distance of 10 means ULTRA_FOG is off while NO_JUMPING runs, and 2 means the fog
        // is on while NO_JUMPING is off. Either value proves that exactly one of the pair is
        // active.
        assertEquals(noJumpingFirst ? 10 : 2, server().getPlayerList().getViewDistance(), "only one challenge is on");
        assertTrue(lastLine().startsWith("[Player] Random challenge: "), lastLine());
        // 3 × 1200 − 1 = 3599 ticks, one short of the interval, so the first draw must still be
        // running.
        tick(3 * 1200 - 1);
        assertEquals(noJumpingFirst, ChallengeSessionManager.isNoJumpingRunning(server()));
        tick(1);
        // The 3600th tick ends the interval. With a pool of two, the new draw must be the other
        // challenge, never the same one again.
        assertEquals(!noJumpingFirst, ChallengeSessionManager.isNoJumpingRunning(server()), "the other one is drawn");
    }

    @Test
    void sharedDeathKillsEveryOtherPlayerOnceWhileRunning() {
        // A second player is needed so a shared death has someone else to kill.
        ServerPlayer guest = server().placeNewPlayer("Guest");
        type("/challenge config enable");
        // This death comes before any run is started, so it must not spread even though the config
        // is enabled.
        guest.kill(guest.level());
        assertEquals(0, count("[Player] Player died"), "no run, no shared death");
        type("/challenge select no_jumping", "/challenge start");
        guest.kill(guest.level());
        // Player dies once, from Guest's second death. The chain does not bounce back: Guest's
        // total of 2 is the death before the run plus the death during it.
        assertEquals(1, count("[Player] Player died"));
        assertEquals(2, count("[Player] Guest died"));
    }

    @Test
    void killingTheEnderDragonAddsTheRunToTheBestTimesAndStopsIt() {
        type("/challenge select no_jumping", "/challenge start");
        // 201 ticks at 20 per second is 10.05 s, which is stored as 10 whole seconds.
        tick(201);
        // This gives the run one death, which the best-time entry must record.
        player().kill(player().level());
        // Spawning the dragon in the End and killing it at once is enough to finish the run.
        EntityType.ENDER_DRAGON.spawn(server().getLevel(Level.END), new BlockPos(0, 70, 0), EntitySpawnReason.EVENT)
                .kill(server().getLevel(Level.END));
        ChallengeLibraryConfig.BestTimeEntry entry = ChallengeLibraryConfig.getBestTimesHistory().get(0);
        assertEquals(10, entry.seconds());
        assertEquals(1, entry.deaths());
        assertEquals(List.of("no_jumping"), entry.challengeIds());
        assertEquals(10, ChallengeLibraryConfig.getBestTimeSeconds());
        assertFalse(session().isStarted());
        assertEquals("[Player] Challenge completed in 00:00:10 with 1 deaths", lastLine());
        type("/challenge start");
        // A fresh "started" message shows the finished run was cleared and not resumed.
        assertEquals("[Player] Challenge started.", lastLine(), "a completed run is over");
    }

    @Test
    void autoStartStartsARunWhenAPlayerJoinsAWorldWithASelection() {
        ChallengeLibraryConfig.setAutoStartOnWorldJoin(true);
        // Auto-start is on, but resetAllSettings left nothing selected, so joining must not start
        // a run.
        minecraft.joinWorld("auto start, nothing selected");
        assertFalse(session().isStarted());
        ChallengeLibraryConfig.setSelectedChallenges(EnumSet.of(NO_JUMPING));
        minecraft.joinWorld("auto start");
        assertTrue(session().isStarted());
    }

    @Test
    void theSessionIsKeptWithTheWorldOnlyWithPersistenceOn() {
        ChallengeLibraryConfig.setPersistDataAcrossRestart(true);
        minecraft.joinWorld("kept");
        type("/challenge select no_jumping", "/challenge start");
        // The run is given time and a death, so restoring it has state to keep.
        tick(100);
        player().kill(player().level());
        long startTick = session().getStartWorldTick();
        // This rejoins the same save, "kept", so the session is read back from the world and not
        // created anew.
        minecraft.joinWorld("kept");
        assertTrue(session().isStarted());
        assertEquals(startTick, session().getStartWorldTick(), "the clock goes on where it was");
        // The restored session still accepts commands.
        type("/challenge select no_jumping", "/challenge select no_jumping", "/challenge start");
        assertEquals("[Player] Challenge started.", lastLine());

        // Random mode begins in the already-running world. Its first draw is remembered before the
        // rejoin.
        ClientPlayNetworking.send(ChallengeNetworking.SelectRandomChallengesPayload.of(EnumSet.of(NO_JUMPING, ULTRA_FOG), 3, true));
        boolean noJumping = ChallengeSessionManager.isNoJumpingRunning(server());
        tick(100);
        minecraft.joinWorld("kept");
        // 100 ticks before the rejoin plus 3 × 1200 − 101 after it makes 3599 ticks, one short of
        // the interval. The drawn challenge must still be on, so the rejoin neither redrew nor
        // restarted the interval.
        tick(3 * 1200 - 101);
        assertEquals(noJumping, ChallengeSessionManager.isNoJumpingRunning(server()), "the random challenge is kept to its interval's end");

        ChallengeLibraryConfig.setPersistDataAcrossRestart(false);
        // With persistence off, the same save comes back with an unstarted session and a start
        // tick of 0.
        minecraft.joinWorld("kept");
        assertFalse(session().isStarted());
        assertEquals(0, session().getStartWorldTick());
    }

    @Test
    void challengeNamesInChatTakeTheirColourOnlyWithThatSetting() {
        // With a pool of one, every draw announces NO_JUMPING. The first announcement is sent
        // before the colour setting is turned on.
        ClientPlayNetworking.send(ChallengeNetworking.SelectRandomChallengesPayload.of(EnumSet.of(NO_JUMPING), 3, true));
        ChallengeLibraryConfig.setPerChallengeChatColors(true);
        // The first full interval of 3600 ticks produces a second announcement, made with the
        // colour setting on.
        tick(3 * 1200);
        List<Component> chat = player().chat;
        // The first format argument of each chat message holds the challenge name. It has no
        // colour before the setting and NO_JUMPING's colour after it.
        assertEquals(null, ((Component) ((MutableComponent) chat.get(0)).getArgs()[0]).getStyle().getColor());
        assertEquals(NO_JUMPING.color(), ((Component) ((MutableComponent) chat.get(1)).getArgs()[0]).getStyle().getColor());
    }

    @Test
    void extraInfoIsAddedToAnnouncementsOnlyWithItsSetting() {
        ChallengeLibraryConfig.setSharedDeathEnabled(true);
        type("/challenge select no_jumping", "/challenge start");
        // Player is alone in the world, so shared death kills no one else, but it still announces
        // itself.
        player().kill(player().level());
        assertEquals("[Player] Player died: everyone dies", lastLine());
        ChallengeLibraryConfig.setShowExtraInfoMessages(true);
        player().kill(player().level());
        // The count includes both of Player's deaths in this run.
        assertEquals("[Player] Player died: everyone dies (deaths so far: 2)", lastLine());
    }

    @Test
    void theConfigIsReadFromAndWrittenToItsFile() throws Exception {
        // A setter writes the config file at once, so the new value is already on disk.
        ChallengeLibraryConfig.setTimerFormat("WORDS");
        var file = gameDir.resolve("config").resolve("challenge-hub.json");
        assertTrue(Files.readString(file).contains("WORDS"));
        // The file is edited outside the game. load() must pick up the edited value, and a reset
        // must replace it.
        Files.writeString(file, Files.readString(file).replace("WORDS", "HH_MM_SS"));
        ChallengeLibraryConfig.load();
        assertEquals("HH_MM_SS", ChallengeLibraryConfig.getTimerFormat());
        ChallengeLibraryConfig.resetAllSettings();
        assertNotEquals("HH_MM_SS", ChallengeLibraryConfig.getTimerFormat());
    }
}
