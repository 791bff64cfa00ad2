/*
 * Lets the player choose which challenges random mode draws from and how many minutes pass between
 * changes, then save or start it. The constructor copies the stored pool, interval and active flag
 * into fields; toggles and interval clicks change only these copies until saveAndStart or
 * saveAndClose writes them to ChallengeLibraryConfig and, with a world loaded, sends them to the
 * server. The toggles form a scrollable list: scrollOffset drives applyScrollLayout, and a
 * hand-drawn scrollbar converts between thumb position and offset both ways. The static
 * skipToGeneration flag links saveAndStart and onClose.
 */
package de.veldano.challengehub.client;

import de.veldano.challengehub.challenge.ChallengeLibraryConfig;
import de.veldano.challengehub.challenge.ChallengeNetworking;
import de.veldano.challengehub.challenge.ChallengeType;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class RandomChallengeSelectionScreen extends Screen {
    /**
     * Button numbers as reported by MouseButtonEvent.button().
     */
    private static final int LEFT_MOUSE_BUTTON = 0;
    private static final int RIGHT_MOUSE_BUTTON = 1;
    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * Rows start 26 pixels apart, so each 20-pixel button has a 6-pixel gap below it.
     */
    private static final int ROW_SPACING = 26;
    private static final int SCROLL_STEP = 20;
    private static final int SCROLLBAR_WIDTH = 8;
    private static final int SCROLLBAR_GAP = 8;
    private static final int SCROLLBAR_MIN_THUMB_HEIGHT = 18;

    /**
     * Fixed order of the toggle rows; it sets each row's index in applyScrollLayout and the
     * content height used for scrolling.
     */
    private static final List<ChallengeType> CHALLENGE_POOL_ORDER = List.of(
        ChallengeType.ONE_INVENTORY_SLOT,
        ChallengeType.NEW_CHUNK_RANDOM_MOB,
        ChallengeType.FIND_THE_ITEM_OR_DIE,
        ChallengeType.DONT_STOP_MOVING,
        ChallengeType.BLOCK_DROP_RANDOMIZER,
        ChallengeType.MOB_DROP_RANDOMIZER,
        ChallengeType.NAME_TEXTURE_SHUFFLE,
        ChallengeType.CHANGING_GRAVITY,
        ChallengeType.NO_JUMPING,
        ChallengeType.ULTRA_FOG,
        ChallengeType.ULTRA_HARDCORE,
        ChallengeType.BLOCK_COOLDOWN,
        ChallengeType.NO_TOOLS,
        ChallengeType.HIGHER_LEVEL_BIGGER_BORDER
    );

    private final Screen parent;
    /**
     * Mutable copy of the stored pool, written back only by saveAndStart or saveAndClose.
     */
    private final Set<ChallengeType> selectedPool;

    private int intervalMinutes;
    /**
     * Read from config at construction and only sent on by saveAndClose; saveAndStart sends true
     * instead.
     */
    private boolean randomModeActive;

    private final Map<ChallengeType, Button> challengeButtons = new EnumMap<>(ChallengeType.class);
    private Button intervalButton;
    private Button startButton;
    private Button saveButton;
    private Button cancelButton;

    /**
     * scrollOffset is the number of pixels scrolled, kept within 0 to maxScroll; listTop and
     * listBottom bound the list area and are set in init.
     */
    private int scrollOffset = 0;
    private int maxScroll = 0;
    private int listTop = 0;
    private int listBottom = 0;
    private int scrollbarX = 0;
    private boolean draggingScrollbar = false;
    /**
     * Distance from the thumb's top to where it was grabbed, so a drag keeps the thumb under the
     * same point of the cursor instead of jumping.
     */
    private int scrollbarDragYOffset = 0;

    /** When true, onClose() skips resetting 'active' to false (used when opening world creation). */
    public static boolean skipToGeneration = false;

    public RandomChallengeSelectionScreen(Screen parent) {
        super(Component.translatable("challenge-hub.random_selection.title"));
        this.parent = parent;
        this.selectedPool = EnumSet.copyOf(ChallengeLibraryConfig.getRandomChallengesPool());
        this.intervalMinutes = ChallengeLibraryConfig.getRandomChallengesIntervalMinutes();
        this.randomModeActive = ChallengeLibraryConfig.isRandomChallengesActive();
        // Each new screen clears the flag, so a value left from an earlier trip to world creation
        // cannot change how onClose behaves.
        skipToGeneration = false;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int top = 40;
        int bottomButtonsY = this.height - 28;
        int configButtonsY = bottomButtonsY - 24;
        this.listTop = top + 30;
        this.listBottom = configButtonsY - 8;
        this.scrollbarX = centerX + BUTTON_WIDTH / 2 + SCROLLBAR_GAP;

        // Example for a 240-pixel-high window: listTop 70, listBottom 180, listHeight 111; content
        // is 14 * 26 - 6 = 358, so maxScroll is 247. A window tall enough for every row gets
        // maxScroll 0 and no scrollbar.
        int listHeight = Math.max(1, this.listBottom - this.listTop + 1);
        int contentHeight = Math.max(1, CHALLENGE_POOL_ORDER.size() * ROW_SPACING - (ROW_SPACING - BUTTON_HEIGHT));
        this.maxScroll = Math.max(0, contentHeight - listHeight);
        // init runs again when the window is resized, so the kept offset is clamped to the new
        // maximum.
        this.scrollOffset = Math.min(this.scrollOffset, this.maxScroll);

        // Buttons from an earlier init are dropped; every row is created at listTop and moved to
        // its real place by applyScrollLayout.
        this.challengeButtons.clear();
        for (ChallengeType type : CHALLENGE_POOL_ORDER) {
            Button button = this.addRenderableWidget(Button.builder(
                    getLineFor(type),
                    b -> togglePoolSelection(type)
            ).bounds(centerX - BUTTON_WIDTH / 2, this.listTop, BUTTON_WIDTH, BUTTON_HEIGHT).build());
            this.challengeButtons.put(type, button);
        }

        // Interval
        this.intervalButton = this.addRenderableWidget(Button.builder(
            Component.translatable("challenge-hub.random_selection.interval", this.intervalMinutes),
                b -> cycleInterval()
        ).bounds(centerX - BUTTON_WIDTH / 2, configButtonsY, (BUTTON_WIDTH / 2) - 2, BUTTON_HEIGHT).build());

        // Start/Create button (label depends on whether a world is loaded)
        Component startBtnText = (this.minecraft != null && this.minecraft.level != null)
            ? Component.translatable("challenge-hub.random_selection.start")
            : Component.translatable("selectWorld.create");
        this.startButton = this.addRenderableWidget(Button.builder(
            startBtnText,
                b -> saveAndStart()
        ).bounds(centerX + 2, configButtonsY, (BUTTON_WIDTH / 2) - 2, BUTTON_HEIGHT).build());

        // Bottom Actions
        this.saveButton = this.addRenderableWidget(Button.builder(
            Component.translatable("challenge-hub.screen.save"), b -> saveAndClose()
        ).bounds(centerX - BUTTON_WIDTH / 2, bottomButtonsY, (BUTTON_WIDTH / 2) - 2, BUTTON_HEIGHT).build());
        this.cancelButton = this.addRenderableWidget(Button.builder(
            CommonComponents.GUI_CANCEL, b -> this.onClose()
        ).bounds(centerX + 2, bottomButtonsY, (BUTTON_WIDTH / 2) - 2, BUTTON_HEIGHT).build());

        // Layout runs only after all rows exist; the label refresh also enables or disables Save
        // and Start for the current pool.
        applyScrollLayout();
        updateButtonLabelsAndState();
    }

    /**
     * Cycles through 3, 5 and 10 minutes; any other value, such as 7 from config, jumps to 3.
     */
    private void cycleInterval() {
        if (this.intervalMinutes == 3) this.intervalMinutes = 5;
        else if (this.intervalMinutes == 5) this.intervalMinutes = 10;
        else this.intervalMinutes = 3;
        this.intervalButton.setMessage(Component.translatable("challenge-hub.random_selection.interval", this.intervalMinutes));
    }

    private void toggleStatus() {
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(gui, mouseX, mouseY, partialTick);

        int centerX = this.width / 2;
        gui.text(this.font, this.title, centerX - this.font.width(this.title) / 2, 8, 0xFFFFFFFF, true);

        // Instruction
        Component instruction = Component.translatable("challenge-hub.random_selection.instruction");
        gui.text(this.font, instruction, centerX - this.font.width(instruction) / 2, 22, 0xFFFFCC00, true);

        // Warning shown whenever fewer than two challenges are picked, the same condition that
        // disables Save and Start.
        if (selectedPool.size() < 2) {
            Component warning = Component.translatable("challenge-hub.random_selection.empty_pool_warning");
            gui.text(this.font, warning, centerX - this.font.width(warning) / 2, 36, 0xFFFF0000, true);
        }

        if (this.maxScroll > 0) {
            renderScrollbar(gui);
        }
    }

    /**
     * Writes pool and interval, turns random mode on and replaces the selected challenges with
     * NONE before either notifying the server or opening world creation.
     */
    private void saveAndStart() {
        ChallengeLibraryConfig.setRandomChallengesPool(this.selectedPool);
        ChallengeLibraryConfig.setRandomChallengesIntervalMinutes(this.intervalMinutes);
        ChallengeLibraryConfig.setRandomChallengesActive(true);

        // Clear the selected challenges while random mode is active
        ChallengeLibraryConfig.setSelectedChallengesWithoutUpdatingManual(EnumSet.of(ChallengeType.NONE));

        if (this.minecraft != null) {
            if (this.minecraft.level != null) {
                // Already in-world: send the Random settings to the server
                ClientPlayNetworking.send(ChallengeNetworking.SelectRandomChallengesPayload.of(
                        this.selectedPool, this.intervalMinutes, true));
                // Setting no screen closes the menu and returns to the game.
                this.minecraft.setScreenAndShow(null);
            } else {
                // Not in-world: open vanilla world creation screen.
                skipToGeneration = true;
                // The flag stays set while world creation is open. The close callback clears it
                // and turns random mode off; opening this screen again clears it too.
                CreateWorldScreen.openFresh(
                    this.minecraft,
                    () -> {
                        // World creation screen closed: reset and return to parent.
                        ChallengeLibraryConfig.setRandomChallengesActive(false);
                        skipToGeneration = false;
                        this.minecraft.setScreenAndShow(this.parent);
                    }
                );
            }
        }
    }

    /**
     * Saves pool and interval but leaves the stored active flag as it is; in a world the server
     * receives the active state read when the screen opened.
     */
    private void saveAndClose() {
        ChallengeLibraryConfig.setRandomChallengesPool(this.selectedPool);
        ChallengeLibraryConfig.setRandomChallengesIntervalMinutes(this.intervalMinutes);

        if (this.minecraft != null && this.minecraft.level != null) {
            ClientPlayNetworking.send(ChallengeNetworking.SelectRandomChallengesPayload.of(
                    this.selectedPool, this.intervalMinutes, this.randomModeActive));
        }

        // With no world loaded, onClose then turns random mode off.
        this.onClose();
    }

    @Override
    public void onClose() {
        // skipToGeneration keeps random mode on while world creation is open; inside a world the
        // active flag is never touched here.
        if (!skipToGeneration && this.minecraft != null && this.minecraft.level == null) {
            // Closing without a loaded world resets the active flag
            ChallengeLibraryConfig.setRandomChallengesActive(false);
        }

        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }

    /**
     * Adds the type if absent or removes it if present, then refreshes every label and the Save
     * and Start state.
     */
    private void togglePoolSelection(ChallengeType type) {
        if (selectedPool.contains(type)) {
            selectedPool.remove(type);
        } else {
            selectedPool.add(type);
        }
        updateButtonLabelsAndState();
    }

    private void updateButtonLabelsAndState() {
        for (ChallengeType type : CHALLENGE_POOL_ORDER) {
            Button button = this.challengeButtons.get(type);
            if (button != null) {
                button.setMessage(getLineFor(type));
            }
        }

        // At least two challenges are needed to enable Save and Start.
        boolean hasSelection = selectedPool.size() >= 2;
        if (this.saveButton != null) {
            this.saveButton.active = hasSelection;
        }
        if (this.startButton != null) {
            this.startButton.active = hasSelection;
        }

        // Re-applying the layout also recomputes each row's visibility.
        applyScrollLayout();
    }

    /**
     * The label is a green check-box prefix for selected types or a grey empty box otherwise,
     * followed by the type's display name.
     */
    private Component getLineFor(ChallengeType type) {
        boolean selected = selectedPool.contains(type);
        Component prefix = selected
            ? Component.literal("[✓] ").withStyle(ChatFormatting.GREEN)
            : Component.literal("[ ] ").withStyle(ChatFormatting.GRAY);

        return Component.empty()
                .append(prefix)
                .append(type.displayNameComponent());
    }

    private void applyScrollLayout() {
        int centerX = this.width / 2;
        int index = 0;
        for (ChallengeType type : CHALLENGE_POOL_ORDER) {
            Button button = this.challengeButtons.get(type);
            if (button == null) {
                continue;
            }

            // Rows sit at listTop + index * 26 - scrollOffset. With listTop 70, listBottom 180 and
            // no scrolling, row 3 at y 148 ends at 168 and shows, while row 4 at y 174 would end
            // at 194 and is hidden.
            int y = this.listTop + index * ROW_SPACING - this.scrollOffset;
            button.setX(centerX - BUTTON_WIDTH / 2);
            button.setY(y);
            // A row stays visible while any part overlaps the top of the list area. In the example
            // its bottom is at listTop + 16, so it is shown partly outside. At the bottom it must end
            // inside the list, so that it never covers the Interval and Start buttons below.
            button.visible = y + BUTTON_HEIGHT >= this.listTop && y + BUTTON_HEIGHT <= this.listBottom + 1;
            index++;
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (this.maxScroll <= 0) {
            return false;
        }

        // A positive amount lowers the offset by 20 pixels per unit; the int cast truncates
        // fractions, so 0.4 moves 8 pixels, and the result is clamped to 0 to maxScroll.
        this.scrollOffset = Math.max(0, Math.min(this.maxScroll, this.scrollOffset - (int) (verticalAmount * SCROLL_STEP)));
        applyScrollLayout();
        return true;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        double mouseX = event.x();
        double mouseY = event.y();

        // A right-click on a visible row opens that challenge's description with this screen as
        // its parent and consumes the click, so the row is not toggled.
        if (event.button() == RIGHT_MOUSE_BUTTON) {
            for (Map.Entry<ChallengeType, Button> entry : this.challengeButtons.entrySet()) {
                ChallengeType challengeType = entry.getKey();
                Button button = entry.getValue();
                if (button.visible && button.isMouseOver(mouseX, mouseY)) {
                    if (this.minecraft != null) {
                        button.playDownSound(this.minecraft.getSoundManager());
                        this.minecraft.setScreenAndShow(new ChallengeDescriptionScreen(this, challengeType, true));
                    }
                    return true;
                }
            }
        }

        // Left-clicks on the track are consumed: on the thumb they start a drag, elsewhere they
        // centre the thumb on the cursor.
        if (this.maxScroll > 0 && event.button() == LEFT_MOUSE_BUTTON && isOverScrollbar(mouseX, mouseY)) {
            int thumbTop = getScrollbarThumbTop();
            int thumbHeight = getScrollbarThumbHeight();
            if (mouseY >= thumbTop && mouseY <= thumbTop + thumbHeight) {
                this.draggingScrollbar = true;
                this.scrollbarDragYOffset = (int) mouseY - thumbTop;
            } else {
                centerScrollbarTo((int) mouseY);
            }
            return true;
        }

        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        // While dragging, the thumb top follows the cursor minus the grab offset, and the scroll
        // offset is recomputed from it.
        if (this.draggingScrollbar && event.button() == LEFT_MOUSE_BUTTON) {
            double mouseY = event.y();
            int targetThumbTop = (int) mouseY - this.scrollbarDragYOffset;
            setScrollOffsetFromThumbTop(targetThumbTop);
            return true;
        }

        return super.mouseDragged(event, deltaX, deltaY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        // Only the release that ends a scrollbar drag is consumed here; other releases go to the
        // widgets.
        if (event.button() == LEFT_MOUSE_BUTTON && this.draggingScrollbar) {
            this.draggingScrollbar = false;
            return true;
        }

        return super.mouseReleased(event);
    }

    private void renderScrollbar(GuiGraphicsExtractor gui) {
        int trackLeft = this.scrollbarX;
        int trackRight = trackLeft + SCROLLBAR_WIDTH;
        int trackTop = this.listTop;
        int trackBottom = this.listBottom;
        // The track spans the list area; the thumb is inset one pixel on each side and drawn
        // lighter while dragged.
        gui.fill(trackLeft, trackTop, trackRight, trackBottom, 0xAA2B2B2B);

        int thumbTop = getScrollbarThumbTop();
        int thumbHeight = getScrollbarThumbHeight();
        int thumbColor = this.draggingScrollbar ? 0xFFD0D0D0 : 0xFFB0B0B0;
        gui.fill(trackLeft + 1, thumbTop, trackRight - 1, thumbTop + thumbHeight, thumbColor);
    }

    private boolean isOverScrollbar(double mouseX, double mouseY) {
        return mouseX >= this.scrollbarX
                && mouseX <= this.scrollbarX + SCROLLBAR_WIDTH
                && mouseY >= this.listTop
                && mouseY <= this.listBottom;
    }

    /**
     * Converts scrollOffset to a thumb position. In the 240-pixel example the thumb is 34 high and
     * travel is 110 - 34 = 76, so an offset of 247 out of 247 gives top 70 + 76 = 146.
     */
    private int getScrollbarThumbTop() {
        int trackHeight = Math.max(1, this.listBottom - this.listTop);
        int thumbHeight = getScrollbarThumbHeight();
        int travel = Math.max(1, trackHeight - thumbHeight);
        if (this.maxScroll <= 0) {
            return this.listTop;
        }

        float progress = (float) this.scrollOffset / this.maxScroll;
        return this.listTop + Math.round(progress * travel);
    }

    /**
     * The thumb height is the visible share of the content times the track height, kept between 18
     * pixels and the whole track: 111 / 358 * 110 rounds to 34.
     */
    private int getScrollbarThumbHeight() {
        int trackHeight = Math.max(1, this.listBottom - this.listTop);
        int listHeight = Math.max(1, this.listBottom - this.listTop + 1);
        int contentHeight = Math.max(1, CHALLENGE_POOL_ORDER.size() * ROW_SPACING - (ROW_SPACING - BUTTON_HEIGHT));
        int rawThumbHeight = Math.round((float) listHeight / contentHeight * trackHeight);
        return Math.max(SCROLLBAR_MIN_THUMB_HEIGHT, Math.min(trackHeight, rawThumbHeight));
    }

    /**
     * Subtracting half the thumb height puts the thumb's middle under the cursor before clamping.
     */
    private void centerScrollbarTo(int mouseY) {
        int thumbHeight = getScrollbarThumbHeight();
        int desiredTop = mouseY - thumbHeight / 2;
        setScrollOffsetFromThumbTop(desiredTop);
    }

    /**
     * Reverses getScrollbarThumbTop: clamps the thumb into the track, turns its position into a
     * share of travel and scales that to maxScroll. A thumb top of 108 with listTop 70 and travel
     * 76 is halfway, giving offset round(0.5 * 247) = 124.
     */
    private void setScrollOffsetFromThumbTop(int thumbTop) {
        int trackHeight = Math.max(1, this.listBottom - this.listTop);
        int thumbHeight = getScrollbarThumbHeight();
        int travel = Math.max(1, trackHeight - thumbHeight);
        int clampedThumbTop = Math.max(this.listTop, Math.min(this.listTop + travel, thumbTop));
        float progress = (float) (clampedThumbTop - this.listTop) / travel;
        this.scrollOffset = Math.round(progress * this.maxScroll);
        applyScrollLayout();
    }
}
