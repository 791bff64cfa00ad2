/*
 * Shows one target item at the top center of the HUD, held in a static field that setTarget
 * replaces and render reads each frame. The item is drawn at double size inside a white box with a
 * black rounded border, with its name centered beneath. It sits below the timer's top offset, and
 * an empty target draws nothing.
 */
package de.veldano.challengehub.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class FindItemTargetHudOverlay {
    /**
     * Starts empty, so render draws nothing until a target has been set.
     */
    private static ItemStack target = ItemStack.EMPTY;

    private FindItemTargetHudOverlay() {
    }

    public static void setTarget(ItemStack newTarget) {
        // Stores a copy, so the overlay keeps its own stack apart from the caller's.
        target = newTarget.copy();
    }

    public static void render(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker) {
        if (target.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.player == null || minecraft.gui.hud.isHidden()) {
            return;
        }

        int width = guiGraphics.guiWidth();
        int height = guiGraphics.guiHeight();

        // A 16-pixel item drawn at scale 2 takes 32 pixels.
        int itemSize = 16 * 2;
        int itemX = (width - itemSize) / 2;
        int itemY = 15 + ChallengeTimerHudOverlay.topHudOffset();

        int padding = 2;
        int borderWidth = 1;
        // On a 400-wide screen, itemX is 184, so the box spans 182 to 218 horizontally.
        int boxLeft = itemX - padding;
        int boxTop = itemY - padding;
        int boxRight = itemX + itemSize + padding;
        int boxBottom = itemY + itemSize + padding;

        // Two overlapping fills per layer leave the corner pixels out, giving rounded corners
        guiGraphics.fill(boxLeft - borderWidth + 1, boxTop - borderWidth, boxRight + borderWidth - 1, boxBottom + borderWidth, 0xFF000000);
        guiGraphics.fill(boxLeft - borderWidth, boxTop - borderWidth + 1, boxRight + borderWidth, boxBottom + borderWidth - 1, 0xFF000000);
        // The white layer is one pixel inside the black one on every side, leaving only a 1-pixel
        // black rim with the same cut corners.
        guiGraphics.fill(boxLeft + 1, boxTop, boxRight - 1, boxBottom, 0xFFFFFFFF);
        guiGraphics.fill(boxLeft, boxTop + 1, boxRight, boxBottom - 1, 0xFFFFFFFF);

        guiGraphics.pose().pushMatrix();
        guiGraphics.pose().translate(itemX, itemY);
        // The scale applies to the item and its count decorations, both drawn at the translated
        // origin.
        guiGraphics.pose().scale(2, 2);
        guiGraphics.item(target, 0, 0);
        guiGraphics.itemDecorations(minecraft.font, target, 0, 0);
        guiGraphics.pose().popMatrix();

        Component itemName = target.getHoverName();
        int nameWidth = minecraft.font.width(itemName);
        int nameX = (width - nameWidth) / 2;
        // The name sits 2 pixels below the box, centered on the screen.
        int nameY = boxBottom + 2;
        guiGraphics.text(minecraft.font, itemName, nameX, nameY, 0xFFFFFFFF, true);
    }
}
