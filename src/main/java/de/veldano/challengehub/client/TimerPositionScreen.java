/*
 * Lets the player place the HUD timer by clicking on a screen that shows only its title. A left
 * click stores the click point as screen fractions in ChallengeLibraryConfig and returns to the
 * parent screen. Any other mouse button goes to the default Screen handling and changes nothing.
 */
package de.veldano.challengehub.client;

import de.veldano.challengehub.challenge.ChallengeLibraryConfig;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class TimerPositionScreen extends Screen {

    private static final int LEFT_MOUSE_BUTTON = 0;

    private final Screen parent;

    public TimerPositionScreen(Screen parent) {
        super(Component.translatable("challenge-hub.position.title"));
        this.parent = parent;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        if (event.button() != LEFT_MOUSE_BUTTON) {
            return super.mouseClicked(event, doubleClick);
        }
        // Stored as fractions of the screen; the HUD puts the centre of the timer text there.
        ChallengeLibraryConfig.setTimerPosX((float) event.x() / this.width);
        ChallengeLibraryConfig.setTimerPosY((float) event.y() / this.height);
        this.onClose();
        // Returning true reports the click as handled.
        return true;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.text(this.font, this.title, this.width / 2 - this.font.width(this.title) / 2, 20, 0xFFFFFFFF, true);
    }

    @Override
    public void onClose() {
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }
}
