// Stand-in for Minecraft: a loot table.
package net.minecraft.world.level.storage.loot;

public class LootTable {
}
