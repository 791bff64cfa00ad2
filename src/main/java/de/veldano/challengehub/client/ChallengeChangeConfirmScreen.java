/*
 * A yes/no dialog that shows a title and a message near the middle of the screen, with two buttons
 * below them. Yes runs the caller's Runnable and does not close the dialog itself. No, like any
 * other close, puts the parent screen back. The short constructor fills in the texts for
 * confirming a challenge change.
 */
package de.veldano.challengehub.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ChallengeChangeConfirmScreen extends Screen {

    private final Screen parent;
    private final Component message;
    private final Component yesText;
    private final Component noText;
    private final Runnable onConfirm;

    public ChallengeChangeConfirmScreen(Screen parent, Runnable onConfirm) {
        this(parent,
                Component.translatable("challenge-hub.confirm_change.title"),
                Component.translatable("challenge-hub.confirm_change.message"),
                Component.translatable("challenge-hub.screen.confirm_change.yes"),
                Component.translatable("challenge-hub.screen.confirm_change.no"),
                onConfirm);
    }

    public ChallengeChangeConfirmScreen(Screen parent, Component title, Component message, Component yesText, Component noText, Runnable onConfirm) {
        super(title);
        this.parent = parent;
        this.message = message;
        this.yesText = yesText;
        this.noText = noText;
        this.onConfirm = onConfirm;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int y = this.height / 2 + 10;
        // Yes runs the caller's action, which then decides which screen comes next.
        this.addRenderableWidget(Button.builder(this.yesText, button -> this.onConfirm.run())
                .bounds(centerX - 102, y, 100, 20).build());
        // Yes spans centerX-102 to centerX-2 and No spans centerX+2 to centerX+102, leaving a
        // 4-pixel gap centred on the screen.
        this.addRenderableWidget(Button.builder(this.noText, button -> this.onClose())
                .bounds(centerX + 2, y, 100, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int centerX = this.width / 2;
        // The title sits 40 pixels above the middle, the message 20 above and the buttons 10
        // below, so the three stay stacked around the centre at any window size.
        graphics.text(this.font, this.title, centerX - this.font.width(this.title) / 2, this.height / 2 - 40, 0xFFFFFFFF, true);
        graphics.text(this.font, this.message, centerX - this.font.width(this.message) / 2, this.height / 2 - 20, 0xFFAAAAAA, false);
    }

    @Override
    public void onClose() {
        // On a screen that was never shown, the minecraft field is still null, so closing it does
        // nothing.
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }
}
