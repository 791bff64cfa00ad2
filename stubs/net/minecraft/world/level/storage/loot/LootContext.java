// Stand-in for Minecraft: where loot drops.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;

public record LootContext(ServerLevel getLevel) {
}
