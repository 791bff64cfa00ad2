/*
 * Short-lived screen that, on its first tick, opens the vanilla world creation screen and shows
 * the parent screen again once that closes; until then it only draws a centred title.
 */
package de.veldano.challengehub.client;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.network.chat.Component;

public class OpeningWorldGenerationScreen extends Screen {
    private final Screen parent;
    /**
     * Guards tick, which runs repeatedly, so world creation is opened only once.
     */
    private boolean opened = false;

    public OpeningWorldGenerationScreen(Screen parent) {
        super(Component.literal("Opening Challenges..."));
        this.parent = parent;
    }

    @Override
    public void tick() {
        if (!this.opened && this.minecraft != null) {
            this.opened = true;
            // Open the vanilla world creation screen once.
            // When it closes, return to the parent screen.
            CreateWorldScreen.openFresh(
                this.minecraft,
                () -> this.minecraft.setScreenAndShow(this.parent)
            );
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int x = (this.width - this.font.width(this.title)) / 2;
        int y = (this.height / 2) - 10;
        graphics.text(this.font, this.title, x, y, 0xFFFFFFFF, true);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Escape is ignored so this screen cannot be dismissed before the first tick opens world
        // creation.
        return false;
    }
}
