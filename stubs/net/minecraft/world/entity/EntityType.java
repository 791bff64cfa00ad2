// Stand-in for Minecraft: entity types.
package net.minecraft.world.entity;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.LootTable;

public final class EntityType<T extends Entity> {
    public static final EntityType<Entity> PLAYER = register("player", null, false);
    public static final EntityType<Entity> ITEM = register("item", null, false);
    public static final EntityType<Mob> ZOMBIE = register("zombie", "rotten_flesh", true);
    public static final EntityType<Mob> SKELETON = register("skeleton", "bone", true);
    public static final EntityType<Mob> CREEPER = register("creeper", "gunpowder", true);
    public static final EntityType<Mob> SPIDER = register("spider", "string", true);
    public static final EntityType<Mob> PIG = register("pig", "porkchop", true);
    public static final EntityType<Mob> COW = register("cow", "beef", true);
    public static final EntityType<Mob> CHICKEN = register("chicken", "feather", true);
    public static final EntityType<Mob> SHULKER = register("shulker", null, false);
    public static final EntityType<Mob> ENDER_DRAGON = register("ender_dragon", "dragon_breath", false);

    // The item id, looked up when asked: Items may still be loading while this class registers.
    private final String drop;
    private final boolean summonable;

    private EntityType(String drop, boolean summonable) {
        this.drop = drop;
        this.summonable = summonable;
    }

    // Loading the class registers the types.
    public static void bootstrap() {
    }

    private static <T extends Entity> EntityType<T> register(String id, String drop, boolean summonable) {
        return BuiltInRegistries.ENTITY_TYPE.register(id, new EntityType<>(drop, summonable));
    }

    // Whether it is an ordinary mob that spawns in the world.
    public boolean canSummon() {
        return summonable;
    }

    public Item drop() {
        return drop == null ? null : BuiltInRegistries.ITEM.getValue(Identifier.parse(drop));
    }

    public Optional<ResourceKey<LootTable>> getDefaultLootTable() {
        return drop == null ? Optional.empty() : Optional.of(ResourceKey.create("minecraft:entities/" + this));
    }

    public Mob spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        Mob mob = new Mob(this, level);
        mob.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        level.addFreshEntity(mob);
        return mob;
    }

    @Override
    public String toString() {
        return BuiltInRegistries.ENTITY_TYPE.getKey(this).getPath();
    }
}
