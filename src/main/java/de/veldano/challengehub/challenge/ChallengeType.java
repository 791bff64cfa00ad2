/*
 * Lists the selectable challenges, each with a lowercase id used in network payloads, translation
 * keys for its name and description, and a chat color. getConflicts holds a table of which pairs
 * may not run together, and areCompatible and findConflict test a whole selection against that
 * table. fromId and ids map between the enum and the id strings carried by the comma-joined
 * payloads.
 */
package de.veldano.challengehub.challenge;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public enum ChallengeType {
    /**
     * NONE conflicts with every other type, so it can only pass the compatibility check when
     * selected alone.
     */
    NONE("none", "challenge-hub.challenge.none.name", "challenge-hub.challenge.none.description", ChatFormatting.GRAY),

    ONE_INVENTORY_SLOT(
            "one_inventory_slot",
            "challenge-hub.challenge.one_inventory_slot.name",
            "challenge-hub.challenge.one_inventory_slot.description",
            ChatFormatting.AQUA
    ),

    NEW_CHUNK_RANDOM_MOB(
            "new_chunk_random_mob",
            "challenge-hub.challenge.new_chunk_random_mob.name",
            "challenge-hub.challenge.new_chunk_random_mob.description",
            ChatFormatting.LIGHT_PURPLE
    ),

    FIND_THE_ITEM_OR_DIE(
            "find_the_item_or_die",
            "challenge-hub.challenge.find_the_item_or_die.name",
            "challenge-hub.challenge.find_the_item_or_die.description",
            ChatFormatting.GOLD
    ),

    DONT_STOP_MOVING(
            "dont_stop_moving",
            "challenge-hub.challenge.dont_stop_moving.name",
            "challenge-hub.challenge.dont_stop_moving.description",
            ChatFormatting.RED
    ),

    BLOCK_DROP_RANDOMIZER(
            "block_drop_randomizer",
            "challenge-hub.challenge.block_drop_randomizer.name",
            "challenge-hub.challenge.block_drop_randomizer.description",
            ChatFormatting.GREEN
    ),

    MOB_DROP_RANDOMIZER(
            "mob_drop_randomizer",
            "challenge-hub.challenge.mob_drop_randomizer.name",
            "challenge-hub.challenge.mob_drop_randomizer.description",
            ChatFormatting.DARK_GREEN
    ),

    NAME_TEXTURE_SHUFFLE(
            "name_texture_shuffle",
            "challenge-hub.challenge.name_texture_shuffle.name",
            "challenge-hub.challenge.name_texture_shuffle.description",
            ChatFormatting.YELLOW
    ),

    CHANGING_GRAVITY(
            "changing_gravity",
            "challenge-hub.challenge.changing_gravity.name",
            "challenge-hub.challenge.changing_gravity.description",
            ChatFormatting.BLUE
    ),

    NO_JUMPING(
            "no_jumping",
            "challenge-hub.challenge.no_jumping.name",
            "challenge-hub.challenge.no_jumping.description",
            ChatFormatting.WHITE
    ),

    ULTRA_FOG(
            "ultra_fog",
            "challenge-hub.challenge.ultra_fog.name",
            "challenge-hub.challenge.ultra_fog.description",
            ChatFormatting.DARK_GRAY
    ),

    ULTRA_HARDCORE(
            "ultra_hardcore",
            "challenge-hub.challenge.ultra_hardcore.name",
            "challenge-hub.challenge.ultra_hardcore.description",
            ChatFormatting.DARK_RED
    ),

    BLOCK_COOLDOWN(
            "block_cooldown",
            "challenge-hub.challenge.block_cooldown.name",
            "challenge-hub.challenge.block_cooldown.description",
            ChatFormatting.DARK_AQUA
    ),

    NO_TOOLS(
            "no_tools",
            "challenge-hub.challenge.no_tools.name",
            "challenge-hub.challenge.no_tools.description",
            ChatFormatting.DARK_PURPLE
    ),

    HIGHER_LEVEL_BIGGER_BORDER(
            "higher_level_bigger_border",
            "challenge-hub.challenge.higher_level_bigger_border.name",
            "challenge-hub.challenge.higher_level_bigger_border.description",
            ChatFormatting.DARK_BLUE
    ),

    NETHER_START(
            "nether_start",
            "challenge-hub.challenge.nether_start.name",
            "challenge-hub.challenge.nether_start.description",
            ChatFormatting.DARK_RED
    );

    /**
     * Ids must stay comma-free, because payloads join them with commas. They must also stay unique
     * ignoring case, because fromId returns the first match.
     */
    private final String id;
    private final String displayNameKey;
    private final String descriptionKey;
    private final ChatFormatting color;

    ChallengeType(String id, String displayNameKey, String descriptionKey, ChatFormatting color) {
        this.id = id;
        this.displayNameKey = displayNameKey;
        this.descriptionKey = descriptionKey;
        this.color = color;
    }

    public String id() {
        return id;
    }

    public ChatFormatting color() {
        return color;
    }

    public Component displayNameComponent() {
        return Component.translatable(displayNameKey);
    }

    /**
     * The name component gets no style here, while the description is always gray, regardless of
     * the type's color.
     */
    public Component descriptionComponent() {
        return Component.translatable(descriptionKey).withStyle(ChatFormatting.GRAY);
    }

    /**
     * The table is symmetric, so each listed pair appears under both types; for example,
     * FIND_THE_ITEM_OR_DIE lists HIGHER_LEVEL_BIGGER_BORDER and the reverse also holds. A new
     * EnumSet is built on every call. Because the switch is an expression over the enum, a new
     * constant without a case here stops compilation.
     */
    public Set<ChallengeType> getConflicts() {
        return switch (this) {
            case NONE -> EnumSet.of(ONE_INVENTORY_SLOT, NEW_CHUNK_RANDOM_MOB, FIND_THE_ITEM_OR_DIE, DONT_STOP_MOVING, BLOCK_DROP_RANDOMIZER, MOB_DROP_RANDOMIZER, NAME_TEXTURE_SHUFFLE, CHANGING_GRAVITY, NO_JUMPING, ULTRA_FOG, ULTRA_HARDCORE, BLOCK_COOLDOWN, NO_TOOLS, HIGHER_LEVEL_BIGGER_BORDER, NETHER_START);
            case ONE_INVENTORY_SLOT -> EnumSet.of(NONE);
            case NEW_CHUNK_RANDOM_MOB -> EnumSet.of(NONE, FIND_THE_ITEM_OR_DIE, HIGHER_LEVEL_BIGGER_BORDER);
            case FIND_THE_ITEM_OR_DIE -> EnumSet.of(NONE, NEW_CHUNK_RANDOM_MOB, BLOCK_DROP_RANDOMIZER, MOB_DROP_RANDOMIZER, HIGHER_LEVEL_BIGGER_BORDER);
            case DONT_STOP_MOVING -> EnumSet.of(NONE);
            // Both randomizers share one case and so have identical conflicts.
            case BLOCK_DROP_RANDOMIZER, MOB_DROP_RANDOMIZER -> EnumSet.of(NONE, FIND_THE_ITEM_OR_DIE);
            case NAME_TEXTURE_SHUFFLE -> EnumSet.of(NONE);
            case CHANGING_GRAVITY -> EnumSet.of(NONE);
            case NO_JUMPING -> EnumSet.of(NONE);
            case ULTRA_FOG -> EnumSet.of(NONE);
            case ULTRA_HARDCORE -> EnumSet.of(NONE);
            case BLOCK_COOLDOWN -> EnumSet.of(NONE);
            case NO_TOOLS -> EnumSet.of(NONE);
            case HIGHER_LEVEL_BIGGER_BORDER -> EnumSet.of(NONE, NEW_CHUNK_RANDOM_MOB, FIND_THE_ITEM_OR_DIE);
            case NETHER_START -> EnumSet.of(NONE);
        };
    }

    /**
     * Checks every ordered pair, so n types cost n*n lookups, and an empty or one-element set is
     * always compatible. For example, {NO_JUMPING, ULTRA_FOG} passes, while {NONE, NO_JUMPING}
     * fails because NONE lists NO_JUMPING.
     */
    public static boolean areCompatible(Set<ChallengeType> challenges) {
        for (ChallengeType challenge : challenges) {
            for (ChallengeType other : challenges) {
                if (challenge != other && challenge.getConflicts().contains(other)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Uses the same scan as areCompatible but returns the first offending pair as [challenge,
     * other], in the set's iteration order. It returns null when nothing conflicts, so callers
     * must check for null.
     */
    public static ChallengeType[] findConflict(Set<ChallengeType> challenges) {
        for (ChallengeType challenge : challenges) {
            for (ChallengeType other : challenges) {
                if (challenge != other && challenge.getConflicts().contains(other)) {
                    return new ChallengeType[]{challenge, other};
                }
            }
        }
        return null;
    }

    /**
     * Does a linear, case-insensitive match, so "NO_JUMPING" and "no_jumping" both give
     * NO_JUMPING; unknown text or a null id gives null.
     */
    public static ChallengeType fromId(String id) {
        for (ChallengeType value : values()) {
            if (value.id.equalsIgnoreCase(id)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Returns ids in declaration order, starting with none.
     */
    public static List<String> ids() {
        return Arrays.stream(values()).map(ChallengeType::id).toList();
    }
}
