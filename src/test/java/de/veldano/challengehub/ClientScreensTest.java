/*
 * Finds widgets by their exact label, so a label such as "[ ] No Tools" or "Interval: 5 min" also
 * asserts the control's current state. The label changes after a toggle, for example "[ ]" becomes
 * "[✓]". Screens are reached through the game's own entry points (title screen, world creation,
 * key binding) or set directly with setScreenAndShow. Text checks read the draw calls of a
 * rendered frame. Most steps press a button and then check which screen now shows or what the
 * config or session now holds.
 */
package de.veldano.challengehub;

import static de.veldano.challengehub.challenge.ChallengeType.FIND_THE_ITEM_OR_DIE;
import static de.veldano.challengehub.challenge.ChallengeType.NEW_CHUNK_RANDOM_MOB;
import static de.veldano.challengehub.challenge.ChallengeType.ONE_INVENTORY_SLOT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.veldano.challengehub.challenge.ChallengeLibraryConfig;
import de.veldano.challengehub.challenge.ChallengeType;
import de.veldano.challengehub.client.BestTimeDetailsScreen;
import de.veldano.challengehub.client.ChallengeChangeConfirmScreen;
import de.veldano.challengehub.client.ChallengeClientState;
import de.veldano.challengehub.client.ChallengeDescriptionScreen;
import de.veldano.challengehub.client.ChallengeHubClient;
import de.veldano.challengehub.client.ChallengeLibraryMenuScreen;
import de.veldano.challengehub.client.ChallengeMapsScreen;
import de.veldano.challengehub.client.ChallengeSelectionScreen;
import de.veldano.challengehub.client.ChallengeSettingsScreen;
import de.veldano.challengehub.client.OneChunkMapDescriptionScreen;
import de.veldano.challengehub.client.OpeningWorldGenerationScreen;
import de.veldano.challengehub.client.RandomChallengeSelectionScreen;
import de.veldano.challengehub.client.TimerColorPickerScreen;
import de.veldano.challengehub.client.TimerPositionScreen;
import de.veldano.challengehub.challenge.ChallengeNetworking;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;

/**
 * The client's entries, screens and HUD, driven as a player would: pressing, right-clicking,
 * scrolling and dragging, then reading the config, the session and the screen shown.
 */
class ClientScreensTest extends ModHarness {
    /**
     * Takes the first widget on the current screen whose message matches exactly. If none does, it
     * fails with the label and the screen title, so a missing button is easy to tell from a wrong
     * one.
     */
    private static AbstractWidget widget(String label) {
        return minecraft.screen.widgets().stream().filter(widget -> widget.getMessage().getString().equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no " + label + " on " + minecraft.screen.getTitle().getString()));
    }

    private static void click(String label, int button) {
        AbstractWidget widget = widget(label);
        // Clicks one pixel in from the left and two up from the bottom, not at the centre. The
        // click must be reported as handled, so a button that is disabled or covered fails here
        // under its label.
        assertTrue(minecraft.screen.mouseClicked(new MouseButtonEvent(widget.getX() + 1, widget.getY() + widget.getHeight() - 2, button), false), label);
    }

    /**
     * Renders a frame and looks for a draw call with exactly this text. Partial matches are done
     * with separate stream checks, as at 364 and 388.
     */
    private static boolean drawn(String text) {
        return minecraft.render().texts.stream().anyMatch(drawn -> drawn.text().equals(text));
    }

    /**
     * Each press is a left click (button 0) on whatever screen the previous press left open, so
     * one call can walk across several screens.
     */
    private static void press(String... labels) {
        for (String label : labels) {
            click(label, 0);
        }
    }

    @Test
    void theTitleScreenButtonOpensTheMenuWhoseButtonsOpenTheirScreens() {
        // With no world loaded, clearing the screen leaves the title screen, which holds the
        // Challenges entry.
        minecraft.disconnectFromWorld(null);
        minecraft.setScreenAndShow(null);
        press("Challenges");
        assertInstanceOf(ChallengeLibraryMenuScreen.class, minecraft.screen);
        press("Random Challenges");
        assertInstanceOf(RandomChallengeSelectionScreen.class, minecraft.screen);
        press("Cancel", "Challenge Maps");
        assertInstanceOf(ChallengeMapsScreen.class, minecraft.screen);
        press("Back", "Settings");
        assertInstanceOf(ChallengeSettingsScreen.class, minecraft.screen);
        // Done returns from Settings to the menu. The menu's Challenges button opens world
        // creation, and cancelling that goes back to the title screen, not the menu.
        press("Done", "Challenges");
        assertInstanceOf(CreateWorldScreen.class, minecraft.screen);
        press("Cancel");
        assertInstanceOf(TitleScreen.class, minecraft.screen);
        minecraft.setScreenAndShow(new OpeningWorldGenerationScreen(null));
        assertTrue(drawn("Opening Challenges..."), "the title is opaque");
    }

    @Test
    void worldCreationOpensTheSelectionAndTheInWorldKeyTheMenu() {
        minecraft.disconnectFromWorld(null);
        // The Challenges... button on the world creation screen opens the selection. Saving there
        // goes straight back to world creation with no confirm screen, unlike the in-world save at
        // 278.
        CreateWorldScreen.openFresh(minecraft, () -> { });
        press("Challenges...", "[ ] One Inventory Slot", "Save");
        assertInstanceOf(CreateWorldScreen.class, minecraft.screen);
        press("Create New World");
        // The choice made before the world existed must carry into the new world's session.
        assertEquals(EnumSet.of(ONE_INVENTORY_SLOT), session().getSelectedChallenges());

        ChallengeHubClient.OPEN_MENU_KEY.click();
        // The key press is only handled on a client tick, so the menu appears after tick(1).
        tick(1);
        assertInstanceOf(ChallengeLibraryMenuScreen.class, minecraft.screen);
        // While the client holds session state from the server, Random Challenges is enabled.
        assertTrue(widget("Random Challenges").active);
        minecraft.setScreenAndShow(null);
        // Emptying the client state makes the menu open in timer-only mode: Random Challenges is
        // disabled, but Settings is still reachable.
        ChallengeClientState.clear();
        ChallengeHubClient.OPEN_MENU_KEY.click();
        tick(1);
        assertInstanceOf(ChallengeLibraryMenuScreen.class, minecraft.screen, "no state came: timer-only mode");
        assertFalse(widget("Random Challenges").active);
        assertTrue(widget("Settings").active);
    }

    @Test
    void theSelectionScreenTogglesGreysConflictsScrollsAndSavesAfterConfirming() {
        minecraft.setScreenAndShow(new ChallengeSelectionScreen(null));
        // Ticking Find the Item or Die must disable New Chunk, Random Mob and name the conflict in
        // its tooltip.
        press("[ ] Find the Item or Die");
        AbstractWidget mob = widget("[ ] New Chunk, Random Mob");
        assertFalse(mob.active);
        assertEquals("Conflicts with Find the Item or Die", mob.getTooltip().message().getString());

        int noTools = widget("[ ] No Tools").getY();
        // One notch down at (240, 60) inside the list moves every row up 20 pixels.
        minecraft.screen.mouseScrolled(240, 60, 0, -1);
        assertEquals(noTools - 20, widget("[ ] No Tools").getY());
        // One notch is not enough to bring the last row into view.
        assertFalse(widget("[ ] Nether Start").visible);
        // Pressing at x 350 and dragging 230 pixels down to y 300 goes past the end of the list,
        // so the scroll clamps to the bottom: the last row shows and the first row, No Challenge,
        // is hidden.
        minecraft.screen.mouseClicked(new MouseButtonEvent(350, 70, 0), false);
        minecraft.screen.mouseDragged(new MouseButtonEvent(350, 300, 0), 0, 230);
        minecraft.screen.mouseReleased(new MouseButtonEvent(350, 300, 0));
        assertTrue(widget("[ ] Nether Start").visible, "dragged to the end of the list");
        assertFalse(widget("[ ] No Challenge").visible);

        // A right click (button 1) opens the challenge's description instead of toggling it. OK
        // returns to the selection with the pending tick kept.
        click("[ ] Nether Start", 1);
        assertInstanceOf(ChallengeDescriptionScreen.class, minecraft.screen);
        // Saving inside a world asks for confirmation first.
        press("OK", "Save");
        assertInstanceOf(ChallengeChangeConfirmScreen.class, minecraft.screen);
        press("Yes");
        assertEquals(EnumSet.of(FIND_THE_ITEM_OR_DIE), session().getSelectedChallenges());
        // The screen was opened with a null parent, so confirming closes it to no screen.
        assertEquals(null, minecraft.screen);
    }

    @Test
    void theRandomScreenKeepsItsPoolAndStartsRandomMode() {
        // The pool is set through the config, so the screen opens with both rows already ticked
        // ("[✓]").
        ChallengeLibraryConfig.setRandomChallengesPool(EnumSet.of(ONE_INVENTORY_SLOT, NEW_CHUNK_RANDOM_MOB));
        minecraft.disconnectFromWorld(null);
        minecraft.setScreenAndShow(new RandomChallengeSelectionScreen(null));
        press("[✓] New Chunk, Random Mob");
        // Unticking one of the two leaves a pool of one, which Save refuses.
        assertFalse(widget("Save").active, "two challenges at least");
        press("[ ] New Chunk, Random Mob");
        // The top edge of the Interval button, which no row of the list above may cover.
        AbstractWidget interval = widget("Interval: 5 min");
        // The click lands on the Interval button's top edge. It cycles the interval from 5 to 10
        // minutes, and Save stores it.
        minecraft.screen.mouseClicked(new MouseButtonEvent(interval.getX() + 1, interval.getY() + 1, 0), false);
        press("Save");
        assertEquals(10, ChallengeLibraryConfig.getRandomChallengesIntervalMinutes());
        minecraft.setScreenAndShow(new RandomChallengeSelectionScreen(null));
        // Create New World on this screen turns random mode on before world creation opens.
        press("Create New World");
        assertTrue(ChallengeLibraryConfig.isRandomChallengesActive());
        press("Cancel");
        assertFalse(ChallengeLibraryConfig.isRandomChallengesActive(), "closing world creation ends random mode");
        minecraft.setScreenAndShow(new RandomChallengeSelectionScreen(null));
        // The second press is the Create New World button of the world creation screen. The new
        // world then reports random mode to the client.
        press("Create New World", "Create New World");
        assertTrue(ChallengeClientState.isRandomChallengesActive());
        minecraft.disconnectFromWorld(null);
        minecraft.setScreenAndShow(new RandomChallengeSelectionScreen(null));
        press("Cancel");
        assertFalse(ChallengeLibraryConfig.isRandomChallengesActive(), "closing it at the title ends random mode");

        minecraft.joinWorld("random");
        minecraft.setScreenAndShow(new RandomChallengeSelectionScreen(null));
        // A right click opens the description, whose radius option steps from 30 to 40 blocks and
        // is stored at once.
        click("[ ] Find the Item or Die", 1);
        press("Search radius: 30 blocks");
        assertEquals(40, ChallengeLibraryConfig.getRandomFindItemSearchRadius());
        // Start runs with the whole pool as the session's selection, even though only one
        // challenge is drawn at a time.
        press("OK", "Start");
        assertTrue(session().isStarted());
        assertEquals(EnumSet.of(ONE_INVENTORY_SLOT, NEW_CHUNK_RANDOM_MOB), session().getSelectedChallenges());
        minecraft.setScreenAndShow(new ChallengeSelectionScreen(null));
        // In random mode every row of the normal selection is disabled, including the ticked No
        // Challenge.
        assertFalse(widget("[ ] Find the Item or Die").active, "the selection is locked in random mode");
        assertFalse(widget("[✓] No Challenge").active);
    }

    @Test
    void descriptionOptionsAreStoredAtOnceAndTheBorderIncreaseReachesTheServer() {
        minecraft.setScreenAndShow(new ChallengeDescriptionScreen(null, ChallengeType.DONT_STOP_MOVING));
        assertTrue(drawn("Don't Stop Moving"));
        // Description options are stored on each press, with no save step: 3 s becomes 4.
        press("Time to move: 3 s");
        assertEquals(4, ChallengeLibraryConfig.getDontStopMovingSeconds());
        type("/challenge select higher_level_bigger_border", "/challenge start");
        // Level 2 is set directly, so the next border size comes from this level.
        player().experienceLevel = 2;
        minecraft.setScreenAndShow(new ChallengeDescriptionScreen(null, ChallengeType.HIGHER_LEVEL_BIGGER_BORDER));
        press("Growth per level: 1 blocks");
        assertEquals(2, ChallengeLibraryConfig.getHigherLevelBiggerBorderIncrease());
        // Raising the growth from 1 to 2 resizes the running server's overworld border at once,
        // without another level change.
        assertEquals(5.0, server().overworld().getWorldBorder().getSize());
    }

    @Test
    void theSettingsScreenStoresEachControl() throws Exception {
        // A best time of 65 seconds with 2 deaths gives the Data tab something to show and export.
        ChallengeLibraryConfig.addBestTime(65, 2, List.of("no_jumping"));
        minecraft.setScreenAndShow(new ChallengeSettingsScreen(null, false));
        // The first two toggles are stored at once. Allow incompatible challenges instead opens a
        // confirm screen, and answering No leaves it off.
        press("Start on world join: OFF", "Shared death: OFF", "Allow incompatible challenges: OFF");
        assertTrue(ChallengeLibraryConfig.isAutoStartOnWorldJoin());
        assertTrue(ChallengeLibraryConfig.isSharedDeathEnabled());
        assertInstanceOf(ChallengeChangeConfirmScreen.class, minecraft.screen);
        press("No");
        assertFalse(ChallengeLibraryConfig.isAllowIncompatibleChallenges());
        press("Allow incompatible challenges: OFF", "Yes");
        assertTrue(ChallengeLibraryConfig.isAllowIncompatibleChallenges());

        // The Colour button opens a picker. Choosing "#FF5555" stores the colour and returns to
        // the timer tab for the next presses.
        press("Timer", "Colour: #FFD700");
        assertInstanceOf(TimerColorPickerScreen.class, minecraft.screen);
        // Format cycles from the "12:00" sample to HH_MM_SS, and Size steps from 100% to 125%.
        press("#FF5555", "Format: 12:00", "Size: 100%", "Set position");
        assertEquals("#FF5555", ChallengeLibraryConfig.getTimerColorHex());
        assertEquals("HH_MM_SS", ChallengeLibraryConfig.getTimerFormat());
        assertEquals(125, ChallengeLibraryConfig.getTimerScalePercent());
        assertInstanceOf(TimerPositionScreen.class, minecraft.screen);
        // The click at (120, 135) stores 0.25 and 0.5, so positions are fractions of a 480 by 270
        // screen.
        minecraft.screen.mouseClicked(new MouseButtonEvent(120, 135, 0), false);
        assertEquals(0.25f, ChallengeLibraryConfig.getTimerPosX());
        assertEquals(0.5f, ChallengeLibraryConfig.getTimerPosY());

        press("Data", "Details");
        assertInstanceOf(BestTimeDetailsScreen.class, minecraft.screen);
        // The 65 seconds appear in HH:MM:SS form as 00:01:05.
        assertTrue(minecraft.render().texts.stream().anyMatch(text -> text.text().contains("00:01:05")));
        press("Back", "Export best times");
        Path export;
        // The export's file name only starts with "challenge-hub-best-times-", so it is found by
        // that prefix in the game directory.
        try (var files = Files.list(gameDir)) {
            export = files.filter(file -> file.getFileName().toString().startsWith("challenge-hub-best-times-")).findFirst().orElseThrow();
        }
        assertTrue(Files.readString(export).contains("Challenges: No Jumping"));
        assertTrue(lastLine().startsWith("[Player] Best times exported to"));
        press("Reset all settings");
        // Reset brings the format back to MM_SS even though it was changed to HH_MM_SS above.
        assertEquals("MM_SS", ChallengeLibraryConfig.getTimerFormat());

        // A true second argument opens the timer-only settings, where the General tab is disabled.
        minecraft.setScreenAndShow(new ChallengeSettingsScreen(null, true));
        assertFalse(widget("General").active, "timer-only mode");
    }

    @Test
    void theMapsScreenCopiesTheTemplateWorldAndOpensIt() throws Exception {
        // A link that points nowhere takes the target folder's name, so the copy must fail and
        // report the failure.
        Path blocked = Files.createSymbolicLink(gameDir.resolve("saves/One Chunk Challenge"), gameDir.resolve("nowhere"));
        minecraft.setScreenAndShow(new ChallengeMapsScreen(null));
        press("One Chunk Map");
        // The copy finishes off the test thread. The loop polls up to 200 times, sleeping 10 ms
        // and ticking, until the button is enabled again, which marks the copy as done.
        for (int i = 0; i < 200 && !widget("One Chunk Map").active; i++) {
            Thread.sleep(10);
            tick(1);
        }
        assertTrue(minecraft.render().texts.stream().anyMatch(text -> text.text().startsWith("Map creation failed: ")), "the failure is shown");
        // Removing the link lets the second copy succeed.
        Files.delete(blocked);

        click("One Chunk Map", 1);
        assertInstanceOf(OneChunkMapDescriptionScreen.class, minecraft.screen);
        assertTrue(drawn("One Chunk"));
        press("OK", "One Chunk Map");
        // The copy and the world load take time. The loop waits up to 500 rounds for a server
        // whose world folder is the copied map.
        for (int i = 0; i < 500 && (server() == null || !server().getWorldPath(LevelResource.ROOT).endsWith("One Chunk Challenge")); i++) {
            Thread.sleep(10);
            tick(1);
        }
        assertTrue(output().contains("[Screen] Select World"));
        // level.dat must be a regular file, which shows the template world was copied.
        assertTrue(Files.isRegularFile(gameDir.resolve("saves/One Chunk Challenge/level.dat")));
        assertEquals("One Chunk Challenge", server().getWorldPath(LevelResource.ROOT).getFileName().toString());
    }

    @Test
    void theHudDrawsTheTimerAndTheTargetBelowIt() {
        type("/timer start");
        // 40 ticks are 2 seconds, shown in the default MM:SS format as "00:02".
        tick(40);
        assertEquals("00:02", minecraft.render().texts.get(0).text(), "the manual timer");
        type("/timer stop", "/challenge select no_jumping", "/challenge start");
        // 65 × 20 = 1300 ticks, so the run clock reads 65 seconds, or 00:01:05 in HH_MM_SS.
        tick(65 * 20);
        ChallengeLibraryConfig.setTimerFormat("HH_MM_SS");
        ChallengeLibraryConfig.setTimerColorHex("#FF5555");
        ChallengeLibraryConfig.setTimerScalePercent(200);
        ChallengeLibraryConfig.setTimerPosX(0.5f);
        ChallengeLibraryConfig.setTimerPosY(0.5f);
        // Sending the target makes the HUD draw its item and name below the timer.
        ChallengeNetworking.sendFindItemTarget(player(), Items.DIAMOND);
        GuiGraphicsExtractor frame = minecraft.render();
        // The centre of 480 by 270 is (240, 135), and the text is centred on it: at scale 2, the
        // offsets 48 and 9 are half its drawn width and height. The colour gains a full alpha
        // byte.
        assertEquals(new GuiGraphicsExtractor.Drawn("00:01:05", 240 - 48, 135 - 9, 0xFFFF5555, 2f), frame.texts.get(0));
        assertEquals(Items.DIAMOND, frame.items.get(0).getItem());
        assertEquals("Diamond", frame.texts.get(1).text());
    }
}
