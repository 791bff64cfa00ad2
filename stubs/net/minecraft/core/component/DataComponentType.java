// Stand-in for Minecraft (a host no registry serves): the type of a piece of item stack data.
package net.minecraft.core.component;

public final class DataComponentType<T> {
}
