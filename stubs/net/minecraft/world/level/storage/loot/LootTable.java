// Stand-in for Minecraft (a host no registry serves): a loot table, known here by its key.
package net.minecraft.world.level.storage.loot;

public class LootTable {
}
