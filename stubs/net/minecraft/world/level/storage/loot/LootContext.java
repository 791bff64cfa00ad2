// Stand-in for Minecraft (a host no registry serves): where loot is dropped.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;

public record LootContext(ServerLevel getLevel) {
}
