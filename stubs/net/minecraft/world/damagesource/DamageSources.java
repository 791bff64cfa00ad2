// Stand-in for Minecraft: common damage sources.
package net.minecraft.world.damagesource;

public final class DamageSources {
    /**
     * Shared here, while Minecraft gives each level its own.
     */
    public static final DamageSources INSTANCE = new DamageSources();

    public DamageSource generic() {
        return new DamageSource("generic");
    }

    public DamageSource genericKill() {
        return new DamageSource("genericKill");
    }
}
