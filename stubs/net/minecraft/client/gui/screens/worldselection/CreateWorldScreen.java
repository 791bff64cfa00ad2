// Stand-in for Minecraft: world creation.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.*;

public class CreateWorldScreen extends Screen {
    private final Runnable onClose;

    private CreateWorldScreen(Runnable onClose) {
        super(Component.translatable("selectWorld.create"));
        this.onClose = onClose;
    }

    public static void openFresh(Minecraft minecraft, Runnable onClose) {
        minecraft.setScreenAndShow(new CreateWorldScreen(onClose));
    }

    @Override
    protected void init() {
        // Always creates a world named New World with defaults; Minecraft's screen lets the player
        // name it and set options.
        addRenderableWidget(Button.builder(Component.translatable("selectWorld.create"), button -> minecraft.createWorldOpenFlows().createFreshLevel("New World"))
                .bounds(width / 2 - 155, height - 28, 150, 20).build());
        addRenderableWidget(Button.builder(CommonComponents.GUI_CANCEL, button -> onClose())
                .bounds(width / 2 + 5, height - 28, 150, 20).build());
    }

    @Override
    public void onClose() {
        onClose.run();
    }
}
