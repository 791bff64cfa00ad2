// Stand-in for Minecraft: a block type.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

public class Block implements ItemLike {
    private final BlockState state = new BlockState(this);
    private Item item;

    public BlockState defaultBlockState() {
        return state;
    }

    @Override
    public Item asItem() {
        // Null until Items binds this block; Minecraft instead falls back to air.
        return item;
    }

    public ResourceKey<LootTable> getLootTable() {
        return ResourceKey.create("minecraft:blocks/" + BuiltInRegistries.BLOCK.getKey(this).getPath());
    }

    // Items links each block to its item.
    public static void bind(Block block, Item item) {
        block.item = item;
    }
}
