// Stand-in for Minecraft: an attribute.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String id, double defaultValue) {
}
