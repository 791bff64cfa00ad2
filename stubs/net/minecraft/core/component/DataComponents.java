// Stand-in for Minecraft (a host no registry serves): the item stack data the mod reads and writes.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.LodestoneTracker;

public final class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>();
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>();
    public static final DataComponentType<LodestoneTracker> LODESTONE_TRACKER = new DataComponentType<>();
    /** Present on the tools (pickaxes, axes, shovels, swords). */
    public static final DataComponentType<Boolean> TOOL = new DataComponentType<>();

    private DataComponents() {
    }
}
