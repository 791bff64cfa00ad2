// Stand-in for Minecraft: block data (none here).
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
