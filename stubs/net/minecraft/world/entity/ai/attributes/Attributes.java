// Stand-in for Minecraft: attributes.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute GRAVITY = new Attribute("gravity", 0.08);
}
