// Stand-in for Minecraft (a host no registry serves): why an entity was spawned.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    EVENT, COMMAND
}
