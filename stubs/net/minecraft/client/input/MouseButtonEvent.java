// Stand-in for Minecraft (a host no registry serves): a mouse click; buttons are numbered as the game does (0 left, 1 right).
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
