/*
 * Lets the player pick the HUD timer colour from a fixed palette of eight hex strings. init lays
 * the palette out as a grid of buttons. Clicking one stores that hex through
 * ChallengeLibraryConfig and returns to the parent screen, and the Back button returns without
 * storing. extractRenderState draws the centred title on top of the default screen rendering.
 */
package de.veldano.challengehub.client;

import de.veldano.challengehub.challenge.ChallengeLibraryConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class TimerColorPickerScreen extends Screen {

    /**
     * Eight entries fill exactly two rows of four. A ninth entry would start a third row at top +
     * 48, while the horizontal centring stays sized for four columns.
     */
    private static final String[] COLORS = {
            "#FFD700", "#FFFFFF", "#FF5555", "#55FF55",
            "#5555FF", "#55FFFF", "#FF55FF", "#FFAA00"
    };

    private final Screen parent;

    public TimerColorPickerScreen(Screen parent) {
        super(Component.translatable("challenge-hub.color_picker.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        // Two rows of four buttons, 70 wide with 6 px gaps: 4 * 70 + 3 * 6 = 298 pixels per row.
        int left = centerX - 149;
        int top = this.height / 2 - 30;
        for (int i = 0; i < COLORS.length; i++) {
            String hex = COLORS[i];
            // The column is i % 4 and the row is i / 4, stepping 76 (a 70-wide button plus a 6 px
            // gap) across and 24 down. For example, i = 5 gives column 1 and row 1, so x = left +
            // 76 and y = top + 24.
            int x = left + (i % 4) * 76;
            int y = top + (i / 4) * 24;
            this.addRenderableWidget(Button.builder(Component.literal(hex), button -> {
                ChallengeLibraryConfig.setTimerColorHex(hex);
                // The settings screen rebuilds on init, so it shows the new colour.
                this.onClose();
            }).bounds(x, y, 70, 20).build());
        }

        this.addRenderableWidget(Button.builder(CommonComponents.GUI_BACK, button -> this.onClose())
                .bounds(centerX - 100, this.height - 30, 200, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.text(this.font, this.title, this.width / 2 - this.font.width(this.title) / 2, 20, 0xFFFFFFFF, true);
    }

    @Override
    public void onClose() {
        // With no minecraft reference there is nothing to switch to, so closing does nothing then.
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }
}
