// Stand-in for Minecraft: breaking, placing and attacking.
package net.minecraft.server.level;

import java.util.*;
import net.fabricmc.fabric.api.event.player.*;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.world.*;
import net.minecraft.world.entity.*;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.phys.*;

public record ServerPlayerGameMode(ServerPlayer player) {
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        for (PlayerBlockBreakEvents.Before listener : PlayerBlockBreakEvents.BEFORE.listeners()) {
            if (!listener.beforeBlockBreak(level, player, pos, state, null)) {
                return false;
            }
        }
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
        // Drops the block itself as one item; Minecraft rolls the block's loot table, so stone
        // gives cobblestone.
        List<ItemStack> drops = new ArrayList<>(List.of(new ItemStack(state.getBlock())));
        LootTableEvents.MODIFY_DROPS.listeners().forEach(listener -> listener.modifyLootTableDrops(() -> Optional.of(state.getBlock().getLootTable()), new LootContext(level), drops));
        drops.forEach(stack -> level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, stack)));
        return true;
    }

    public InteractionResult useItemOn(BlockPos pos) {
        for (UseBlockCallback listener : UseBlockCallback.EVENT.listeners()) {
            InteractionResult result = listener.interact(player, player.level(), InteractionHand.MAIN_HAND, new BlockHitResult(pos));
            if (result != InteractionResult.PASS) {
                return result;
            }
        }
        ItemStack held = player.getMainHandItem();
        if (!(held.getItem() instanceof BlockItem blockItem)) {
            return InteractionResult.PASS;
        }
        // Places at the clicked position itself; Minecraft places on the side of the clicked face.
        player.level().setBlock(pos, blockItem.getBlock().defaultBlockState(), 3);
        held.setCount(held.getCount() - 1);
        return InteractionResult.SUCCESS;
    }

    public InteractionResult attack(Entity target) {
        for (AttackEntityCallback listener : AttackEntityCallback.EVENT.listeners()) {
            InteractionResult result = listener.interact(player, player.level(), InteractionHand.MAIN_HAND, target, new EntityHitResult(target));
            if (result != InteractionResult.PASS) {
                return result;
            }
        }
        if (target instanceof LivingEntity living) {
            // Fixed 4 damage whatever is held.
            living.hurtServer(player.level(), player.level().damageSources().generic(), 4f);
        }
        return InteractionResult.SUCCESS;
    }
}
