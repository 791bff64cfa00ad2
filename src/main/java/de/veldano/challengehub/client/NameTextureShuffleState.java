/*
 * Gives every non-air registered item two shuffled partners on the client, one whose texture it
 * shows and one whose name it shows, while the name/texture shuffle challenge is active.
 * ensureMapping builds both item-to-item maps on first use from two seeded derangements of the
 * item pool. The seed comes from the singleplayer world seed or the server address, so the same
 * world or server gives the same shuffle. remapStack and mappedNameFor read the maps; reset
 * empties them so the next lookup rebuilds them from the then-current seed.
 */
package de.veldano.challengehub.client;

import de.veldano.challengehub.challenge.OneInventorySlotChallenge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class NameTextureShuffleState {
    /**
     * Starting value for computeSeed, which xors the world seed or address hash into it and
     * returns it unchanged when there is no client instance.
     */
    private static final long BASE_SEED = 5644210210798649932L;
    /**
     * Every registered item except air, in registry order; index i here is paired with index i of
     * each shuffled copy when the maps are filled.
     */
    private static final List<Item> ITEM_POOL = BuiltInRegistries.ITEM.stream()
            .filter(item -> item != Items.AIR)
            .toList();
    /**
     * Identity maps keyed by the item instance; once built, each holds exactly one entry per pool
     * item.
     */
    private static final Map<Item, Item> TEXTURE_ITEM_MAP = new IdentityHashMap<>();
    private static final Map<Item, Item> NAME_ITEM_MAP = new IdentityHashMap<>();

    /**
     * Set only after both maps are filled; ensureMapping also compares map sizes, so a cleared map
     * forces a rebuild even if this is true.
     */
    private static boolean initialized = false;

    private NameTextureShuffleState() {
    }

    /**
     * Returns the caller's stack unchanged whenever no remap applies, otherwise a new stack from
     * transmuteCopy with the texture-mapped item and the same count.
     */
    public static ItemStack remapStack(ItemStack original) {
        if (original == null || original.isEmpty() || !ChallengeClientState.isNameTextureShuffleActive()) {
            return original;
        }

        if (OneInventorySlotChallenge.isLockedSlotMarker(original)) {
            return original;
        }

        Item mapped = mappedTextureItem(original.getItem());
        if (mapped == original.getItem()) {
            return original;
        }

        return original.transmuteCopy(mapped, original.getCount());
    }

    /**
     * Null and air pass through without building the maps, and unmapped items map to themselves;
     * unlike remapStack this does not check whether the challenge is active.
     */
    public static Item mappedTextureItem(Item original) {
        if (original == null || original == Items.AIR) {
            return original;
        }

        ensureMapping();
        return TEXTURE_ITEM_MAP.getOrDefault(original, original);
    }

    public static Component mappedNameFor(ItemStack original) {
        if (original == null || original.isEmpty() || !ChallengeClientState.isNameTextureShuffleActive()) {
            // With the challenge off, the result is the item's own name for that stack; a null
            // stack gives an empty component.
            return original == null ? Component.empty() : original.getItem().getName(original);
        }

        if (OneInventorySlotChallenge.isLockedSlotMarker(original)) {
            return original.getHoverName();
        }

        // A custom name set on the stack is shown instead of the shuffled name.
        if (original.getCustomName() != null) {
            return original.getHoverName();
        }

        ensureMapping();
        Item mappedNameItem = NAME_ITEM_MAP.getOrDefault(original.getItem(), original.getItem());
        // getName receives a stack of the mapped item built from the original, so the name shown
        // is the mapped item's name.
        ItemStack nameStack = original.transmuteCopy(mappedNameItem, original.getCount());
        return mappedNameItem.getName(nameStack);
    }

    public static synchronized void reset() {
        TEXTURE_ITEM_MAP.clear();
        NAME_ITEM_MAP.clear();
        initialized = false;
    }

    private static synchronized void ensureMapping() {
        // Skips the rebuild only when already built with one entry per pool item in both maps.
        if (initialized && TEXTURE_ITEM_MAP.size() == ITEM_POOL.size() && NAME_ITEM_MAP.size() == ITEM_POOL.size()) {
            return;
        }

        TEXTURE_ITEM_MAP.clear();
        NAME_ITEM_MAP.clear();

        long seed = computeSeed();
        // Xoring one seed with two different constants gives the texture and name shuffles
        // separate random sequences.
        List<Item> textureShuffled = createDerangement(seed ^ 0x5a5a5a5aL);
        List<Item> nameShuffled = createDerangement(seed ^ 0xa5a5a5a5L);

        for (int i = 0; i < ITEM_POOL.size(); i++) {
            Item key = ITEM_POOL.get(i);
            TEXTURE_ITEM_MAP.put(key, textureShuffled.get(i));
            NAME_ITEM_MAP.put(key, nameShuffled.get(i));
        }

        initialized = true;
    }

    /**
     * Shuffles a copy of the pool with a seeded Random up to 64 times and returns the first order
     * in which no item sits at its own index.
     */
    private static List<Item> createDerangement(long seed) {
        List<Item> shuffled = new ArrayList<>(ITEM_POOL);
        Random random = new Random(seed);

        for (int attempts = 0; attempts < 64; attempts++) {
            Collections.shuffle(shuffled, random);
            boolean hasFixedPoint = false;
            for (int i = 0; i < ITEM_POOL.size(); i++) {
                if (ITEM_POOL.get(i) == shuffled.get(i)) {
                    hasFixedPoint = true;
                    break;
                }
            }
            if (!hasFixedPoint) {
                return shuffled;
            }
        }

        // Reached only if all 64 attempts kept a fixed point; these swaps carry the first element
        // to the end and move every other element one index down.
        for (int i = 0; i < shuffled.size() - 1; i++) {
            Collections.swap(shuffled, i, i + 1);
        }
        return shuffled;
    }

    /**
     * Singleplayer mixes in the integrated server's overworld seed; otherwise the server address
     * string's hash is mixed into both 32-bit halves; with neither, the base seed alone is used.
     */
    private static long computeSeed() {
        Minecraft minecraft = Minecraft.getInstance();
        long seed = BASE_SEED;
        if (minecraft == null) {
            return seed;
        }

        if (minecraft.getSingleplayerServer() != null) {
            seed ^= minecraft.getSingleplayerServer().overworld().getSeed();
        } else {
            ServerData serverData = minecraft.getCurrentServer();
            if (serverData != null && serverData.ip != null) {
                seed ^= ((long) serverData.ip.hashCode()) << 32 ^ serverData.ip.hashCode();
            }
        }

        return seed;
    }
}
