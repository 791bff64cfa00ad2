// Stand-in for Minecraft: an item data type.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
