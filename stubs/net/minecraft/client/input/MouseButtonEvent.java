// Stand-in for Minecraft: a click; button 0 is left.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
