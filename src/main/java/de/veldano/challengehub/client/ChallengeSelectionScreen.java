/*
 * A scrollable checklist screen lets the player pick challenges from a fixed order, edits a
 * working copy of the saved selection, and then either saves or cancels. init builds one button
 * per challenge plus save and cancel. applyScrollLayout places the rows by scrollOffset, and
 * updateButtonLabelsAndState refreshes checkmarks, conflict disabling and tooltips after every
 * toggle. The scroll fields set in init are shared by the wheel, click and drag handlers and by
 * the scrollbar drawing. Inside a world, saving a changed selection goes through a confirmation
 * screen and then sends the selection to the server; right-clicking a row opens its description.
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
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class ChallengeSelectionScreen extends Screen {
    private static final int BUTTON_WIDTH = 200;
    private static final int BUTTON_HEIGHT = 20;
    private static final int ROW_SPACING = 26;
    private static final int SCROLL_STEP = 20;
    private static final int SCROLLBAR_WIDTH = 8;
    private static final int SCROLLBAR_GAP = 8;
    private static final int SCROLLBAR_MIN_THUMB_HEIGHT = 18;

    /**
     * Fixes both the on-screen row order and the order used for layout and label refresh; a row's
     * unscrolled y is listTop plus its index here times ROW_SPACING.
     */
    private static final List<ChallengeType> CHALLENGE_ORDER = List.of(
            ChallengeType.NONE,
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
            ChallengeType.HIGHER_LEVEL_BIGGER_BORDER,
            ChallengeType.NETHER_START
    );

    private final Screen parent;
    /**
     * Kept unchanged so that saveAndClose can tell whether the player actually edited anything.
     */
    private final Set<ChallengeType> originalChallenges;
    /**
     * Working copy changed by toggleSelection; it is only written back to the config in
     * applySelectionAndClose.
     */
    private final Set<ChallengeType> selectedChallenges;
    private final Map<ChallengeType, Button> challengeButtons = new EnumMap<>(ChallengeType.class);

    private Button saveButton;
    private Button cancelButton;

    private int scrollOffset = 0;
    private int maxScroll = 0;
    private int listTop = 0;
    private int listBottom = 0;
    private int scrollbarX = 0;
    /**
     * True only between a left press on the thumb and the matching release.
     */
    private boolean draggingScrollbar = false;
    /**
     * Distance from the thumb top to the grab point, so the thumb does not jump to the cursor when
     * a drag starts.
     */
    private int scrollbarDragYOffset = 0;

    public ChallengeSelectionScreen(Screen parent) {
        super(Component.translatable("challenge-hub.screen.title"));
        this.parent = parent;
        this.originalChallenges = ChallengeLibraryConfig.getSelectedChallenges();
        // EnumSet.copyOf rejects an empty collection unless that collection is itself an EnumSet.
        this.selectedChallenges = EnumSet.copyOf(originalChallenges);
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        // The list starts a fifth of the way down but never above 24 px, leaving room for the
        // title drawn 20 px above it.
        int top = Math.max(24, this.height / 5);
        int bottomButtonsY = this.height - 28;
        int hintY = bottomButtonsY - 14;

        this.listTop = top;
        // Keeps the list at least 20 px tall, so very short windows still get a usable range.
        this.listBottom = Math.max(this.listTop + 20, hintY - 8);
        this.scrollbarX = centerX + (BUTTON_WIDTH / 2) + SCROLLBAR_GAP;

        int listHeight = this.listBottom - this.listTop + 1;
        // The last row has no trailing gap. With 16 rows this gives 16*26-6 = 410; at height 480
        // the list spans 96 to 430 (335 px), so maxScroll is 75.
        int contentHeight = Math.max(0, CHALLENGE_ORDER.size() * ROW_SPACING - (ROW_SPACING - BUTTON_HEIGHT));
        this.maxScroll = Math.max(0, contentHeight - listHeight);
        // init runs again after a resize, so the kept offset is clamped into the new range.
        this.scrollOffset = Math.min(this.scrollOffset, this.maxScroll);

        // A repeated init replaces the widgets, so stale button references must be dropped.
        this.challengeButtons.clear();

        for (ChallengeType type : CHALLENGE_ORDER) {
            // All rows start at the same y; applyScrollLayout moves them to their real positions
            // below.
            Button button = this.addRenderableWidget(Button.builder(getLineFor(type), clicked -> this.handleButtonClick(type))
                    .bounds(centerX - BUTTON_WIDTH / 2, top, BUTTON_WIDTH, BUTTON_HEIGHT)
                    .build());
            this.challengeButtons.put(type, button);
        }

        // Save and cancel are each (200-4)/2 = 98 px wide, with a 4 px gap centered on centerX.
        this.saveButton = this.addRenderableWidget(Button.builder(Component.translatable("challenge-hub.screen.save"), button -> this.saveAndClose())
                .bounds(centerX - BUTTON_WIDTH / 2, bottomButtonsY, (BUTTON_WIDTH - 4) / 2, BUTTON_HEIGHT)
                .build());

        this.cancelButton = this.addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> this.onClose())
                .bounds(centerX + 2, bottomButtonsY, (BUTTON_WIDTH - 4) / 2, BUTTON_HEIGHT)
                .build());

        applyScrollLayout();
        updateButtonLabelsAndState();

        // Runs after updateButtonLabelsAndState, which would otherwise set these buttons active
        // again; cancel stays usable.
        if (ChallengeClientState.isUhcFailed()) {
            for (Button button : this.challengeButtons.values()) {
                button.active = false;
            }
            this.saveButton.active = false;
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        int centerX = this.width / 2;
        // Same formula as in init, so the title lines up with the first row.
        int top = Math.max(24, this.height / 5);

        graphics.text(this.font, this.title, centerX - this.font.width(this.title) / 2, top - 20, 0xFFFFFFFF, true);

        // The hint and scrollbar appear only when the rows overflow the list area.
        if (this.maxScroll > 0) {
            Component hint = Component.translatable("challenge-hub.screen.scroll_hint");
            graphics.text(this.font, hint, centerX - BUTTON_WIDTH / 2, this.listBottom + 8, 0xFFAAAAAA, false);
            renderScrollbar(graphics);
        }

        if (ChallengeClientState.isUhcFailed()) {
            Component failedTitle = Component.translatable("challenge-hub.uhc.failed.title")
                    .withStyle(ChatFormatting.RED, ChatFormatting.BOLD);
            Component failedMsg = Component.translatable("challenge-hub.uhc.failed")
                    .withStyle(ChatFormatting.RED);

            graphics.text(this.font, failedTitle, centerX - this.font.width(failedTitle) / 2, 10, 0xFFFF0000, true);
            graphics.text(this.font, failedMsg, centerX - this.font.width(failedMsg) / 2, 22, 0xFFFF0000, true);
        }
    }

    private void saveAndClose() {
        // A confirmation is needed only when a world is loaded and the selection differs;
        // otherwise the selection is applied at once.
        if (this.minecraft != null && this.minecraft.level != null && !this.selectedChallenges.equals(this.originalChallenges)) {
            // The confirm screen gets this screen and applySelectionAndClose as the action to run
            // on confirmation.
            this.minecraft.setScreenAndShow(new ChallengeChangeConfirmScreen(this, this::applySelectionAndClose));
            return;
        }
        applySelectionAndClose();
    }

    private void applySelectionAndClose() {
        ChallengeLibraryConfig.setSelectedChallenges(this.selectedChallenges);

        // Outside a world the selection is only stored locally and random mode is switched off in
        // the config; inside a world it is also sent as a payload.
        if (this.minecraft != null && this.minecraft.level == null) {
            ChallengeLibraryConfig.setRandomChallengesActive(false);
        }

        if (this.minecraft != null && this.minecraft.level != null) {
            ClientPlayNetworking.send(ChallengeNetworking.SelectChallengesPayload.of(this.selectedChallenges));
        }

        this.onClose();
    }

    private void handleButtonClick(ChallengeType challengeType) {
        // Random mode ignores clicks on the list; updateButton also disables these buttons in that
        // mode.
        if (ChallengeClientState.isRandomChallengesActive()) {
            return;
        }
        toggleSelection(challengeType);
    }

    /**
     * NONE is exclusive and the set is never left empty. Clicking A with {NONE} gives {A};
     * clicking A again empties the set, which falls back to {NONE}.
     */
    private void toggleSelection(ChallengeType challengeType) {
        if (challengeType == ChallengeType.NONE) {
            this.selectedChallenges.clear();
            this.selectedChallenges.add(ChallengeType.NONE);
        } else {
            this.selectedChallenges.remove(ChallengeType.NONE);
            if (this.selectedChallenges.contains(challengeType)) {
                this.selectedChallenges.remove(challengeType);
                if (this.selectedChallenges.isEmpty()) {
                    this.selectedChallenges.add(ChallengeType.NONE);
                }
            } else {
                this.selectedChallenges.add(challengeType);
            }
        }

        updateButtonLabelsAndState();
    }

    private void updateButtonLabelsAndState() {
        if (this.challengeButtons.isEmpty()) {
            return;
        }

        for (ChallengeType type : CHALLENGE_ORDER) {
            Button button = this.challengeButtons.get(type);
            if (button == null) {
                continue;
            }
            updateButton(button, type);
        }

        applyScrollLayout();
    }

    private void updateButton(Button button, ChallengeType type) {
        button.setMessage(getLineFor(type));

        // NONE is never blocked by conflicts, so the selection can always be reset. Random mode
        // still disables it.
        if (type == ChallengeType.NONE) {
            button.active = !ChallengeClientState.isRandomChallengesActive();
            button.setTooltip(null);
            return;
        }

        // A selected challenge stays clickable so it can be deselected even if it conflicts; the
        // config flag skips the conflict check entirely.
        if (this.selectedChallenges.contains(type) || ChallengeLibraryConfig.isAllowIncompatibleChallenges()) {
            button.active = true;
            button.setTooltip(null);
        } else {
            // EnumSet iterates in enum declaration order, so the tooltip names the first selected
            // challenge in that order that is in this type's conflict set.
            ChallengeType conflict = null;
            for (ChallengeType selected : this.selectedChallenges) {
                if (selected != ChallengeType.NONE && type.getConflicts().contains(selected)) {
                    conflict = selected;
                    break;
                }
            }

            if (conflict != null) {
                button.active = false;
                button.setTooltip(Tooltip.create(Component.translatable(
                        "challenge-hub.screen.conflict",
                        conflict.displayNameComponent()
                ).withStyle(ChatFormatting.RED)));
            } else {
                button.active = true;
                button.setTooltip(null);
            }
        }

        // Random mode overrides the conflict result above, disabling the button and replacing its
        // tooltip.
        if (ChallengeClientState.isRandomChallengesActive()) {
            button.active = false;
            if (type != ChallengeType.NONE) {
                button.setTooltip(Tooltip.create(Component.translatable("challenge-hub.random_mode.active.tooltip")
                        .withStyle(ChatFormatting.GOLD)));
            }
        }
    }

    private void applyScrollLayout() {
        int centerX = this.width / 2;
        int index = 0;

        for (ChallengeType type : CHALLENGE_ORDER) {
            Button button = this.challengeButtons.get(type);
            if (button == null) {
                continue;
            }

            // Example: index 3, listTop 96 and scrollOffset 75 give y = 96 + 78 - 75 = 99.
            int y = this.listTop + index * ROW_SPACING - this.scrollOffset;
            button.setX(centerX - BUTTON_WIDTH / 2);
            button.setY(y);
            // Rows that only partly overlap the list area stay visible; rows fully outside it are
            // hidden and cannot be clicked.
            button.visible = y + BUTTON_HEIGHT >= this.listTop && y <= this.listBottom;
            index++;
        }

        if (this.saveButton != null) {
            // Re-pins save and cancel to 28 px above the bottom, as init does.
            this.saveButton.setY(this.height - 28);
        }
        if (this.cancelButton != null) {
            this.cancelButton.setY(this.height - 28);
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        if (this.maxScroll <= 0) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }

        // Wheel input is accepted from listTop to one button height past listBottom, because a row
        // starting at listBottom reaches that far.
        if (mouseY < this.listTop || mouseY > this.listBottom + BUTTON_HEIGHT) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }

        // Only the sign of scrollY is used, so each notch moves 20 px. Scrolling up lowers the
        // offset; at 75 of 75, scrolling down clamps back to 75 and the event falls through to
        // super.
        int nextOffset = this.scrollOffset - (int) Math.signum(scrollY) * SCROLL_STEP;
        nextOffset = Math.max(0, Math.min(this.maxScroll, nextOffset));

        if (nextOffset != this.scrollOffset) {
            this.scrollOffset = nextOffset;
            applyScrollLayout();
            return true;
        }

        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    private static final int LEFT_MOUSE_BUTTON = 0;
    private static final int RIGHT_MOUSE_BUTTON = 1;

    /**
     * Right-clicking a visible row opens its description, and NONE swallows the click without
     * doing anything. A left click on the track starts a drag when it hits the thumb; otherwise
     * the thumb is centered on the cursor.
     */
    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean dblClick) {
        double mouseX = event.x();
        double mouseY = event.y();
        if (event.button() == RIGHT_MOUSE_BUTTON) {
            for (Map.Entry<ChallengeType, Button> entry : this.challengeButtons.entrySet()) {
                ChallengeType challengeType = entry.getKey();
                Button button = entry.getValue();

                // Rows hidden by scrolling are skipped, so they cannot steal clicks aimed at other
                // rows.
                if (button.visible && button.isMouseOver(mouseX, mouseY)) {
                    if (challengeType == ChallengeType.NONE) {
                        return true;
                    }
                    if (this.minecraft != null) {
                        button.playDownSound(this.minecraft.getSoundManager());
                        this.minecraft.setScreenAndShow(new ChallengeDescriptionScreen(this, challengeType));
                    }
                    return true;
                }
            }
        }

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

        return super.mouseClicked(event, dblClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dragX, double dragY) {
        if (this.draggingScrollbar && event.button() == LEFT_MOUSE_BUTTON) {
            double mouseY = event.y();
            // Subtracting the grab offset keeps the same point of the thumb under the cursor
            // throughout the drag.
            int targetThumbTop = (int) mouseY - this.scrollbarDragYOffset;
            setScrollOffsetFromThumbTop(targetThumbTop);
            return true;
        }

        return super.mouseDragged(event, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        if (event.button() == LEFT_MOUSE_BUTTON && this.draggingScrollbar) {
            this.draggingScrollbar = false;
            return true;
        }

        return super.mouseReleased(event);
    }

    private void renderScrollbar(GuiGraphicsExtractor graphics) {
        int trackLeft = this.scrollbarX;
        int trackRight = trackLeft + SCROLLBAR_WIDTH;
        int trackTop = this.listTop;
        int trackBottom = this.listBottom;

        // The track spans the list height, and the thumb is inset 1 px on each side and drawn
        // lighter while it is being dragged.
        graphics.fill(trackLeft, trackTop, trackRight, trackBottom, 0xAA2B2B2B);

        int thumbTop = getScrollbarThumbTop();
        int thumbHeight = getScrollbarThumbHeight();
        int thumbColor = this.draggingScrollbar ? 0xFFD0D0D0 : 0xFFB0B0B0;
        graphics.fill(trackLeft + 1, thumbTop, trackRight - 1, thumbTop + thumbHeight, thumbColor);
    }

    private boolean isOverScrollbar(double mouseX, double mouseY) {
        return mouseX >= this.scrollbarX
                && mouseX <= this.scrollbarX + SCROLLBAR_WIDTH
                && mouseY >= this.listTop
                && mouseY <= this.listBottom;
    }

    private int getScrollbarThumbTop() {
        // Maps scrollOffset/maxScroll onto the thumb's travel. At height 480 the track is 334, the
        // thumb is 273 and travel is 61, so an offset of 75 puts the thumb top at 96 + 61 = 157.
        int trackHeight = Math.max(1, this.listBottom - this.listTop);
        int thumbHeight = getScrollbarThumbHeight();
        // The floor of 1 keeps setScrollOffsetFromThumbTop from dividing by zero when the thumb
        // fills the track.
        int travel = Math.max(1, trackHeight - thumbHeight);
        if (this.maxScroll <= 0) {
            return this.listTop;
        }
        float progress = (float) this.scrollOffset / this.maxScroll;
        return this.listTop + Math.round(progress * travel);
    }

    private int getScrollbarThumbHeight() {
        int trackHeight = Math.max(1, this.listBottom - this.listTop);
        int listHeight = Math.max(1, this.listBottom - this.listTop + 1);
        int contentHeight = Math.max(1, CHALLENGE_ORDER.size() * ROW_SPACING - (ROW_SPACING - BUTTON_HEIGHT));
        // The thumb is sized by the visible fraction of the content, e.g. round(335/410*334) =
        // 273.
        int rawThumbHeight = Math.round((listHeight / (float) contentHeight) * trackHeight);
        return Math.max(SCROLLBAR_MIN_THUMB_HEIGHT, Math.min(trackHeight, rawThumbHeight));
    }

    private void centerScrollbarTo(int mouseY) {
        int thumbHeight = getScrollbarThumbHeight();
        int desiredTop = mouseY - thumbHeight / 2;
        setScrollOffsetFromThumbTop(desiredTop);
    }

    /**
     * Inverse of getScrollbarThumbTop. Example: thumbTop 126 with listTop 96 and travel 61 gives
     * 30/61 of 75, which rounds to an offset of 37.
     */
    private void setScrollOffsetFromThumbTop(int thumbTop) {
        int trackHeight = Math.max(1, this.listBottom - this.listTop);
        int thumbHeight = getScrollbarThumbHeight();
        int travel = Math.max(1, trackHeight - thumbHeight);
        // Clamping here keeps the resulting offset between 0 and maxScroll, even when the cursor
        // leaves the track.
        int clampedThumbTop = Math.max(this.listTop, Math.min(this.listTop + travel, thumbTop));
        float progress = (float) (clampedThumbTop - this.listTop) / travel;
        this.scrollOffset = Math.round(progress * this.maxScroll);
        applyScrollLayout();
    }

    private Component getLineFor(ChallengeType type) {
        if (this.selectedChallenges.contains(type)) {
            // The name is styled on a copy, so the component returned by displayNameComponent
            // keeps its own style.
            return Component.literal("[✓] ").withStyle(ChatFormatting.GREEN)
                    .append(type.displayNameComponent().copy().withStyle(ChatFormatting.GREEN));
        }
        return Component.literal("[ ] ").withStyle(ChatFormatting.GRAY)
                .append(type.displayNameComponent());
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }
}
