// Stand-in for Minecraft: a mob.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;

public class Mob extends LivingEntity {
    public Mob(EntityType<?> type, ServerLevel level) {
        super(type, level);
    }

    @Override
    protected void die(DamageSource source) {
        super.die(source);
        // Removed at once, not after a death animation.
        discard();
    }
}
