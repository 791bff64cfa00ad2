// Stand-in for Minecraft: a spawn reason.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    EVENT
}
