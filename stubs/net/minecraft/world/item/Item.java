// Stand-in for Minecraft: an item type.
package net.minecraft.world.item;

import java.util.*;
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
        // A literal name; Minecraft gives a translatable one.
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
