// Stand-in for Minecraft (a host no registry serves): an item type with its default data.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    final Map<DataComponentType<?>, Object> components = new HashMap<>();
    private final String name;

    public Item(String name) {
        this.name = name;
    }

    public Component getName(ItemStack stack) {
        return Component.literal(name);
    }

    @Override
    public Item asItem() {
        return this;
    }

    @Override
    public String toString() {
        return name;
    }
}
