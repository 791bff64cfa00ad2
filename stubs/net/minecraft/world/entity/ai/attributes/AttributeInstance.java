// Stand-in for Minecraft: an entity's attribute value.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double baseValue;

    public AttributeInstance(Attribute attribute) {
        this.baseValue = attribute.defaultValue();
    }

    public double getBaseValue() {
        return baseValue;
    }

    /**
     * Sets no dirty flag, unlike Minecraft's setter.
     */
    public void setBaseValue(double baseValue) {
        this.baseValue = baseValue;
    }
}
