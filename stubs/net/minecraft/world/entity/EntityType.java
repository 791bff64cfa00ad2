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
    public static final EntityType<Entity> PLAYER = register("player", null, MobCategory.MISC);
    public static final EntityType<Entity> ITEM = register("item", null, MobCategory.MISC);
    public static final EntityType<Mob> ZOMBIE = register("zombie", "rotten_flesh", MobCategory.MONSTER);
    public static final EntityType<Mob> SKELETON = register("skeleton", "bone", MobCategory.MONSTER);
    public static final EntityType<Mob> CREEPER = register("creeper", "gunpowder", MobCategory.MONSTER);
    public static final EntityType<Mob> SPIDER = register("spider", "string", MobCategory.MONSTER);
    public static final EntityType<Mob> PIG = register("pig", "porkchop", MobCategory.CREATURE);
    public static final EntityType<Mob> COW = register("cow", "beef", MobCategory.CREATURE);
    public static final EntityType<Mob> CHICKEN = register("chicken", "feather", MobCategory.CREATURE);
    public static final EntityType<Mob> SHULKER = register("shulker", null, MobCategory.MONSTER);
    public static final EntityType<Mob> ENDER_DRAGON = register("ender_dragon", "dragon_breath", MobCategory.MONSTER);

    // The item id, looked up when asked: Items may still be loading while this class registers.
    private final String drop;
    private final MobCategory category;

    private EntityType(String drop, MobCategory category) {
        this.drop = drop;
        this.category = category;
    }

    // Loading the class registers the types.
    public static void bootstrap() {
    }

    private static <T extends Entity> EntityType<T> register(String id, String drop, MobCategory category) {
        return BuiltInRegistries.ENTITY_TYPE.register(id, new EntityType<>(drop, category));
    }

    // Whether commands may summon it: every type but the player.
    public boolean canSummon() {
        return this != PLAYER;
    }

    public MobCategory getCategory() {
        return category;
    }

    public Item drop() {
        return drop == null ? null : BuiltInRegistries.ITEM.getValue(Identifier.parse(drop));
    }

    public Optional<ResourceKey<LootTable>> getDefaultLootTable() {
        // Empty for any type without a drop, so shulker gets no loot table here, unlike Minecraft.
        return drop == null ? Optional.empty() : Optional.of(ResourceKey.create("minecraft:entities/" + this));
    }

    public Mob spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        // Always builds a Mob, whatever the type; Minecraft creates the type's own entity class
        // and may return null.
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
