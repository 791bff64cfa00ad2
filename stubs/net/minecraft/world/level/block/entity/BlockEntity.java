// Stand-in for Minecraft (a host no registry serves): a block's extra data (none in the stand-in world).
package net.minecraft.world.level.block.entity;

public class BlockEntity {
}
