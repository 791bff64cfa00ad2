// Stand-in for Minecraft: a damage source.
package net.minecraft.world.damagesource;

public record DamageSource(String msgId) {
}
