// Stand-in for Minecraft (a host no registry serves): the attributes the mod changes.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute GRAVITY = new Attribute("gravity", 0.08);

    private Attributes() {
    }
}
