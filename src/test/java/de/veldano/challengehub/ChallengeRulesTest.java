/*
 * Plays each challenge from start to stop on the harness server. It checks the challenge's effect
 * on players, blocks, entities and client state, and what is undone at stop. The helpers read the
 * world back: run selects and starts one challenge, itemsLyingAround and mobs scan the loaded
 * entities, findItemTarget takes the target from a rendered HUD frame, and outlines collects
 * shulkers used as block outlines. Positions assume breakable blocks at y 63 and the player
 * standing at y 64 near the origin.
 */
package de.veldano.challengehub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.veldano.challengehub.challenge.ChallengeLibraryConfig;
import de.veldano.challengehub.challenge.ChallengeNetworking;
import de.veldano.challengehub.challenge.ChallengeSessionManager;
import de.veldano.challengehub.challenge.ChallengeType;
import de.veldano.challengehub.challenge.OneInventorySlotChallenge;
import de.veldano.challengehub.client.ChallengeClientState;
import de.veldano.challengehub.client.ChallengeSelectionScreen;
import de.veldano.challengehub.client.NameTextureShuffleState;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

/**
 * Each challenge is run from the start, as a player would: select, start, play, stop.
 */
class ChallengeRulesTest extends ModHarness {
    /**
     * Selection toggles, so running an id that is already selected would deselect it before the
     * start.
     */
    private static void run(String challenge) {
        type("/challenge select " + challenge, "/challenge start");
    }

    /**
     * The list keeps the getAllEntities order. Tests index into it, assuming drops appear in the
     * order they were made.
     */
    private static List<ItemStack> itemsLyingAround(ServerLevel level) {
        List<ItemStack> items = new ArrayList<>();
        for (Entity entity : level.getAllEntities()) {
            if (entity instanceof ItemEntity item) {
                items.add(item.getItem());
            }
        }
        return items;
    }

    private static Item findItemTarget() {
        // The target is the first item drawn in a fresh frame. If no target is set, get(0) throws
        // and the test fails.
        return minecraft.render().items.get(0).getItem();
    }

    @Test
    void oneInventorySlotLocksEverySlotButOneAndItsMarkersNeverDrop() {
        // Dirt is placed in slot 5 before the start to see what happens to an item in a slot that
        // becomes locked.
        player().getInventory().setItem(5, new ItemStack(Items.DIRT, 3));
        run("one_inventory_slot");
        assertTrue(player().getInventory().getItem(0).isEmpty());
        // Slots 1 to 35 are the hotbar and main inventory apart from the one free slot 0.
        for (int slot = 1; slot < 36; slot++) {
            assertTrue(OneInventorySlotChallenge.isLockedSlotMarker(player().getInventory().getItem(slot)));
        }
        assertEquals("Locked Slot", player().getInventory().getItem(1).getHoverName().getString());
        assertEquals(Items.DIRT, itemsLyingAround(server().overworld()).get(0).getItem(), "the item in a locked slot is dropped");
        // Only the dropped dirt lies around after death, so the 35 markers disappear instead of
        // dropping.
        player().kill(player().level());
        assertEquals(1, itemsLyingAround(server().overworld()).size(), "no marker drops at death");
        tick(1);
        // A marker slot is selected to try placing the marker as a block.
        player().getInventory().selected = 1;
        assertEquals(InteractionResult.FAIL, player().gameMode.useItemOn(new BlockPos(0, 64, 0)), "a marker is not placed");
        assertEquals(Items.AIR, server().overworld().getBlockState(new BlockPos(0, 64, 0)).getBlock().asItem());
        ServerPlayer player = player();
        // The player is kept in a local so its inventory can still be read after the disconnect
        // stops the run.
        minecraft.disconnectFromWorld(null);
        for (int slot = 0; slot < 36; slot++) {
            assertTrue(player.getInventory().getItem(slot).isEmpty(), "the stop at shutdown reaches the player");
        }
    }

    @Test
    void dontStopMovingKillsAPlayerWhoStandsStillForTheSecondsSetting() {
        run("dont_stop_moving");
        // Moving one block per tick for 100 ticks resets the stand-still count on every tick.
        for (int i = 0; i < 100; i++) {
            player().setPos(0.5 + i, 64, 0.5);
            tick(1);
        }
        assertFalse(output().contains("[Player] Player died"), "moving resets the count");
        // Standing still for 60 ticks (3 s at 20 ticks per second) must reach the configured limit
        // and kill the player.
        tick(3 * 20);
        assertTrue(output().contains("[Player] Player died"));
    }

    @Test
    void changingGravityGivesANewGravityEachPeriodAndNormalGravityAtStop() {
        // A 10 s period is 200 ticks, so tick(200) reaches a gravity change.
        ChallengeLibraryConfig.setChangingGravitySeconds(10);
        run("changing_gravity");
        tick(200);
        assertTrue(lastLine().startsWith("[Player] Gravity changed to "), lastLine());
        double gravity = player().getAttribute(Attributes.GRAVITY).getBaseValue();
        // The announced value is parsed back from the chat line and compared with the attribute's
        // base value to within 1e-9.
        assertEquals(Double.parseDouble(lastLine().substring("[Player] Gravity changed to ".length())), gravity, 1e-9);
        type("/challenge stop");
        // 0.08 is the game's default gravity base value, restored at stop.
        assertEquals(0.08, player().getAttribute(Attributes.GRAVITY).getBaseValue());
    }

    @Test
    void noJumpingRunsExactlyWhileItsRunGoesOn() {
        type("/challenge select no_jumping");
        assertFalse(ChallengeSessionManager.isNoJumpingRunning(server()));
        type("/challenge start");
        assertTrue(ChallengeSessionManager.isNoJumpingRunning(server()));
        type("/challenge stop");
        assertFalse(ChallengeSessionManager.isNoJumpingRunning(server()));
    }

    @Test
    void ultraFogSetsTheViewDistanceWhileItRuns() {
        ChallengeLibraryConfig.setUltraFogRenderDistanceChunks(4);
        run("ultra_fog");
        // 10 is the view distance before the run, and it is restored at stop.
        assertEquals(4, server().getPlayerList().getViewDistance());
        type("/challenge stop");
        assertEquals(10, server().getPlayerList().getViewDistance());
    }

    @Test
    void blockCooldownHoldsOnlyThePlayerWhoBrokeOrPlaced() {
        ChallengeLibraryConfig.setBlockCooldownSeconds(30);
        ServerPlayer guest = server().placeNewPlayer("Guest");
        run("block_cooldown");
        // Breaking a block starts Player's cooldown, so placing right away is refused with the
        // full 30 s wait.
        assertTrue(player().gameMode.destroyBlock(new BlockPos(0, 63, 0)));
        player().getInventory().setItem(0, new ItemStack(Items.DIRT));
        assertEquals(InteractionResult.FAIL, player().gameMode.useItemOn(new BlockPos(0, 63, 0)));
        assertEquals("[Player] Block cooldown: wait 30 s", lastLine());
        // Guest can still break during that cooldown, which shows the cooldown is per player.
        assertTrue(guest.gameMode.destroyBlock(new BlockPos(5, 63, 0)));
        // 30 * 20 ticks covers the 30 s cooldown, after which placing succeeds.
        tick(30 * 20);
        assertEquals(InteractionResult.SUCCESS, player().gameMode.useItemOn(new BlockPos(0, 63, 0)));
    }

    @Test
    void noToolsRefusesBreakingAndAttackingWithAToolInHand() {
        run("no_tools");
        Mob cow = EntityType.COW.spawn(server().overworld(), new BlockPos(2, 64, 0), EntitySpawnReason.EVENT);
        player().getInventory().setItem(0, new ItemStack(Items.IRON_PICKAXE));
        assertFalse(player().gameMode.destroyBlock(new BlockPos(0, 63, 0)));
        assertEquals(InteractionResult.FAIL, player().gameMode.attack(cow));
        assertEquals("[Player] Tools are not allowed", lastLine());
        // With an empty hand, breaking is allowed again.
        player().getInventory().setItem(0, ItemStack.EMPTY);
        assertTrue(player().gameMode.destroyBlock(new BlockPos(0, 63, 0)));
    }

    @Test
    void netherStartMovesEveryPlayerToTheNetherAtStartButNotAtResume() {
        run("nether_start");
        assertEquals(Level.NETHER, player().level().dimension());
        // The player is moved back by hand. stop and start then make a resume, which does not
        // repeat the move to the Nether.
        player().teleportTo(server().overworld(), 0.5, 64, 0.5);
        type("/challenge stop", "/challenge start");
        assertEquals(Level.OVERWORLD, player().level().dimension());
    }

    @Test
    void findTheItemOrDieGivesTargetsKillsAtTheDeadlineAndClearsAtStop() {
        // The 5-minute deadline is passed with 5 * 1200 ticks, since a minute is 1200 ticks.
        ChallengeLibraryConfig.setFindItemOrDieMinutes(5);
        run("find_the_item_or_die");
        Item target = findItemTarget();
        assertTrue(output().contains("[Player] New target: " + target.getName(new ItemStack(target)).getString()));
        // Holding the target for one tick counts as finding it.
        player().getInventory().setItem(0, new ItemStack(target));
        tick(1);
        assertTrue(output().contains("[Player] Player found " + target.getName(new ItemStack(target)).getString()));
        // Emptying the slot leaves the player without the next target for the whole deadline.
        player().getInventory().setItem(0, ItemStack.EMPTY);
        tick(5 * 1200);
        assertTrue(output().contains("[Player] Player died"), "the deadline passed");
        type("/challenge stop");
        assertTrue(minecraft.render().items.isEmpty(), "the target HUD is cleared");
    }

    @Test
    void inRandomModeTargetsAreNearbyBlocksAndTheItemCompassFollowsThePlayer() {
        // A radius of 20 matches the cube of plus or minus 20 scanned in
        // assertCompassPointsAtTheNearest.
        ChallengeLibraryConfig.setRandomFindItemSearchRadius(20);
        ChallengeLibraryConfig.setFindItemTargetBlockOutline(true);
        // Random mode is started through the payload rather than commands, with
        // FIND_THE_ITEM_OR_DIE as the only candidate.
        ClientPlayNetworking.send(ChallengeNetworking.SelectRandomChallengesPayload.of(EnumSet.of(ChallengeType.FIND_THE_ITEM_OR_DIE), 10, true));
        Item target = findItemTarget();
        type("/challenge compass");
        assertCompassPointsAtTheNearest(target);
        // After moving 100 blocks and ticking 20 times, the compass and the outline must both have
        // moved to the nearest matching block there.
        player().setPos(100.5, 64, 0.5);
        tick(20);
        Entity outline = outlines().get(0);
        assertEquals(assertCompassPointsAtTheNearest(target), outline.blockPosition(), "the outline follows");
        assertTrue(outline.isCurrentlyGlowing());
        // Slot 0 held the compass, so emptying it removes the outline within 20 ticks.
        player().getInventory().setItem(0, ItemStack.EMPTY);
        tick(20);
        assertTrue(outlines().isEmpty(), "no compass, no outline");

        ChallengeLibraryConfig.setRandomFindItemSearchRadius(2);
        player().getInventory().setItem(1, new ItemStack(Items.GRASS_BLOCK));
        player().getInventory().setItem(2, new ItemStack(Items.DIRT));
        // The player holds grass, dirt and the current target. Exactly one found line may follow,
        // however the small radius picks the next target.
        player().getInventory().setItem(3, new ItemStack(findItemTarget()));
        tick(10);
        assertEquals(1, output().stream().filter(line -> line.startsWith("[Player] Player found ")).count(), "a held item is no new target");
        type("/challenge stop");
        assertTrue(minecraft.render().items.isEmpty());
    }

    private static BlockPos assertCompassPointsAtTheNearest(Item target) {
        // Reads the lodestone target from the compass in slot 0. orElseThrow fails the test if the
        // compass points nowhere.
        BlockPos pointed = player().getInventory().getItem(0).get(DataComponents.LODESTONE_TRACKER).target().orElseThrow().pos();
        assertEquals(target, server().overworld().getBlockState(pointed).getBlock().asItem());
        // Squared distances are compared directly, so no square roots are needed.
        double distance = pointed.distSqr(player().blockPosition());
        // Brute-force scan of the 41 by 41 by 41 cube around the player. No block of the target
        // item may be strictly closer than the one the compass points at, but an equally close
        // block is allowed.
        for (int dx = -20; dx <= 20; dx++) {
            for (int dy = -20; dy <= 20; dy++) {
                for (int dz = -20; dz <= 20; dz++) {
                    BlockPos pos = player().blockPosition().offset(dx, dy, dz);
                    assertFalse(server().overworld().getBlockState(pos).getBlock().asItem() == target && pos.distSqr(player().blockPosition()) < distance);
                }
            }
        }
        return pointed;
    }

    private static List<Entity> outlines() {
        List<Entity> outlines = new ArrayList<>();
        server().overworld().getAllEntities().forEach(entity -> {
            // Every shulker in the overworld counts as an outline here.
            if (entity.getType() == EntityType.SHULKER) {
                outlines.add(entity);
            }
        });
        return outlines;
    }

    @Test
    void newChunkRandomMobSpawnsAMobInEachChunkEnteredFirstDuringTheRun() {
        run("new_chunk_random_mob");
        // The start chunk was entered before the run began, so it spawns nothing.
        tick(1);
        assertEquals(0, mobs(), "the start chunk was entered already");
        // x 40.5 lies in chunk 2 (40 / 16 = 2), which is new and spawns one mob. Returning to
        // chunk 0 adds none.
        player().setPos(40.5, 64, 0.5);
        tick(1);
        player().setPos(0.5, 64, 0.5);
        tick(1);
        assertEquals(1, mobs());
    }

    private static long mobs() {
        long count = 0;
        for (Entity entity : server().overworld().getAllEntities()) {
            // Every Mob is counted, whatever spawned it.
            count += entity instanceof Mob ? 1 : 0;
        }
        return count;
    }

    @Test
    void dropRandomizersGiveEachTypeOneFixedOtherDrop() {
        type("/challenge select block_drop_randomizer", "/challenge select mob_drop_randomizer", "/challenge start");
        player().gameMode.destroyBlock(new BlockPos(0, 63, 0));
        player().gameMode.destroyBlock(new BlockPos(1, 63, 0));
        // The two block drops come first and the zombie's drops follow at index 2, by entity
        // order.
        EntityType.ZOMBIE.spawn(server().overworld(), new BlockPos(2, 64, 0), EntitySpawnReason.EVENT).kill(server().overworld());
        List<ItemStack> drops = itemsLyingAround(server().overworld());
        assertNotEquals(Items.GRASS_BLOCK, drops.get(0).getItem());
        // Both broken blocks are the same type, so the randomizer must map them to the same item.
        assertEquals(drops.get(0).getItem(), drops.get(1).getItem(), "the same block type drops the same item");
        assertNotEquals(Items.ROTTEN_FLESH, drops.get(2).getItem());
        type("/challenge stop");
        // After stop, grass drops itself again as the fourth item lying around.
        player().gameMode.destroyBlock(new BlockPos(2, 63, 0));
        assertEquals(Items.GRASS_BLOCK, itemsLyingAround(server().overworld()).get(3).getItem());
    }

    @Test
    void higherLevelBiggerBorderGrowsWithTheHighestLevel() {
        run("higher_level_bigger_border");
        // The border size is the highest level plus one: level 0 gives 1 and level 3 gives 4.
        assertEquals(1.0, server().overworld().getWorldBorder().getSize());
        player().experienceLevel = 3;
        tick(1);
        assertEquals(4.0, server().overworld().getWorldBorder().getSize());
        type("/challenge stop");
        // 5.9999968E7 is the game's default border size, restored at stop.
        assertEquals(5.9999968E7, server().overworld().getWorldBorder().getSize());
    }

    @Test
    void ultraHardcoreMakesTheWorldHardcoreAndADeathFailsTheRun() {
        run("ultra_hardcore");
        assertTrue(server().getWorldData().isHardcore());
        assertFalse(server().getGameRules().getBoolean(GameRules.RULE_NATURALREGENERATION));
        player().kill(player().level());
        // A death marks the run as failed, stops it, and restores both hardcore and natural
        // regeneration.
        assertTrue(ChallengeClientState.isUhcFailed());
        assertFalse(session().isStarted());
        assertFalse(server().getWorldData().isHardcore());
        assertTrue(server().getGameRules().getBoolean(GameRules.RULE_NATURALREGENERATION));
        type("/challenge start");
        // A failed run cannot be resumed, and hardcore stays off.
        assertEquals("[Player] The challenge could not be resumed.", lastLine(), "a failed run can't be resumed");
        assertFalse(server().getWorldData().isHardcore());
        minecraft.setScreenAndShow(new ChallengeSelectionScreen(null));
        // Active widgets whose label starts with "[" are treated as selectable entries, and none
        // may remain active after the failure.
        assertTrue(minecraft.screen.widgets().stream().noneMatch(widget -> widget.active && widget.getMessage().getString().startsWith("[")),
                "the selection is locked");
        // restart clears the failure flag.
        type("/challenge restart");
        assertFalse(ChallengeClientState.isUhcFailed());
    }

    @Test
    void nameTextureShuffleRemapsItemsOnTheClientWhileItRuns() {
        ItemStack diamond = new ItemStack(Items.DIAMOND);
        run("name_texture_shuffle");
        // While the challenge runs, both the drawn item (remapStack) and the name (mappedNameFor)
        // of a diamond differ from the real ones. After stop both are the diamond's own again.
        assertNotEquals(Items.DIAMOND, NameTextureShuffleState.remapStack(diamond).getItem());
        assertNotEquals("Diamond", NameTextureShuffleState.mappedNameFor(diamond).getString());
        type("/challenge stop");
        assertEquals(Items.DIAMOND, NameTextureShuffleState.remapStack(diamond).getItem());
        assertEquals("Diamond", NameTextureShuffleState.mappedNameFor(diamond).getString());
    }
}
