// Stand-in for Minecraft: the blocks.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;

public final class Blocks {
    public static final Block AIR = register("air");
    public static final Block STONE = register("stone");
    public static final Block DIRT = register("dirt");
    public static final Block GRASS_BLOCK = register("grass_block");
    public static final Block COBBLESTONE = register("cobblestone");
    public static final Block OAK_LOG = register("oak_log");
    public static final Block OAK_PLANKS = register("oak_planks");
    public static final Block SAND = register("sand");
    public static final Block GRAVEL = register("gravel");
    public static final Block COAL_ORE = register("coal_ore");
    public static final Block IRON_ORE = register("iron_ore");
    public static final Block DIAMOND_ORE = register("diamond_ore");
    public static final Block NETHERRACK = register("netherrack");
    public static final Block BEDROCK = register("bedrock");
    public static final Block BARRIER = register("barrier");

    private static Block register(String id) {
        // Each block is a bare Block without properties, unlike Minecraft's, which carry hardness
        // and behavior.
        return BuiltInRegistries.BLOCK.register(id, new Block());
    }
}
