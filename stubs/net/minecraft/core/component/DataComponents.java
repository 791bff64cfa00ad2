// Stand-in for Minecraft: item data types.
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.*;

/**
 * TOOL holds a Boolean, not Minecraft's Tool value.
 */
public final class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>();
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>();
    public static final DataComponentType<LodestoneTracker> LODESTONE_TRACKER = new DataComponentType<>();
    // Present on tools.
    public static final DataComponentType<Boolean> TOOL = new DataComponentType<>();
}
