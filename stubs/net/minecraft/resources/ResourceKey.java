// Stand-in for Minecraft (a host no registry serves): a typed id, such as a dimension's.
package net.minecraft.resources;

public record ResourceKey<T>(Identifier location) {
    public static <T> ResourceKey<T> create(String id) {
        return new ResourceKey<>(Identifier.parse(id));
    }
}
