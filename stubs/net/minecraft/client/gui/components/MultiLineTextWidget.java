// Stand-in for Minecraft: wrapped text.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.Component;

public class MultiLineTextWidget extends AbstractWidget {
    private final Font font;

    public MultiLineTextWidget(Component message, Font font) {
        super(0, 0, font.width(message), font.lineHeight, message);
        this.font = font;
    }

    public MultiLineTextWidget setMaxWidth(int maxWidth) {
        int full = font.width(getMessage());
        width = Math.min(full, maxWidth);
        height = font.lineHeight * Math.max(1, (full + maxWidth - 1) / Math.max(1, maxWidth));
        return this;
    }

    public MultiLineTextWidget setCentered(boolean centered) {
        // Ignores the flag; Minecraft centres the wrapped lines.
        return this;
    }
}
