/*
 * Builds a tabbed settings menu whose widgets read their starting values from
 * ChallengeLibraryConfig and write each change straight back through its setters. Picking a tab
 * stores the category and calls init again, which clears every widget and rebuilds the tab row,
 * the chosen tab's rows and the Done button. Changes whose label or layout must update also call
 * init, so the rebuilt widgets re-read the config. Shared-death and challenge-selection changes
 * are also sent to the server with ClientPlayNetworking when a level is loaded. The timer tab
 * draws a live preview with ChallengeTimerHudOverlay's formatting and colour parsing, and closing
 * returns to the parent screen.
 */
package de.veldano.challengehub.client;

import de.veldano.challengehub.challenge.ChallengeLibraryConfig;
import de.veldano.challengehub.challenge.ChallengeNetworking;
import de.veldano.challengehub.challenge.ChallengeType;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ChallengeSettingsScreen extends Screen {
    private final Screen parent;
    /**
     * Fixed at construction; init copies it into timerOnlyMode on every rebuild, so the two always
     * agree once init has run.
     */
    private final boolean forceTimerOnlyMode;
    /**
     * Kept across rebuilds because init never resets it, so a rebuild after a toggle stays on the
     * current tab.
     */
    private Category category = Category.GENERAL;
    private boolean timerOnlyMode = false;

    public ChallengeSettingsScreen(Screen parent, boolean forceTimerOnlyMode) {
        super(Component.translatable("challenge-hub.settings.title"));
        this.parent = parent;
        this.forceTimerOnlyMode = forceTimerOnlyMode;
    }

    @Override
    protected void init() {
        // In forced timer-only mode the category is pinned to TIMER, so the other tabs' rows are
        // never built.
        this.timerOnlyMode = this.forceTimerOnlyMode;
        if (this.timerOnlyMode && this.category != Category.TIMER) {
            this.category = Category.TIMER;
        }
        // Needed because button handlers call init again; without clearing, each rebuild would
        // stack a new set of widgets over the old ones.
        this.clearWidgets();
        int centerX = this.width / 2;
        int y = 20;
        int tabWidth = 95;
        int tabHeight = 20;
        int gap = 5;
        // Centers the tab row: four 95-wide tabs and three 5-pixel gaps make 395, halved to 197 in
        // integer math, so a 400-wide screen gives startX 200 - 197 = 3.
        int startX = centerX - (tabWidth * 4 + gap * 3) / 2;

        Button general = this.addRenderableWidget(Button.builder(Component.translatable("challenge-hub.settings.tab.general"), b -> {
            this.category = Category.GENERAL;
            this.init();
        }).bounds(startX, y, tabWidth, tabHeight).build());

        Button timer = this.addRenderableWidget(Button.builder(Component.translatable("challenge-hub.settings.tab.timer"), b -> {
            this.category = Category.TIMER;
            this.init();
        }).bounds(startX + tabWidth + gap, y, tabWidth, tabHeight).build());

        Button ui = this.addRenderableWidget(Button.builder(Component.translatable("challenge-hub.settings.tab.ui"), b -> {
            this.category = Category.UI;
            this.init();
        }).bounds(startX + (tabWidth + gap) * 2, y, tabWidth, tabHeight).build());

        Button data = this.addRenderableWidget(Button.builder(Component.translatable("challenge-hub.settings.tab.data"), b -> {
            this.category = Category.DATA;
            this.init();
        }).bounds(startX + (tabWidth + gap) * 3, y, tabWidth, tabHeight).build());

        // The other tabs stay visible but cannot be clicked while only timer settings are allowed.
        if (this.timerOnlyMode) {
            general.active = false;
            ui.active = false;
            data.active = false;
            timer.active = true;
        }

        // The content rows are 310 wide, so starting 155 left of center centers them.
        int left = centerX - 155;
        int top = 60;
        int h = 22;

        // Each tab method stacks its rows 24 pixels apart, starting at top.
        switch (this.category) {
            case GENERAL -> this.initGeneral(left, top, h);
            case TIMER -> this.initTimer(left, top, h);
            case UI -> this.initUi(left, top, h);
            case DATA -> this.initData(left, top, h);
        }

        // Pinned 28 pixels above the bottom edge, whatever the tab.
        this.addRenderableWidget(Button.builder(Component.translatable("gui.done"), b -> this.onClose())
                .bounds(centerX - 100, this.height - 28, 200, 20)
                .build());
    }

    private void initGeneral(int left, int y, int h) {
        this.addRenderableWidget(this.makeToggle(left, y, 310, h,
                Component.translatable("challenge-hub.settings.general.auto_start"),
                ChallengeLibraryConfig.isAutoStartOnWorldJoin(),
                      ChallengeLibraryConfig::setAutoStartOnWorldJoin));

        this.addRenderableWidget(this.makeToggle(left, y + 24, 310, h,
                Component.translatable("challenge-hub.settings.general.extra_info"),
                ChallengeLibraryConfig.isShowExtraInfoMessages(),
                      ChallengeLibraryConfig::setShowExtraInfoMessages));

        this.addRenderableWidget(this.makeToggle(left, y + 48, 310, h,
                Component.translatable("challenge-hub.settings.general.allow_menu"),
                ChallengeLibraryConfig.isAllowInGameChallengeMenu(),
                      ChallengeLibraryConfig::setAllowInGameChallengeMenu));

        this.addRenderableWidget(this.makeIncompatibleToggle(left, y + 72, 310, h));

        this.addRenderableWidget(this.makeToggle(left, y + 96, 310, h,
                Component.translatable("challenge-hub.settings.general.shared_death"),
                ChallengeLibraryConfig.isSharedDeathEnabled(),
                value -> {
                    // Saved locally first; it reaches the server only when a level is loaded and
                    // the server accepts this payload type, otherwise the change stays
                    // client-side.
                    ChallengeLibraryConfig.setSharedDeathEnabled(value);
                    if (this.minecraft != null && this.minecraft.level != null
                            && ClientPlayNetworking.canSend(ChallengeNetworking.SetSharedDeathEnabledPayload.TYPE)) {
                        ClientPlayNetworking.send(new ChallengeNetworking.SetSharedDeathEnabledPayload(value));
                    }
                }));
    }

    private void initTimer(int left, int y, int h) {
        this.addRenderableWidget(this.makeToggle(left, y, 310, h,
                Component.translatable("challenge-hub.settings.timer.enabled"),
                ChallengeLibraryConfig.isTimerEnabled(),
                      ChallengeLibraryConfig::setTimerEnabled));

        // The label shows the current hex value; the picker screen gets this screen as its parent.
        this.addRenderableWidget(Button.builder(
                Component.translatable("challenge-hub.settings.timer.color", ChallengeLibraryConfig.getTimerColorHex()),
                b -> this.minecraft.setScreenAndShow(new TimerColorPickerScreen(this))
        ).bounds(left, y + 24, 310, h).build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("challenge-hub.settings.timer.format", this.formatLabel()),
                b -> {
                    String current = ChallengeLibraryConfig.getTimerFormat();
                    // Cycles MM_SS to HH_MM_SS to WORDS and back to MM_SS; any other stored value
                    // restarts the cycle at MM_SS.
                    String next = "MM_SS".equals(current) ? "HH_MM_SS"
                            : ("HH_MM_SS".equals(current) ? "WORDS" : "MM_SS");
                    ChallengeLibraryConfig.setTimerFormat(next);
                    // Rebuild so the button label shows the newly chosen format.
                    this.init();
                }
        ).bounds(left, y + 48, 310, h).build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("challenge-hub.settings.timer.scale", ChallengeLibraryConfig.getTimerScalePercent()),
                b -> {
                    // Steps through the fixed scale list: 200 sits at index 5, so (5 + 1) % 6 = 0
                    // gives 75. A stored value not in the list leaves idx at 0, so the next value
                    // is 100.
                    int[] values = {75, 100, 125, 150, 175, 200};
                    int current = ChallengeLibraryConfig.getTimerScalePercent();
                    int idx = 0;
                    for (int i = 0; i < values.length; i++) {
                        if (values[i] == current) {
                            idx = i;
                        }
                    }
                    ChallengeLibraryConfig.setTimerScalePercent(values[(idx + 1) % values.length]);
                    this.init();
                }
        ).bounds(left, y + 72, 310, h).build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("challenge-hub.settings.timer.position_title"),
                b -> this.minecraft.setScreenAndShow(new TimerPositionScreen(this))
        ).bounds(left, y + 96, 152, h).build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("challenge-hub.settings.timer.reset_position"),
                b -> {
                    // Setting both axes to -1 makes the HUD overlay fail its "both non-negative"
                    // check and fall back to the default centered placement.
                    ChallengeLibraryConfig.setTimerPosX(-1f);
                    ChallengeLibraryConfig.setTimerPosY(-1f);
                }
        ).bounds(left + 158, y + 96, 152, h).build());
    }

    private void initUi(int left, int y, int h) {
        this.addRenderableWidget(this.makeToggle(left, y, 310, h,
                Component.translatable("challenge-hub.settings.ui.chat_colors"),
                ChallengeLibraryConfig.isPerChallengeChatColors(),
                      ChallengeLibraryConfig::setPerChallengeChatColors));
    }

    private void initData(int left, int y, int h) {
        this.addRenderableWidget(this.makeToggle(left, y, 310, h,
                Component.translatable("challenge-hub.settings.data.persist"),
                ChallengeLibraryConfig.isPersistDataAcrossRestart(),
                      ChallengeLibraryConfig::setPersistDataAcrossRestart));

        this.addRenderableWidget(Button.builder(
                Component.translatable("challenge-hub.settings.data.export"),
                b -> this.exportBestTime()
        ).bounds(left, y + 24, 152, h).build());

        this.addRenderableWidget(Button.builder(
                Component.translatable("challenge-hub.settings.data.reset"),
                b -> {
                    // Rebuild so every widget re-reads the freshly reset config.
                    ChallengeLibraryConfig.resetAllSettings();
                    this.init();
                }
        ).bounds(left + 158, y + 24, 152, h).build());

        // Anchored to the screen bottom: the best-time row, then up to two history rows 24 pixels
        // apart beneath it.
        int listTop = this.height - 112;
        long best = ChallengeLibraryConfig.getBestTimeSeconds();
        // A negative best time means none is recorded and is shown as all zeros.
        String bestLabel = best < 0L ? "00:00:00" : ChallengeTimerHudOverlay.formatForDisplay(best, "HH_MM_SS");
        // Empty handler plus inactive state make this a display-only row.
        Button bestButton = this.addRenderableWidget(Button.builder(Component.translatable("challenge-hub.settings.data.best", bestLabel), b -> {
        }).bounds(left, listTop, 232, h).build());
        bestButton.active = false;

        this.addRenderableWidget(Button.builder(Component.translatable("challenge-hub.settings.data.details.button"), b -> this.minecraft.setScreenAndShow(new BestTimeDetailsScreen(this)))
                .bounds(left + 236, listTop, 74, h)
                .build());

        // Sorts a copy by ascending seconds, so the list the config returns keeps its own order.
        List<ChallengeLibraryConfig.BestTimeEntry> history = new ArrayList<>(ChallengeLibraryConfig.getBestTimesHistory());
        history.sort(Comparator.comparingLong(ChallengeLibraryConfig.BestTimeEntry::seconds));
        // Shows at most the two fastest runs; the details screen is the way to see more.
        int rows = Math.min(2, history.size());
        for (int i = 0; i < rows; i++) {
            ChallengeLibraryConfig.BestTimeEntry entry = history.get(i);
            // For example, a 3725-second run with 2 deaths becomes "1. 01:02:05 | " followed by
            // the translated deaths text.
            String line = (i + 1) + ". " + ChallengeTimerHudOverlay.formatForDisplay(entry.seconds(), "HH_MM_SS")
                    + " | " + Component.translatable("challenge-hub.settings.data.details.value", Integer.toString(entry.deaths())).getString();
            Button row = this.addRenderableWidget(Button.builder(Component.literal(line), b -> {
            }).bounds(left, listTop + 24 + i * 24, 310, h).build());
            row.active = false;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(guiGraphics, mouseX, mouseY, partialTick);

        if (this.timerOnlyMode) {
            // Drawn at y 46, between the tab row (y 20 to 40) and the first content row (y 60).
            Component notice = Component.literal("Only timer settings are available in this world/server.");
            guiGraphics.text(this.font, notice, this.width / 2 - this.font.width(notice) / 2, 46, 0xFFFFD080, false);
        }

        // Only the timer tab has a preview; other tabs stop after the normal widgets and notice.
        if (this.category != Category.TIMER) {
            return;
        }

        // Sample duration of 12:34:56 for the preview
        String preview = ChallengeTimerHudOverlay.formatForDisplay(45296L, ChallengeLibraryConfig.getTimerFormat());
        // OR-ing in 0xFF000000 forces an opaque alpha byte onto the parsed RGB value, falling back
        // to gold if the hex string does not parse.
        int color = ChallengeTimerHudOverlay.parseHexColor(ChallengeLibraryConfig.getTimerColorHex(), 0xFFD700) | 0xFF000000;
        // A stored 125 percent becomes a 1.25 scale factor.
        float scale = ChallengeLibraryConfig.getTimerScalePercent() / 100f;
        int x = this.width / 2 - 80;
        int y = this.height / 2 + 62;
        guiGraphics.text(this.font, Component.translatable("challenge-hub.settings.timer.preview"), x, y - 14, 0xFFFFFFFF, false);
        // Translating before scaling makes the preview grow from its own top-left corner; popping
        // restores the pose so later drawing is not scaled.
        guiGraphics.pose().pushMatrix();
        guiGraphics.pose().translate(x, y);
        guiGraphics.pose().scale(scale, scale);
        guiGraphics.text(this.font, Component.literal(preview), 0, 0, color, true);
        guiGraphics.pose().popMatrix();
    }

    /**
     * Returns a fixed sample string for the format label rather than formatting a real duration;
     * any value other than HH_MM_SS or WORDS gets the MM_SS sample.
     */
    private Component formatLabel() {
        String mode = ChallengeLibraryConfig.getTimerFormat();
        if ("HH_MM_SS".equals(mode)) {
            return Component.literal("12:00:00");
        }
        if ("WORDS".equals(mode)) {
            return Component.literal("12h, 14min, 00s");
        }
        return Component.literal("12:00");
    }

    /**
     * Adapts a plain Consumer to the cycle button's callback, which passes the new on/off value
     * after each click.
     */
    private CycleButton<Boolean> makeToggle(int x, int y, int w, int h, Component label, boolean initial, Consumer<Boolean> onChange) {
        return CycleButton.onOffBuilder(initial)
                .create(x, y, w, h, label, (button, value) -> onChange.accept(value));
    }

    /**
     * Turning the option on only opens a confirmation screen; the config is written in the confirm
     * callback. Turning it off takes effect at once.
     */
    private CycleButton<Boolean> makeIncompatibleToggle(int x, int y, int w, int h) {
        return CycleButton.onOffBuilder(ChallengeLibraryConfig.isAllowIncompatibleChallenges())
                .create(x, y, w, h, Component.translatable("challenge-hub.settings.general.allow_incompatible"),
                        (button, value) -> {
                            if (value) {
                                if (this.minecraft != null) {
                                    this.minecraft.setScreenAndShow(new ChallengeChangeConfirmScreen(
                                            this,
                                            Component.translatable("challenge-hub.settings.incompatible_warning.title"),
                                            Component.translatable("challenge-hub.settings.incompatible_warning.message"),
                                            Component.translatable("challenge-hub.screen.confirm_change.yes"),
                                            Component.translatable("challenge-hub.screen.confirm_change.no"),
                                            () -> {
                                                ChallengeLibraryConfig.setAllowIncompatibleChallenges(true);
                                                if (this.minecraft != null) {
                                                    this.minecraft.setScreenAndShow(this);
                                                    // Rebuild after returning so the toggle reflects the
                                                    // value just saved.
                                                    this.init();
                                                }
                                            }
                                    ));
                                }
                                // Returning here leaves the config unchanged until the confirm
                                // callback runs.
                                return;
                            }

                            // Disabling also resets the selection to NONE alone, so a combination
                            // picked while incompatible challenges were allowed does not remain.
                            ChallengeLibraryConfig.setAllowIncompatibleChallenges(false);
                            ChallengeLibraryConfig.setSelectedChallenges(EnumSet.of(ChallengeType.NONE));
                            // Sent only while a level is loaded.
                            if (this.minecraft != null && this.minecraft.level != null) {
                                ClientPlayNetworking.send(ChallengeNetworking.SelectChallengesPayload.of(EnumSet.of(ChallengeType.NONE)));
                            }
                        });
    }

    /**
     * Writes every saved best time, fastest first, to a timestamped text file in the game
     * directory and reports the result in chat.
     */
    private void exportBestTime() {
        List<ChallengeLibraryConfig.BestTimeEntry> history = new ArrayList<>(ChallengeLibraryConfig.getBestTimesHistory());
        history.sort(Comparator.comparingLong(ChallengeLibraryConfig.BestTimeEntry::seconds));
        StringBuilder content = new StringBuilder()
                .append("Challenge Hub - Best Times").append(System.lineSeparator())
                .append(System.lineSeparator());
        int index = 1;
        for (ChallengeLibraryConfig.BestTimeEntry entry : history) {
            List<String> challengeNames = new ArrayList<>();
            for (String id : entry.challengeIds()) {
                // Ids that fromId cannot resolve are skipped; if none resolve, the line shows "-".
                ChallengeType type = ChallengeType.fromId(id);
                if (type != null) {
                    challengeNames.add(type.displayNameComponent().getString());
                }
            }
            content.append(index++).append(". ")
                    .append(ChallengeTimerHudOverlay.formatForDisplay(entry.seconds(), "HH_MM_SS"))
                    .append(System.lineSeparator());
            content.append("   Deaths: ").append(entry.deaths()).append(System.lineSeparator());
            content.append("   Challenges: ").append(challengeNames.isEmpty() ? "-" : String.join(", ", challengeNames)).append(System.lineSeparator());
            content.append("   Saved: ").append(entry.createdAtIso()).append(System.lineSeparator())
                    .append(System.lineSeparator());
        }
        // An empty history still produces a file with the header and this note.
        if (history.isEmpty()) {
            content.append("No best times saved yet.").append(System.lineSeparator());
        }
        try {
            // Without a client instance there is no game directory, so nothing is written and no
            // message is sent.
            if (this.minecraft == null) {
                return;
            }
            // The stamp has one-second resolution, so a second export within the same second
            // targets the same file name and Files.writeString overwrites it.
            String stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"));
            Path out = this.minecraft.gameDirectory.toPath().resolve("challenge-hub-best-times-" + stamp + ".txt");
            Files.writeString(out, content.toString(), StandardCharsets.UTF_8);
            if (this.minecraft != null && this.minecraft.player != null) {
                this.minecraft.player.sendSystemMessage(Component.translatable("challenge-hub.settings.data.export.saved").append(Component.literal(" " + out.toAbsolutePath())));
            }
        } catch (IOException exception) {
            if (this.minecraft != null && this.minecraft.player != null) {
                this.minecraft.player.sendSystemMessage(Component.translatable("challenge-hub.settings.data.export.failed"));
            }
        }
    }

    @Override
    public void onClose() {
        // Goes back to the screen that opened this one, not to the game.
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }

    /**
     * Declared in the same left-to-right order as the tab buttons.
     */
    private enum Category {
        GENERAL,
        TIMER,
        UI,
        DATA
    }
}
