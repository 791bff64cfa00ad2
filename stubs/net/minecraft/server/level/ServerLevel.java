// Stand-in for Minecraft: a server dimension.
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.gamerules.GameRules;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> changed = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final WorldBorder border = new WorldBorder();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this.server = server;
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public long getGameTime() {
        return server.getGameTime();
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    public long getSeed() {
        return server.getWorldData().getSeed();
    }

    public GameRules getGameRules() {
        return server.getGameRules();
    }

    public WorldBorder getWorldBorder() {
        return border;
    }

    public BlockPos getSharedSpawnPos() {
        // A fixed spawn point; Minecraft reads it from the level data.
        return new BlockPos(0, 64, 0);
    }

    public DamageSources damageSources() {
        return DamageSources.INSTANCE;
    }

    public BlockState getBlockState(BlockPos pos) {
        return changed.getOrDefault(pos, generate(pos).defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Ignores flags and always returns true; Minecraft's setBlock returns false when nothing
        // changes and uses flags to decide updates.
        changed.put(pos, state);
        return true;
    }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public Iterable<Entity> getAllEntities() {
        return new ArrayList<>(entities);
    }

    // Bedrock, stone with ores, dirt, grass at y 63; netherrack in the Nether; an empty End.
    private Block generate(BlockPos pos) {
        int y = pos.getY();
        if (dimension == END || y > 63) {
            return Blocks.AIR;
        }
        if (y <= 0) {
            return Blocks.BEDROCK;
        }
        if (dimension == NETHER) {
            return Blocks.NETHERRACK;
        }
        if (y == 63) {
            return Blocks.GRASS_BLOCK;
        }
        if (y >= 60) {
            return Blocks.DIRT;
        }
        long hash = (pos.getX() * 3129871L) ^ (pos.getZ() * 116129781L) ^ (y * 42317861L) ^ getSeed();
        int roll = (int) Math.floorMod(hash * hash * 42317861L + hash * 11L, 200L);
        return roll < 4 ? Blocks.COAL_ORE : roll < 7 ? Blocks.IRON_ORE : roll == 7 && y < 16 ? Blocks.DIAMOND_ORE : Blocks.STONE;
    }
}
