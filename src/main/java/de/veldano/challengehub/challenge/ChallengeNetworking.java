/*
 * Defines the custom play-phase packets exchanged between server and client, plus server-side
 * helpers that send the clientbound ones. Each payload is a record with a fixed identifier TYPE
 * and a CODEC built from its private write and read methods, which must handle fields in the same
 * order and with the same string caps. registerPayloads must run before any send helper, since it
 * binds each TYPE to its CODEC for one direction. Sets of challenges travel as one comma-joined
 * string of ChallengeType ids, which the receiving side turns back into a list with ids().
 */
package de.veldano.challengehub.challenge;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ChallengeNetworking {
    private ChallengeNetworking() {
    }

    /**
     * Four types are registered for server-to-client traffic and five for client-to-server; the
     * send helpers below use only the four clientbound ones.
     */
    public static void registerPayloads() {
        PayloadTypeRegistry.clientboundPlay().register(FindItemTargetPayload.TYPE, FindItemTargetPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ChallengeStatePayload.TYPE, ChallengeStatePayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ShowDescriptionPayload.TYPE, ShowDescriptionPayload.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(ManualTimerControlPayload.TYPE, ManualTimerControlPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SelectChallengesPayload.TYPE, SelectChallengesPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SetHigherLevelBorderIncreasePayload.TYPE, SetHigherLevelBorderIncreasePayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SetSharedDeathEnabledPayload.TYPE, SetSharedDeathEnabledPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SelectRandomChallengesPayload.TYPE, SelectRandomChallengesPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SelectChallengePayload.TYPE, SelectChallengePayload.CODEC);
    }

    public static void sendFindItemTarget(ServerPlayer player, Item item) {
        // A null or air item means there is no current target, so hasTarget is false and an empty
        // string stands in for the id, because the id field is written in every case.
        if (item == null || item == Items.AIR) {
            ServerPlayNetworking.send(player, new FindItemTargetPayload(false, ""));
            return;
        }
        // The registry key becomes its namespaced text form (a diamond gives minecraft:diamond),
        // which stays well under the 128-character cap of FindItemTargetPayload.
        Identifier itemId = BuiltInRegistries.ITEM.getKey(item);
        ServerPlayNetworking.send(player, new FindItemTargetPayload(true, itemId.toString()));
    }

    /**
     * The set is flattened to comma-joined ids by ChallengeStatePayload.of before sending, so the
     * packet carries strings rather than enum values.
     */
    public static void sendChallengeState(ServerPlayer player, boolean started, Set<ChallengeType> challenges, boolean canOpenMenu, boolean uhcFailed, long startWorldTick, boolean randomActive) {
        ServerPlayNetworking.send(player, ChallengeStatePayload.of(started, challenges, canOpenMenu, uhcFailed, startWorldTick, randomActive));
    }

    /**
     * Only the id string of the type is sent, capped at 128 characters on the wire.
     */
    public static void sendShowDescription(ServerPlayer player, ChallengeType challengeType) {
        ServerPlayNetworking.send(player, new ShowDescriptionPayload(challengeType.id()));
    }

    public static void sendManualTimerControl(ServerPlayer player, boolean start) {
        ServerPlayNetworking.send(player, new ManualTimerControlPayload(start));
    }

    /**
     * challengeIds holds the active challenges as comma-joined ids, and startWorldTick is carried
     * as an 8-byte long.
     */
    public record ChallengeStatePayload(boolean started, String challengeIds, boolean canOpenMenu, boolean uhcFailed, long startWorldTick, boolean randomActive) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ChallengeStatePayload> TYPE =
                new CustomPacketPayload.Type<>(Identifier.parse("challenge-hub:challenge_state"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ChallengeStatePayload> CODEC =
                CustomPacketPayload.codec(ChallengeStatePayload::write, ChallengeStatePayload::read);

        /**
         * Joins each id with commas, so {NO_JUMPING, ULTRA_FOG} gives "no_jumping,ultra_fog" and
         * an empty set gives "". Ids follow the set's iteration order. With all 16 types the
         * string has 247 id characters plus 15 commas, 262 in all, within the 512 cap used by
         * write.
         */
        public static ChallengeStatePayload of(boolean started, Set<ChallengeType> challenges, boolean canOpenMenu, boolean uhcFailed, long startWorldTick, boolean randomActive) {
            String ids = String.join(",", challenges.stream().map(ChallengeType::id).toList());
            return new ChallengeStatePayload(started, ids, canOpenMenu, uhcFailed, startWorldTick, randomActive);
        }

        /**
         * Reverses of() by splitting on commas, which relies on no id containing a comma; that
         * holds for every ChallengeType id. The blank check stops an empty set from coming back as
         * one empty entry. Arrays.asList gives a fixed-size list, so callers cannot add or remove
         * entries.
         */
        public List<String> ids() {
            if (challengeIds == null || challengeIds.isBlank()) {
                return List.of();
            }
            return Arrays.asList(challengeIds.split(","));
        }

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        /**
         * This field order is the wire format: read must consume boolean, string up to 512,
         * boolean, boolean, long, boolean in exactly this sequence, or every later field decodes
         * as the wrong value.
         */
        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeBoolean(started);
            buffer.writeUtf(challengeIds, 512);
            buffer.writeBoolean(canOpenMenu);
            buffer.writeBoolean(uhcFailed);
            buffer.writeLong(startWorldTick);
            buffer.writeBoolean(randomActive);
        }

        /**
         * Java evaluates constructor arguments left to right, which keeps these reads in the same
         * order as write.
         */
        private static ChallengeStatePayload read(RegistryFriendlyByteBuf buffer) {
            return new ChallengeStatePayload(buffer.readBoolean(), buffer.readUtf(512), buffer.readBoolean(), buffer.readBoolean(), buffer.readLong(), buffer.readBoolean());
        }
    }

    /**
     * Clientbound packet carrying one ChallengeType id, built by sendShowDescription.
     */
    public record ShowDescriptionPayload(String challengeId) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ShowDescriptionPayload> TYPE =
                new CustomPacketPayload.Type<>(Identifier.parse("challenge-hub:show_description"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ShowDescriptionPayload> CODEC =
                CustomPacketPayload.codec(ShowDescriptionPayload::write, ShowDescriptionPayload::read);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        private void write(RegistryFriendlyByteBuf buffer) {
            // This cap must match the 128 in read; the longest id, higher_level_bigger_border, is
            // 26 characters.
            buffer.writeUtf(challengeId, 128);
        }

        private static ShowDescriptionPayload read(RegistryFriendlyByteBuf buffer) {
            return new ShowDescriptionPayload(buffer.readUtf(128));
        }
    }

    /**
     * Carries a single boolean, sent by sendManualTimerControl.
     */
    public record ManualTimerControlPayload(boolean start) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<ManualTimerControlPayload> TYPE =
                new CustomPacketPayload.Type<>(Identifier.parse("challenge-hub:manual_timer_control"));
        public static final StreamCodec<RegistryFriendlyByteBuf, ManualTimerControlPayload> CODEC =
                CustomPacketPayload.codec(ManualTimerControlPayload::write, ManualTimerControlPayload::read);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeBoolean(start);
        }

        private static ManualTimerControlPayload read(RegistryFriendlyByteBuf buffer) {
            return new ManualTimerControlPayload(buffer.readBoolean());
        }
    }

    /**
     * Serverbound selection of challenges, sent as one comma-joined string built by of().
     */
    public record SelectChallengesPayload(String challengeIds) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SelectChallengesPayload> TYPE =
                new CustomPacketPayload.Type<>(Identifier.parse("challenge-hub:select_challenges"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SelectChallengesPayload> CODEC =
                CustomPacketPayload.codec(SelectChallengesPayload::write, SelectChallengesPayload::read);

        /**
         * Uses the same joining as ChallengeStatePayload.of, so the two payloads share one id
         * format.
         */
        public static SelectChallengesPayload of(Set<ChallengeType> challenges) {
            String ids = String.join(",", challenges.stream().map(ChallengeType::id).toList());
            return new SelectChallengesPayload(ids);
        }

        public List<String> ids() {
            // An empty selection gives "", which stands for an empty list, not a lone "" entry.
            if (challengeIds == null || challengeIds.isBlank()) {
                return List.of();
            }
            // Entries are raw text from the client; mapping them to types with
            // ChallengeType.fromId yields null for any unknown id.
            return Arrays.asList(challengeIds.split(","));
        }

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeUtf(challengeIds, 512);
        }

        private static SelectChallengesPayload read(RegistryFriendlyByteBuf buffer) {
            return new SelectChallengesPayload(buffer.readUtf(512));
        }
    }

    /**
     * The increase travels as a plain 4-byte int with no range applied here, so zero or negative
     * values pass through unchanged.
     */
    public record SetHigherLevelBorderIncreasePayload(int increase) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SetHigherLevelBorderIncreasePayload> TYPE =
                new CustomPacketPayload.Type<>(Identifier.parse("challenge-hub:set_higher_border_increase"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SetHigherLevelBorderIncreasePayload> CODEC =
                CustomPacketPayload.codec(SetHigherLevelBorderIncreasePayload::write, SetHigherLevelBorderIncreasePayload::read);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeInt(increase);
        }

        private static SetHigherLevelBorderIncreasePayload read(RegistryFriendlyByteBuf buffer) {
            return new SetHigherLevelBorderIncreasePayload(buffer.readInt());
        }
    }

    public record SetSharedDeathEnabledPayload(boolean enabled) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SetSharedDeathEnabledPayload> TYPE =
                new CustomPacketPayload.Type<>(Identifier.parse("challenge-hub:set_shared_death_enabled"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SetSharedDeathEnabledPayload> CODEC =
                CustomPacketPayload.codec(SetSharedDeathEnabledPayload::write, SetSharedDeathEnabledPayload::read);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeBoolean(enabled);
        }

        private static SetSharedDeathEnabledPayload read(RegistryFriendlyByteBuf buffer) {
            return new SetSharedDeathEnabledPayload(buffer.readBoolean());
        }
    }

    /**
     * A single id, capped at 128 characters on both write and read.
     */
    public record SelectChallengePayload(String challengeId) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SelectChallengePayload> TYPE =
                new CustomPacketPayload.Type<>(Identifier.parse("challenge-hub:select_challenge"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SelectChallengePayload> CODEC =
                CustomPacketPayload.codec(SelectChallengePayload::write, SelectChallengePayload::read);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeUtf(challengeId, 128);
        }

        private static SelectChallengePayload read(RegistryFriendlyByteBuf buffer) {
            return new SelectChallengePayload(buffer.readUtf(128));
        }
    }

    /**
     * Carries a pool of ids plus an interval in minutes and an on/off flag; the pool uses the same
     * comma-joined format and 512 cap as the other list payloads.
     */
    public record SelectRandomChallengesPayload(String challengeIds, int intervalMinutes, boolean active) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<SelectRandomChallengesPayload> TYPE =
                new CustomPacketPayload.Type<>(Identifier.parse("challenge-hub:select_random_challenges"));
        public static final StreamCodec<RegistryFriendlyByteBuf, SelectRandomChallengesPayload> CODEC =
                CustomPacketPayload.codec(SelectRandomChallengesPayload::write, SelectRandomChallengesPayload::read);

        /**
         * interval is stored unchanged, so any int, including zero or a negative value, reaches
         * the wire.
         */
        public static SelectRandomChallengesPayload of(Set<ChallengeType> pool, int interval, boolean active) {
            String ids = String.join(",", pool.stream().map(ChallengeType::id).toList());
            return new SelectRandomChallengesPayload(ids, interval, active);
        }

        public List<String> ids() {
            if (challengeIds == null || challengeIds.isBlank()) {
                return List.of();
            }
            return Arrays.asList(challengeIds.split(","));
        }

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        /**
         * The order string, int, boolean must match read exactly.
         */
        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeUtf(challengeIds, 512);
            buffer.writeInt(intervalMinutes);
            buffer.writeBoolean(active);
        }

        private static SelectRandomChallengesPayload read(RegistryFriendlyByteBuf buffer) {
            return new SelectRandomChallengesPayload(buffer.readUtf(512), buffer.readInt(), buffer.readBoolean());
        }
    }

    /**
     * hasTarget separates a real item from the empty-id case that sendFindItemTarget produces for
     * null or air.
     */
    public record FindItemTargetPayload(boolean hasTarget, String itemId) implements CustomPacketPayload {
        public static final CustomPacketPayload.Type<FindItemTargetPayload> TYPE =
                new CustomPacketPayload.Type<>(Identifier.parse("challenge-hub:find_item_target"));
        public static final StreamCodec<RegistryFriendlyByteBuf, FindItemTargetPayload> CODEC =
                CustomPacketPayload.codec(FindItemTargetPayload::write, FindItemTargetPayload::read);

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }

        private void write(RegistryFriendlyByteBuf buffer) {
            buffer.writeBoolean(hasTarget);
            buffer.writeUtf(itemId, 128);
        }

        /**
         * Reading into locals makes the boolean-then-string order explicit; it mirrors write.
         */
        private static FindItemTargetPayload read(RegistryFriendlyByteBuf buffer) {
            boolean hasTarget = buffer.readBoolean();
            String itemId = buffer.readUtf(128);
            return new FindItemTargetPayload(hasTarget, itemId);
        }
    }
}
