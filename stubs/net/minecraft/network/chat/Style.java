// Stand-in for Minecraft: colour and boldness.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting getColor, boolean isBold) {
    public static final Style EMPTY = new Style(null, false);

    public Style applyFormat(ChatFormatting format) {
        // Ignores RESET, italic and the other formats that Minecraft applies.
        return format == ChatFormatting.BOLD ? new Style(getColor, true) : format.isColor() ? new Style(format, isBold) : this;
    }
}
