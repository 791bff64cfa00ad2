// Stand-in for Minecraft: what kind of creature an entity type is; MISC for items, projectiles
// and the player.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, MISC
}
