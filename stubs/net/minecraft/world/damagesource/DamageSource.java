// Stand-in for Minecraft (a host no registry serves): what killed an entity.
package net.minecraft.world.damagesource;

public record DamageSource(String msgId) {
}
