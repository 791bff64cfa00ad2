// Stand-in for Minecraft (a host no registry serves): the settings a world was created with.
package net.minecraft.world.level;

public record LevelSettings(String levelName, boolean hardcore) {
}
