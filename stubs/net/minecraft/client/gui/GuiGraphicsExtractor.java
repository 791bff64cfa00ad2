// Stand-in for Minecraft: records what a frame draws.
package net.minecraft.client.gui;

import java.util.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

public class GuiGraphicsExtractor {
    private final int width;
    private final int height;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    public final List<Drawn> texts = new ArrayList<>();
    public final List<ItemStack> items = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Colours are ARGB: as in the game, a colour with zero alpha draws nothing. */
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        if ((color >>> 24) == 0) {
            return;
        }
        Vector2f at = pose.transformPosition(x, y, new Vector2f());
        texts.add(new Drawn(text.getString(), Math.round(at.x), Math.round(at.y), color, pose.m00()));
    }

    /**
     * Draws and records nothing in this stub, where Minecraft fills the rectangle with the colour.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void item(ItemStack stack, int x, int y) {
        items.add(stack);
    }

    /**
     * Records nothing here, where Minecraft draws the stack count and durability bar.
     */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
    }

    public record Drawn(String text, int x, int y, int color, float scale) {
    }
}
