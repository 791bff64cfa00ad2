/*
 * Shows the translated one-chunk map title and a wrapped description with an OK button below them,
 * and returns to the screen it was opened from on OK or close.
 */
package de.veldano.challengehub.client;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

public class OneChunkMapDescriptionScreen extends Screen {

    private final Screen parent;

    public OneChunkMapDescriptionScreen(Screen parent) {
        super(Component.translatable("challenge-hub.map.one_chunk.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int centerY = this.height / 2;

        // Use the multi-line TextWidget to handle wrapping/newlines automatically
        MultiLineTextWidget text = new MultiLineTextWidget(
                Component.translatable("challenge-hub.map.one_chunk.description").withStyle(ChatFormatting.WHITE),
                this.font
        ).setMaxWidth(this.width - 60).setCentered(true);

        // Position it in the center-ish
        text.setPosition(centerX - text.getWidth() / 2, centerY - text.getHeight() / 2 - 10);
        // The text is centred using its measured width and height after wrapping to the screen
        // width minus 60 pixels.
        this.addRenderableWidget(text);

        // Add an OK button below the text to return to the parent screen
        int buttonY = centerY + text.getHeight() / 2 + 20;
        // The button is placed 20 pixels below the text's bottom edge; it calls onClose so OK and
        // Escape take the same path back to the parent.
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_OK, (button) -> this.onClose())
                .bounds(centerX - 100, buttonY, 200, 20)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        int centerX = this.width / 2;
        // The title is drawn after the widgets, centred horizontally 60 pixels above the middle,
        // in white with a shadow.
        graphics.text(this.font, this.title, centerX - this.font.width(this.title) / 2, this.height / 2 - 60, 0xFFFFFFFF, true);
    }

    @Override
    public void onClose() {
        // Without a client instance nothing happens and the screen stays open.
        if (this.minecraft != null) {
            this.minecraft.setScreenAndShow(this.parent);
        }
    }
}
