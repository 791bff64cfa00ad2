/*
 * Runs the challenges on a server through one Session per MinecraftServer, kept in a static map.
 * The Session holds the chosen challenges, the run's clock in overworld game ticks, and the state
 * each challenge needs. registerEvents wires Fabric events to the session: ticks drive the timed
 * challenges, deaths count toward or end runs, and block, attack and loot events ask whether to
 * refuse or change the action. Starting switches each active challenge on, saving the world values
 * it alters; stopping switches them off and restores those values. When persistence is on, the
 * session is saved into the world folder on shutdown and resumed on load.
 */
package de.veldano.challengehub.challenge;

import de.veldano.challengehub.mixin.PrimaryLevelDataAccessor;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.LodestoneTracker;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.storage.loot.LootTable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * One challenge session per server: the selection, the run's clock, and the rules of each running
 * challenge, fed by the server events that registerEvents hooks up.
 */
public final class ChallengeSessionManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(ChallengeSessionManager.class);
    /**
     * Keyed by server instance; computeIfAbsent makes the first access for a server build its
     * session.
     */
    private static final Map<MinecraftServer, Session> SESSIONS = new ConcurrentHashMap<>();
    private static final String SAVE_FILE = "challenge-hub-session.json";
    private static final Gson GSON = new Gson();
    /**
     * Put back as every player's gravity base value when Changing Gravity switches off.
     */
    private static final double DEFAULT_GRAVITY = 0.08;
    /**
     * Never drawn as a find-item target and never used as a drop replacement.
     */
    private static final Set<Item> UNOBTAINABLE = Set.of(Items.AIR, Items.BARRIER, Items.BEDROCK);

    private ChallengeSessionManager() {
    }

    public static Session get(MinecraftServer server) {
        // The constructor reads the config and, with persistence on, the saved session too, so the
        // first call for a server may resume a run.
        return SESSIONS.computeIfAbsent(server, Session::new);
    }

    public static boolean isNoJumpingRunning(MinecraftServer server) {
        // Static shortcut for callers that have only the server.
        return get(server).isRunning(ChallengeType.NO_JUMPING);
    }

    /**
     * Hooks the sessions into the server's events. Runs once, from the main entrypoint.
     */
    public static void registerEvents() {
        // Creating the session at startup lets a persisted run resume before anyone joins.
        ServerLifecycleEvents.SERVER_STARTED.register(ChallengeSessionManager::get);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // The session is removed first, so a later get for this server would build a new one.
            Session session = SESSIONS.remove(server);
            if (session != null) {
                session.onServerStopping();
            }
        });
        // A tick does nothing unless a run is started.
        ServerTickEvents.END_SERVER_TICK.register(server -> get(server).tick());
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> get(server).onJoin(handler.player));
        // Always returns true: the death goes ahead, and this hook only clears the markers first.
        ServerLivingEntityEvents.ALLOW_DEATH.register((entity, source, amount) -> {
            if (entity instanceof ServerPlayer player && get(player.level().getServer()).isRunning(ChallengeType.ONE_INVENTORY_SLOT)) {
                // Markers never drop: they leave the inventory before the death drops it.
                OneInventorySlotChallenge.removeMarkers(player);
            }
            return true;
        });
        // Fires for every living entity, not only players; afterDeath sorts them out.
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, source) -> get(entity.level().getServer()).afterDeath(entity));
        // Returning false cancels the break; a player that is not a ServerPlayer always passes.
        PlayerBlockBreakEvents.BEFORE.register((world, player, pos, state, blockEntity) ->
                !(player instanceof ServerPlayer serverPlayer) || get(world.getServer()).mayChangeBlock(serverPlayer, true));
        // Using a block fails when the main hand holds a locked-slot marker, or a block item while
        // the block cooldown refuses. Here mayChangeBlock gets breaking as false, so the No Tools
        // rule is skipped, yet an allowed use still starts the cooldown.
        UseBlockCallback.EVENT.register((player, world, hand, hitResult) ->
                player instanceof ServerPlayer serverPlayer && (OneInventorySlotChallenge.isLockedSlotMarker(serverPlayer.getMainHandItem())
                        || serverPlayer.getMainHandItem().getItem() instanceof BlockItem && !get(world.getServer()).mayChangeBlock(serverPlayer, false))
                        ? InteractionResult.FAIL : InteractionResult.PASS);
        // An attack with a tool in hand fails while No Tools runs.
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) ->
                player instanceof ServerPlayer serverPlayer && !get(world.getServer()).mayUseHeldItem(serverPlayer) ? InteractionResult.FAIL : InteractionResult.PASS);
        // Only loot tables that have a registry key are passed on; randomizeDrops decides by the
        // key's path.
        LootTableEvents.MODIFY_DROPS.register((table, context, drops) ->
                table.unwrapKey().ifPresent(key -> get(context.getLevel().getServer()).randomizeDrops(key, drops)));
    }

    public static final class Session {
        private final MinecraftServer server;
        private final Random random = new Random();
        /**
         * Never empty; NONE alone means no challenge.
         */
        private EnumSet<ChallengeType> selected;
        private boolean started = false;
        /** The overworld's game time when the run began, moved on by each pause; 0 = no run yet. */
        private long startWorldTick = 0L;
        /**
         * Game time of the last stop; resume measures the pause from it.
         */
        private long stoppedAtTick = 0L;
        /**
         * Counted in afterDeath, reset by start, restored by load, and appended to announcements
         * when extra info is on.
         */
        private int deaths = 0;
        /**
         * Set by a death during Ultra Hardcore; resume refuses until a fresh start clears it.
         */
        private boolean uhcFailed = false;
        private boolean randomActive;
        private EnumSet<ChallengeType> randomPool;
        private int randomIntervalMinutes;
        /**
         * The single challenge running in random mode, or null before the first draw or when the
         * pool is empty.
         */
        private ChallengeType randomCurrent;
        /**
         * Game time of the next random draw; resume shifts it by the pause.
         */
        private long nextRandomSwitchTick;
        /**
         * Keeps the kills made by shared death from starting another round of kills.
         */
        private boolean sharedDeathRunning = false;

        /**
         * Chunks already seen, as dimension/chunkX/chunkZ; cleared by start.
         */
        private final Set<String> visitedChunks = new HashSet<>();
        private final Map<UUID, Item> findItemTargets = new HashMap<>();
        private final Map<UUID, Long> findItemDeadlines = new HashMap<>();
        /**
         * Per player, the invisible shulker that outlines their target block.
         */
        private final Map<UUID, Mob> outlines = new HashMap<>();
        /**
         * Per player, the block they stood on at the last tick; standingSince holds the game time
         * since which they have stood there.
         */
        private final Map<UUID, BlockPos> lastPositions = new HashMap<>();
        private final Map<UUID, Long> standingSince = new HashMap<>();
        /**
         * Per player, the game time until which the next block change is refused.
         */
        private final Map<UUID, Long> blockCooldownUntil = new HashMap<>();
        private long nextGravityChangeTick;
        /**
         * Saved by switchOn and put back by switchOff for the challenges that change the world.
         */
        private int savedViewDistance;
        private double savedBorderSize;
        private double savedBorderCenterX;
        private double savedBorderCenterZ;
        private LevelSettings savedLevelSettings;
        private boolean savedNaturalRegeneration;

        private Session(MinecraftServer server) {
            this.server = server;
            // Selection and random settings come from the config first; a persisted session file
            // then overrides the selection, random state and clock.
            this.selected = ChallengeLibraryConfig.getSelectedChallenges();
            this.randomActive = ChallengeLibraryConfig.isRandomChallengesActive();
            this.randomPool = ChallengeLibraryConfig.getRandomChallengesPool();
            this.randomIntervalMinutes = ChallengeLibraryConfig.getRandomChallengesIntervalMinutes();
            if (ChallengeLibraryConfig.isPersistDataAcrossRestart()) {
                load();
            }
        }

        public boolean isStarted() {
            return started;
        }

        public long getStartWorldTick() {
            return startWorldTick;
        }

        /**
         * In random mode the pool is the selection. Never empty: NONE marks "nothing".
         */
        public Set<ChallengeType> getSelectedChallenges() {
            // With an empty pool the manual selection is returned, even in random mode.
            if (randomActive && !randomPool.isEmpty()) {
                return EnumSet.copyOf(randomPool);
            }
            return EnumSet.copyOf(selected);
        }

        public boolean isAllowed(ServerPlayer player) {
            return server.isSingleplayerOwner(player.nameAndId()) || server.getPlayerList().isOp(player.nameAndId());
        }

        /**
         * A manual selection ends random mode; a running run is stopped first, and the next start
         * begins a fresh run.
         */
        public void selectChallenges(Set<ChallengeType> challenges) {
            if (started) {
                stop();
            }
            // Copied, so the caller's set can change later without affecting the session.
            selected = challenges.isEmpty() ? EnumSet.of(ChallengeType.NONE) : EnumSet.copyOf(challenges);
            randomActive = false;
            randomCurrent = null;
            // Clearing the clock makes resume refuse, so the next start begins a fresh run.
            startWorldTick = 0L;
            // The config also records this as the last manual selection.
            ChallengeLibraryConfig.setSelectedChallenges(selected);
            sync();
        }

        /**
         * Switching random mode on or off ends the current run; turning it on starts the random run.
         */
        public void setRandomChallenges(Set<ChallengeType> pool, int intervalMinutes, boolean active) {
            // Only a change of mode ends the run; a new pool or interval in the same mode keeps it
            // going.
            if (randomActive != active) {
                if (started) {
                    stop();
                }
                startWorldTick = 0L;
                randomCurrent = null;
            }
            // Rebuilt rather than shared with the caller, and NONE is removed, so the pool holds
            // only real challenges.
            randomPool = EnumSet.noneOf(ChallengeType.class);
            randomPool.addAll(pool);
            randomPool.remove(ChallengeType.NONE);
            // The new interval takes effect at the next draw, when nextRandomSwitchTick is
            // computed.
            randomIntervalMinutes = intervalMinutes;
            randomActive = active;
            // Turning random mode on resumes a stopped run of the same mode if one exists, or else
            // starts a new one. A random run that is already going just uses the new pool at its
            // next draw.
            if (active && !started) {
                if (startWorldTick > 0L) {
                    resume();
                } else {
                    start();
                }
            } else {
                sync();
            }
        }

        public boolean start() {
            if (started) {
                return false;
            }
            // At least 1 because 0 means no run, so a run started at game time 0 still counts.
            startWorldTick = Math.max(1L, now());
            deaths = 0;
            uhcFailed = false;
            visitedChunks.clear();
            started = true;
            // In random mode only the drawn challenge is switched on; fresh is true, so Nether
            // Start teleports.
            if (randomActive) {
                randomCurrent = null;
                drawRandomChallenge();
            } else {
                activeChallenges().forEach(type -> switchOn(type, true));
            }
            sync();
            return true;
        }

        public boolean stop() {
            if (!started) {
                return false;
            }
            // Each active challenge puts back what switchOn changed, such as view distance,
            // border, gravity or level settings.
            activeChallenges().forEach(this::switchOff);
            started = false;
            // Kept for resume and for the session save.
            stoppedAtTick = now();
            sync();
            return true;
        }

        /**
         * Continues a stopped run: the clock is moved on by the pause, so the elapsed time goes on
         * where it stopped. A failed run can't be resumed.
         */
        public boolean resume() {
            // Refused while running, when there is no run clock (never started, finished, or
            // cleared by a selection), or after an Ultra Hardcore failure.
            if (started || startWorldTick <= 0L || uhcFailed) {
                return false;
            }
            // Example: started at 1000, stopped at 5000, resumed at 7000; the pause is 2000, the
            // start moves to 3000, and at 7000 the elapsed time reads 4000 ticks as it did at the
            // stop. The pause is clamped at 0 when the game time is below the stop time.
            long pause = Math.max(0L, now() - stoppedAtTick);
            startWorldTick += pause;
            nextRandomSwitchTick += pause;
            started = true;
            // A random run without a current challenge draws one. Otherwise the same challenges
            // come back with fresh set to false, so Nether Start does not teleport again.
            if (randomActive && randomCurrent == null) {
                drawRandomChallenge();
            } else {
                activeChallenges().forEach(type -> switchOn(type, false));
            }
            sync();
            return true;
        }

        public boolean restart() {
            // stop does nothing on a stopped session; the cleared clock makes start begin from
            // zero.
            stop();
            startWorldTick = 0L;
            return start();
        }

        public void giveItemCompass(ServerPlayer player) {
            ItemStack compass = new ItemStack(Items.COMPASS);
            compass.set(DataComponents.CUSTOM_NAME, Component.translatable("challenge-hub.compass.name"));
            // A full inventory drops the compass at the player instead.
            if (!player.getInventory().add(compass)) {
                player.drop(compass, false);
            }
            // Aims the new compass at once instead of waiting for the once-a-second update.
            pointCompasses(player);
        }

        private long now() {
            return server.overworld().getGameTime();
        }

        private List<ServerPlayer> players() {
            // A snapshot, so later changes to the server's player list don't affect a loop over
            // it.
            return List.copyOf(server.getPlayerList().getPlayers());
        }

        private Set<ChallengeType> activeChallenges() {
            if (randomActive) {
                // In random mode only the current draw counts, and the set is empty when nothing
                // is drawn.
                return randomCurrent == null ? EnumSet.noneOf(ChallengeType.class) : EnumSet.of(randomCurrent);
            }
            EnumSet<ChallengeType> active = EnumSet.copyOf(selected);
            // NONE has no effect, so it is never switched on or off.
            active.remove(ChallengeType.NONE);
            return active;
        }

        private boolean isRunning(ChallengeType type) {
            return started && activeChallenges().contains(type);
        }

        /**
         * Sends the state to every player. In random mode the clients see the challenge that is
         * active now.
         */
        public void sync() {
            players().forEach(this::sendState);
        }

        private void sendState(ServerPlayer player) {
            // Random mode shows the current draw, or NONE before one exists; otherwise the manual
            // selection is shown.
            Set<ChallengeType> shown = randomActive ? EnumSet.of(randomCurrent == null ? ChallengeType.NONE : randomCurrent) : selected;
            ChallengeNetworking.sendChallengeState(player, started, shown,
                    ChallengeLibraryConfig.isAllowInGameChallengeMenu() && isAllowed(player), uhcFailed, startWorldTick, randomActive);
        }

        private void onJoin(ServerPlayer player) {
            sendState(player);
            // Starts only when there is no run clock (no run yet, or the last one completed or was
            // cleared by a selection) and the selection is not NONE alone.
            if (ChallengeLibraryConfig.isAutoStartOnWorldJoin() && !started && startWorldTick == 0L
                    && !getSelectedChallenges().contains(ChallengeType.NONE)) {
                start();
            }
        }

        private Component name(ChallengeType type) {
            if (ChallengeLibraryConfig.isPerChallengeChatColors()) {
                // The component is copied before styling, so the shared display name keeps its own
                // style.
                return type.displayNameComponent().copy().withStyle(type.color());
            }
            return type.displayNameComponent();
        }

        /**
         * Chat announcements to everyone; the extra detail (deaths so far) only with that setting.
         */
        private void announce(Component message) {
            // Copied so the caller's component is not changed by the append.
            MutableComponent line = message.copy();
            if (ChallengeLibraryConfig.isShowExtraInfoMessages()) {
                line.append(Component.translatable("challenge-hub.extra.deaths", deaths));
            }
            server.getPlayerList().broadcastSystemMessage(line, false);
        }

        private void tick() {
            if (!started) {
                return;
            }
            long now = now();
            // The draw happens before activeChallenges is read, so this same tick already applies
            // the new challenge.
            if (randomActive && now >= nextRandomSwitchTick) {
                drawRandomChallenge();
            }
            Set<ChallengeType> active = activeChallenges();
            for (ServerPlayer player : players()) {
                if (active.contains(ChallengeType.ONE_INVENTORY_SLOT)) {
                    // The slots are locked again on every tick for every online player.
                    OneInventorySlotChallenge.lockSlots(player);
                }
                // visitedChunks.add is true only the first time a chunk is seen, so one mob spawns
                // per new chunk, two blocks east of the player. The list holds every summonable
                // type outside the MISC category.
                if (active.contains(ChallengeType.NEW_CHUNK_RANDOM_MOB) && visitedChunks.add(chunkKey(player))) {
                    List<EntityType<?>> mobs = BuiltInRegistries.ENTITY_TYPE.stream().filter(type -> type.canSummon() && type.getCategory() != MobCategory.MISC).toList();
                    mobs.get(random.nextInt(mobs.size())).spawn(player.level(), player.blockPosition().offset(2, 0, 0), EntitySpawnReason.EVENT);
                }
                if (active.contains(ChallengeType.FIND_THE_ITEM_OR_DIE)) {
                    tickFindItem(player, now);
                }
                if (active.contains(ChallengeType.DONT_STOP_MOVING)) {
                    tickDontStopMoving(player, now);
                }
            }
            if (active.contains(ChallengeType.CHANGING_GRAVITY) && now >= nextGravityChangeTick) {
                // 0.02 plus 0 to 140 thousandths gives 0.020 to 0.160; a draw of 60, for example,
                // gives 0.080.
                double gravity = 0.02 + random.nextInt(141) / 1000.0;
                players().forEach(player -> player.getAttribute(Attributes.GRAVITY).setBaseValue(gravity));
                // Example: 30 seconds puts the next change 600 ticks later.
                nextGravityChangeTick = now + ChallengeLibraryConfig.getChangingGravitySeconds() * 20L;
                announce(Component.translatable("challenge-hub.gravity.changed", String.format("%.3f", gravity)));
            }
            // Called every tick so the border follows level changes; it returns at once unless the
            // border challenge runs.
            updateBorder();
        }

        private void drawRandomChallenge() {
            // The current challenge leaves the candidates only when another one exists: pool {A,
            // B} with A running draws B, while pool {A} draws A again.
            List<ChallengeType> candidates = new ArrayList<>(randomPool);
            if (candidates.size() > 1) {
                candidates.remove(randomCurrent);
            }
            if (randomCurrent != null) {
                // Switched off before the draw, so drawing the same challenge again switches it on
                // afresh.
                switchOff(randomCurrent);
            }
            // An empty pool leaves no challenge running, while the clock and the next switch time
            // go on.
            randomCurrent = candidates.isEmpty() ? null : candidates.get(random.nextInt(candidates.size()));
            // Example: 5 minutes puts the next switch 6000 ticks later.
            nextRandomSwitchTick = now() + randomIntervalMinutes * 1200L;
            if (randomCurrent != null) {
                switchOn(randomCurrent, true);
                announce(Component.translatable("challenge-hub.random.switched", name(randomCurrent)));
            }
            sync();
        }

        private void switchOn(ChallengeType type, boolean fresh) {
            long now = now();
            switch (type) {
                case ONE_INVENTORY_SLOT -> players().forEach(OneInventorySlotChallenge::lockSlots);
                // The chunks the players stand in now count as seen, so switching on spawns
                // nothing until a player enters a new chunk.
                case NEW_CHUNK_RANDOM_MOB -> players().forEach(player -> visitedChunks.add(chunkKey(player)));
                case FIND_THE_ITEM_OR_DIE -> players().forEach(player -> newFindItemTarget(player, now));
                // Cleared so the first tick records fresh positions and starts each player's timer
                // then.
                case DONT_STOP_MOVING -> {
                    lastPositions.clear();
                    standingSince.clear();
                }
                case CHANGING_GRAVITY -> nextGravityChangeTick = now + ChallengeLibraryConfig.getChangingGravitySeconds() * 20L;
                case ULTRA_FOG -> {
                    // The current view distance is saved, and switchOff restores it.
                    savedViewDistance = server.getPlayerList().getViewDistance();
                    server.getPlayerList().setViewDistance(ChallengeLibraryConfig.getUltraFogRenderDistanceChunks());
                }
                case ULTRA_HARDCORE -> {
                    // The level settings are swapped through the accessor for a copy built from
                    // the level name and true, and natural regeneration is turned off; switchOff
                    // restores both saved values.
                    PrimaryLevelData levelData = server.getWorldData();
                    savedLevelSettings = levelData.getLevelSettings();
                    ((PrimaryLevelDataAccessor) levelData).challengeLibrary$setSettings(new LevelSettings(savedLevelSettings.levelName(), true));
                    savedNaturalRegeneration = server.getGameRules().getBoolean(GameRules.RULE_NATURALREGENERATION);
                    server.getGameRules().set(GameRules.RULE_NATURALREGENERATION, false, server);
                }
                case HIGHER_LEVEL_BIGGER_BORDER -> {
                    WorldBorder border = server.overworld().getWorldBorder();
                    savedBorderSize = border.getSize();
                    savedBorderCenterX = border.getCenterX();
                    savedBorderCenterZ = border.getCenterZ();
                    BlockPos spawn = server.overworld().getSharedSpawnPos();
                    // Centered on the middle of the spawn block, then sized by updateBorder.
                    border.setCenter(spawn.getX() + 0.5, spawn.getZ() + 0.5);
                    updateBorder();
                }
                case NETHER_START -> {
                    // Only a fresh start teleports, to x 0.5, y 64, z 0.5 in the Nether; a resume
                    // leaves players where they are.
                    if (fresh) {
                        ServerLevel nether = server.getLevel(Level.NETHER);
                        players().forEach(player -> player.teleportTo(nether, 0.5, 64.0, 0.5));
                    }
                }
                // NO_JUMPING is read by ServerPlayerMixin; the drop randomizers, BLOCK_COOLDOWN and
                // NO_TOOLS act in their events; NAME_TEXTURE_SHUFFLE runs on the client.
                default -> {
                }
            }
        }

        private void switchOff(ChallengeType type) {
            switch (type) {
                case ONE_INVENTORY_SLOT -> players().forEach(OneInventorySlotChallenge::removeMarkers);
                case FIND_THE_ITEM_OR_DIE -> {
                    findItemTargets.clear();
                    findItemDeadlines.clear();
                    // Loops over a copy of the keys because removeOutline removes entries from the
                    // map.
                    List.copyOf(outlines.keySet()).forEach(this::removeOutline);
                    // A null target tells each client that there is none.
                    players().forEach(player -> ChallengeNetworking.sendFindItemTarget(player, null));
                }
                case CHANGING_GRAVITY -> players().forEach(player -> player.getAttribute(Attributes.GRAVITY).setBaseValue(DEFAULT_GRAVITY));
                case ULTRA_FOG -> server.getPlayerList().setViewDistance(savedViewDistance);
                case ULTRA_HARDCORE -> {
                    ((PrimaryLevelDataAccessor) server.getWorldData()).challengeLibrary$setSettings(savedLevelSettings);
                    server.getGameRules().set(GameRules.RULE_NATURALREGENERATION, savedNaturalRegeneration, server);
                }
                case HIGHER_LEVEL_BIGGER_BORDER -> {
                    WorldBorder border = server.overworld().getWorldBorder();
                    border.setCenter(savedBorderCenterX, savedBorderCenterZ);
                    border.setSize(savedBorderSize);
                }
                default -> {
                }
            }
        }

        private static String chunkKey(ServerPlayer player) {
            BlockPos pos = player.blockPosition();
            // Shifting right by 4 turns block coordinates into chunk coordinates, rounding down
            // for negatives: x = -1 lies in chunk -1, and x = 17 in chunk 1.
            return player.level().dimension().location() + "/" + (pos.getX() >> 4) + "/" + (pos.getZ() >> 4);
        }

        private void tickDontStopMoving(ServerPlayer player, long now) {
            BlockPos pos = player.blockPosition();
            // put returns the old position, which is null on a player's first tick, so a move or a
            // first sighting restarts the timer.
            if (!pos.equals(lastPositions.put(player.getUUID(), pos))) {
                standingSince.put(player.getUUID(), now);
            } else if (now - standingSince.get(player.getUUID()) >= ChallengeLibraryConfig.getDontStopMovingSeconds() * 20L) {
                // Example: 3 seconds allows 60 ticks on one block. The timer restarts at the kill,
                // so the next kill needs another full wait.
                standingSince.put(player.getUUID(), now);
                player.kill(player.level());
            }
        }

        private void tickFindItem(ServerPlayer player, long now) {
            Item target = findItemTargets.get(player.getUUID());
            if (target == null) {
                // A player without a target, such as one who joined mid-run, gets one and is
                // checked from the next tick.
                newFindItemTarget(player, now);
                return;
            }
            boolean found = false;
            // Every container slot of the inventory is checked.
            for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                found |= player.getInventory().getItem(slot).is(target);
            }
            if (found) {
                announce(Component.translatable("challenge-hub.find_item.found", player.getName(), target.getName(new ItemStack(target))));
                newFindItemTarget(player, now);
            } else if (now >= findItemDeadlines.get(player.getUUID())) {
                announce(Component.translatable("challenge-hub.find_item.failed", player.getName(), target.getName(new ItemStack(target))));
                // After a missed deadline the player dies and at once gets a new target with a new
                // deadline.
                player.kill(player.level());
                newFindItemTarget(player, now);
            } else if (now % 20L == 0L) {
                // The compass follows the player: it is aimed again once a second.
                pointCompasses(player);
            }
        }

        /**
         * In random mode the target is one of the blocks within the search radius; otherwise any
         * obtainable item. Neither the last target nor an item the player holds is drawn.
         */
        private void newFindItemTarget(ServerPlayer player, long now) {
            // Air, barrier and bedrock, the last target (null when there was none) and every item
            // the player holds are never drawn.
            Set<Item> excluded = new HashSet<>(UNOBTAINABLE);
            excluded.add(findItemTargets.get(player.getUUID()));
            for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                excluded.add(player.getInventory().getItem(slot).getItem());
            }
            List<Item> candidates = new ArrayList<>();
            if (randomActive) {
                Set<Item> nearby = new LinkedHashSet<>();
                // Block.asItem gives AIR for blocks without an item, and AIR is excluded; the
                // LinkedHashSet drops repeats and keeps the scan order.
                scanRadius(player, pos -> nearby.add(player.level().getBlockState(pos).getBlock().asItem()));
                candidates.addAll(nearby);
                candidates.removeAll(excluded);
            }
            // Outside random mode, or when the scan leaves nothing, every registry item that is
            // not excluded is a candidate.
            if (candidates.isEmpty()) {
                candidates = BuiltInRegistries.ITEM.stream().filter(item -> !excluded.contains(item)).toList();
            }
            Item target = candidates.get(random.nextInt(candidates.size()));
            findItemTargets.put(player.getUUID(), target);
            // Example: 10 minutes gives a deadline 12000 ticks from now.
            findItemDeadlines.put(player.getUUID(), now + ChallengeLibraryConfig.getFindItemOrDieMinutes() * 1200L);
            ChallengeNetworking.sendFindItemTarget(player, target);
            player.sendSystemMessage(Component.translatable("challenge-hub.find_item.new_target", target.getName(new ItemStack(target))));
            pointCompasses(player);
        }

        private void scanRadius(ServerPlayer player, Consumer<BlockPos> visitor) {
            // Scans a cube, not a sphere: radius r visits (2r+1)³ positions, 226981 for a radius
            // of 30.
            int radius = ChallengeLibraryConfig.getRandomFindItemSearchRadius();
            BlockPos center = player.blockPosition();
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dy = -radius; dy <= radius; dy++) {
                    for (int dz = -radius; dz <= radius; dz++) {
                        visitor.accept(center.offset(dx, dy, dz));
                    }
                }
            }
        }

        /**
         * Points every Item Compass of the player at the nearest block of their target within the
         * search radius; with the outline setting on, a glowing invisible shulker outlines that block.
         */
        private void pointCompasses(ServerPlayer player) {
            List<ItemStack> compasses = new ArrayList<>();
            for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
                ItemStack stack = player.getInventory().getItem(slot);
                // Any compass with a custom name counts as an Item Compass.
                if (stack.is(Items.COMPASS) && stack.getCustomName() != null) {
                    compasses.add(stack);
                }
            }
            Item target = findItemTargets.get(player.getUUID());
            // Without compasses or a target there is nothing to point at, and any outline is
            // removed.
            if (compasses.isEmpty() || target == null) {
                removeOutline(player.getUUID());
                return;
            }
            BlockPos[] nearest = new BlockPos[1];
            BlockPos center = player.blockPosition();
            scanRadius(player, pos -> {
                BlockState state = player.level().getBlockState(pos);
                // Keeps the block with the smallest squared distance to the player; on a tie the
                // first one found stays.
                if (state.getBlock().asItem() == target && (nearest[0] == null || pos.distSqr(center) < nearest[0].distSqr(center))) {
                    nearest[0] = pos;
                }
            });
            // With no matching block in range the tracker gets no target position.
            LodestoneTracker tracker = new LodestoneTracker(Optional.ofNullable(nearest[0]).map(pos -> GlobalPos.of(player.level().dimension(), pos)), false);
            compasses.forEach(compass -> compass.set(DataComponents.LODESTONE_TRACKER, tracker));
            Mob outline = outlines.get(player.getUUID());
            // An outline already on the right block stays, so it is not respawned each second.
            if (outline != null && outline.blockPosition().equals(nearest[0])) {
                return;
            }
            removeOutline(player.getUUID());
            if (nearest[0] != null && ChallengeLibraryConfig.isFindItemTargetBlockOutline()) {
                // The shulker is made invisible and glowing, so only its outline shows around the
                // block.
                outline = EntityType.SHULKER.spawn(player.level(), nearest[0], EntitySpawnReason.EVENT);
                outline.setInvisible(true);
                outline.setGlowingTag(true);
                outlines.put(player.getUUID(), outline);
            }
        }

        private void removeOutline(UUID playerId) {
            Mob outline = outlines.remove(playerId);
            if (outline != null) {
                outline.discard();
            }
        }

        private boolean mayUseHeldItem(ServerPlayer player) {
            // Any main-hand item with the TOOL data component counts as a tool.
            if (isRunning(ChallengeType.NO_TOOLS) && player.getMainHandItem().has(DataComponents.TOOL)) {
                player.sendSystemMessage(Component.translatable("challenge-hub.no_tools.refused"));
                return false;
            }
            return true;
        }

        private boolean mayChangeBlock(ServerPlayer player, boolean breaking) {
            // Breaking checks No Tools first, so a refused tool does not start the cooldown.
            if (breaking && !mayUseHeldItem(player)) {
                return false;
            }
            if (!isRunning(ChallengeType.BLOCK_COOLDOWN)) {
                return true;
            }
            long now = now();
            Long until = blockCooldownUntil.get(player.getUUID());
            // During the cooldown the player sees the seconds left, rounded up: 21 ticks left
            // gives (21 + 19) / 20 = 2.
            if (until != null && now < until) {
                player.sendSystemMessage(Component.translatable("challenge-hub.block_cooldown.wait", (until - now + 19) / 20));
                return false;
            }
            // An allowed change starts a new cooldown; placing and breaking share the same timer.
            blockCooldownUntil.put(player.getUUID(), now + ChallengeLibraryConfig.getBlockCooldownSeconds() * 20L);
            return true;
        }

        /**
         * Each block type or mob type drops one fixed other item, chosen by the world seed and the
         * loot table, with the same counts.
         */
        private void randomizeDrops(ResourceKey<LootTable> table, List<ItemStack> drops) {
            String path = table.location().getPath();
            // Only block tables while the block randomizer runs and entity tables while the mob
            // randomizer runs are changed; empty drops stay as they are.
            if (drops.isEmpty() || !(path.startsWith("blocks/") && isRunning(ChallengeType.BLOCK_DROP_RANDOMIZER)
                    || path.startsWith("entities/") && isRunning(ChallengeType.MOB_DROP_RANDOMIZER))) {
                return;
            }
            List<Item> items = BuiltInRegistries.ITEM.stream().filter(item -> !UNOBTAINABLE.contains(item)).toList();
            // Seeded with the world seed XOR the hash of the table id, so in one world the same
            // table always maps to the same item.
            int index = new Random(server.overworld().getSeed() ^ table.location().toString().hashCode()).nextInt(items.size());
            // When the pick equals the first drop's item, the next item in the list is used,
            // wrapping at the end.
            Item replacement = items.get(index) == drops.get(0).getItem() ? items.get((index + 1) % items.size()) : items.get(index);
            // Each stack becomes the replacement item with its count kept.
            drops.replaceAll(stack -> stack.transmuteCopy(replacement, stack.getCount()));
        }

        public void updateBorder() {
            if (!isRunning(ChallengeType.HIGHER_LEVEL_BIGGER_BORDER)) {
                return;
            }
            // With no players the level is 0, which gives a 1-block border.
            int highestLevel = players().stream().mapToInt(player -> player.experienceLevel).max().orElse(0);
            // Example: a highest level of 10 with an increase of 1 gives a size of 11.
            server.overworld().getWorldBorder().setSize(1.0 + highestLevel * ChallengeLibraryConfig.getHigherLevelBiggerBorderIncrease());
        }

        private void afterDeath(LivingEntity entity) {
            if (!started) {
                return;
            }
            // Any Ender Dragon death while started ends the run as completed.
            if (entity.getType() == EntityType.ENDER_DRAGON) {
                complete();
                return;
            }
            if (!(entity instanceof ServerPlayer player)) {
                return;
            }
            // Counted before the Ultra Hardcore and shared-death rules, so deaths caused by shared
            // death count too: with three living players, one death raises the count by three.
            deaths++;
            if (isRunning(ChallengeType.ULTRA_HARDCORE)) {
                // Set before stop, so the sync in stop already reports the failure, and resume
                // refuses afterwards.
                uhcFailed = true;
                announce(Component.translatable("challenge-hub.uhc.failed.chat", player.getName()));
                stop();
                return;
            }
            // The flag keeps the deaths caused here from killing everyone again.
            if (ChallengeLibraryConfig.isSharedDeathEnabled() && !sharedDeathRunning) {
                sharedDeathRunning = true;
                announce(Component.translatable("challenge-hub.shared_death", player.getName()));
                // Each kill enters afterDeath again; with the flag set, those deaths are only
                // counted.
                for (ServerPlayer other : players()) {
                    if (other != player && other.isAlive()) {
                        other.kill(other.level());
                    }
                }
                sharedDeathRunning = false;
            }
        }

        /**
         * The Ender Dragon died: the run's time, deaths and challenges go into the best times.
         */
        private void complete() {
            // Ticks are turned into whole seconds, rounded down.
            long seconds = (now() - startWorldTick) / 20L;
            // In random mode the stored ids are the whole pool, not only the current draw.
            ChallengeLibraryConfig.addBestTime(seconds, deaths, getSelectedChallenges().stream().map(ChallengeType::id).toList());
            // Example: 3725 seconds shows as 01:02:05.
            String time = String.format("%02d:%02d:%02d", seconds / 3600L, (seconds / 60L) % 60L, seconds % 60L);
            announce(Component.translatable("challenge-hub.completed", time, deaths));
            stop();
            // Cleared after stop, so the finished run can't be resumed.
            startWorldTick = 0L;
        }

        private Path saveFile() {
            return server.getWorldPath(LevelResource.ROOT).resolve(SAVE_FILE);
        }

        private void onServerStopping() {
            // Read before stop clears it, so the save records whether a run was going.
            boolean wasStarted = started;
            // Stopping first restores the world values the challenges changed and sets
            // stoppedAtTick to the current time.
            stop();
            if (!ChallengeLibraryConfig.isPersistDataAcrossRestart()) {
                return;
            }
            // Selection, clock, deaths and random state are saved; the constructor takes the pool
            // and interval from the config.
            Saved saved = new Saved();
            saved.selected = selected.stream().map(ChallengeType::id).toList();
            saved.started = wasStarted;
            saved.startWorldTick = startWorldTick;
            saved.stoppedAtTick = stoppedAtTick;
            saved.nextRandomSwitchTick = nextRandomSwitchTick;
            saved.deaths = deaths;
            saved.uhcFailed = uhcFailed;
            saved.randomActive = randomActive;
            saved.randomCurrent = randomCurrent == null ? null : randomCurrent.id();
            try {
                // Written to the root of the world folder.
                Files.writeString(saveFile(), GSON.toJson(saved));
            } catch (IOException e) {
                LOGGER.warn("Could not save the challenge session", e);
            }
        }

        /**
         * Reads the session that was saved with the world; a run that was going on goes on.
         */
        private void load() {
            // Without a file the session keeps the values from the config.
            if (!Files.isRegularFile(saveFile())) {
                return;
            }
            try {
                Saved saved = GSON.fromJson(Files.readString(saveFile()), Saved.class);
                EnumSet<ChallengeType> loaded = EnumSet.noneOf(ChallengeType.class);
                // Unknown ids are skipped, and an empty result falls back to NONE.
                saved.selected.stream().map(ChallengeType::fromId).filter(type -> type != null).forEach(loaded::add);
                selected = loaded.isEmpty() ? EnumSet.of(ChallengeType.NONE) : loaded;
                startWorldTick = saved.startWorldTick;
                stoppedAtTick = saved.stoppedAtTick;
                nextRandomSwitchTick = saved.nextRandomSwitchTick;
                uhcFailed = saved.uhcFailed;
                randomActive = saved.randomActive;
                randomCurrent = ChallengeType.fromId(saved.randomCurrent);
                // A run that was going is resumed with fresh set to false, with the pause measured
                // from the saved stoppedAtTick.
                if (saved.started) {
                    resume();
                }
                // Set after resume, which leaves the death count untouched.
                deaths = saved.deaths;
            } catch (IOException | RuntimeException e) {
                // Broken JSON arrives as a runtime exception; fields assigned before the failure
                // keep their new values.
                LOGGER.warn("Could not read the saved challenge session", e);
            }
        }
    }

    private static final class Saved {
        /**
         * Gson keeps these initial values for fields missing from the file.
         */
        List<String> selected = List.of();
        boolean started;
        long startWorldTick;
        long stoppedAtTick;
        long nextRandomSwitchTick;
        int deaths;
        boolean uhcFailed;
        boolean randomActive;
        String randomCurrent;
    }
}
