// Stand-in for Minecraft (a host no registry serves): a block type with its one state.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

public class Block implements ItemLike {
    private final BlockState state = new BlockState(this);
    Item item;

    public BlockState defaultBlockState() {
        return state;
    }

    @Override
    public Item asItem() {
        return item;
    }

    public ResourceKey<LootTable> getLootTable() {
        return ResourceKey.create("minecraft:blocks/" + BuiltInRegistries.BLOCK.getKey(this).getPath());
    }

    /** The stand-in's link of each block to its item; Items calls it. */
    public static void bind(Block block, Item item) {
        block.item = item;
    }
}
