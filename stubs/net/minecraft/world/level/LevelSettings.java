// Stand-in for Minecraft: world settings.
package net.minecraft.world.level;

public record LevelSettings(String levelName, boolean hardcore) {
}
