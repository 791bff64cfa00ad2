// Stand-in for Minecraft: the items.
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.*;

public final class Items {
    public static final Item AIR = block("air", Blocks.AIR);
    public static final Item STONE = block("stone", Blocks.STONE);
    public static final Item DIRT = block("dirt", Blocks.DIRT);
    public static final Item GRASS_BLOCK = block("grass_block", Blocks.GRASS_BLOCK);
    public static final Item COBBLESTONE = block("cobblestone", Blocks.COBBLESTONE);
    public static final Item OAK_LOG = block("oak_log", Blocks.OAK_LOG);
    public static final Item OAK_PLANKS = block("oak_planks", Blocks.OAK_PLANKS);
    public static final Item SAND = block("sand", Blocks.SAND);
    public static final Item GRAVEL = block("gravel", Blocks.GRAVEL);
    public static final Item COAL_ORE = block("coal_ore", Blocks.COAL_ORE);
    public static final Item IRON_ORE = block("iron_ore", Blocks.IRON_ORE);
    public static final Item DIAMOND_ORE = block("diamond_ore", Blocks.DIAMOND_ORE);
    public static final Item NETHERRACK = block("netherrack", Blocks.NETHERRACK);
    public static final Item BEDROCK = block("bedrock", Blocks.BEDROCK);
    public static final Item BARRIER = block("barrier", Blocks.BARRIER);
    public static final Item COAL = item("coal", false);
    public static final Item IRON_INGOT = item("iron_ingot", false);
    public static final Item DIAMOND = item("diamond", false);
    public static final Item STICK = item("stick", false);
    public static final Item APPLE = item("apple", false);
    public static final Item BREAD = item("bread", false);
    public static final Item ROTTEN_FLESH = item("rotten_flesh", false);
    public static final Item BONE = item("bone", false);
    public static final Item STRING = item("string", false);
    public static final Item GUNPOWDER = item("gunpowder", false);
    public static final Item PORKCHOP = item("porkchop", false);
    public static final Item BEEF = item("beef", false);
    public static final Item FEATHER = item("feather", false);
    public static final Item DRAGON_BREATH = item("dragon_breath", false);
    public static final Item COMPASS = item("compass", false);
    public static final Item WOODEN_PICKAXE = item("wooden_pickaxe", true);
    public static final Item IRON_PICKAXE = item("iron_pickaxe", true);
    public static final Item IRON_SWORD = item("iron_sword", true);
    public static final Item STONE_AXE = item("stone_axe", true);

    // Loading the class registers the blocks and items.
    public static void bootstrap() {
    }

    private static Item block(String id, Block block) {
        Item item = BuiltInRegistries.ITEM.register(id, new BlockItem(displayName(id), block));
        Block.bind(block, item);
        return item;
    }

    private static Item item(String id, boolean tool) {
        Item item = BuiltInRegistries.ITEM.register(id, new Item(displayName(id)));
        if (tool) {
            // Tools get only a true flag under TOOL here, while Minecraft stores a Tool value
            // holding mining rules.
            item.components.put(DataComponents.TOOL, true);
        }
        return item;
    }

    /**
     * Display names are built from the id here (oak_log gives Oak Log), unlike Minecraft, which
     * takes them from translation keys in language files.
     */
    private static String displayName(String id) {
        StringBuilder name = new StringBuilder();
        for (String word : id.split("_")) {
            name.append(name.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }
}
