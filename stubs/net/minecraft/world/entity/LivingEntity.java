// Stand-in for Minecraft: an entity that can die.
package net.minecraft.world.entity;

import java.util.*;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private float health = 20f;
    protected boolean dead;

    public LivingEntity(EntityType<?> type, ServerLevel level) {
        super(type, level);
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        // Creates any attribute on demand; Minecraft returns null for one the entity lacks.
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    public void setHealth(float health) {
        this.health = health;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && !dead;
    }

    public void kill(ServerLevel level) {
        hurtServer(level, level.damageSources().genericKill(), Float.MAX_VALUE);
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (!isAlive()) {
            return false;
        }
        // No armour, resistance or invulnerability time applies; Minecraft reduces damage and
        // ignores hits during the cooldown.
        health -= amount;
        if (health <= 0f) {
            for (ServerLivingEntityEvents.AllowDeath listener : ServerLivingEntityEvents.ALLOW_DEATH.listeners()) {
                if (!listener.allowDeath(this, source, amount)) {
                    health = 1f;
                    return true;
                }
            }
            die(source);
        }
        return true;
    }

    protected void die(DamageSource source) {
        dead = true;
        dropAllDeathLoot(level(), source);
        ServerLivingEntityEvents.AFTER_DEATH.listeners().forEach(listener -> listener.afterDeath(this, source));
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        List<ItemStack> drops = new ArrayList<>();
        if (getType().drop() != null) {
            drops.add(new ItemStack(getType().drop()));
        }
        getType().getDefaultLootTable().ifPresent(key -> LootTableEvents.MODIFY_DROPS.listeners()
                .forEach(listener -> listener.modifyLootTableDrops(() -> Optional.of(key), new LootContext(level), drops)));
        drops.forEach(stack -> level.addFreshEntity(new ItemEntity(level, getX(), getY(), getZ(), stack)));
    }
}
