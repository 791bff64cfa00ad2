// Stand-in for Minecraft (a host no registry serves): an entity attribute and its default value.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String id, double defaultValue) {
}
