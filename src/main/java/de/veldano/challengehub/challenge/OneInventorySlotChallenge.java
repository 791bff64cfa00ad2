package de.veldano.challengehub.challenge;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

/**
 * Every inventory slot but the first holds a locked-slot marker. The marker is a named barrier
 * with a custom data flag, so a renamed barrier is not mistaken for one.
 */
public final class OneInventorySlotChallenge {
    private static final String MARKER_TAG = "challenge_hub_locked_slot";
    private static final int FREE_SLOT = 0;

    private OneInventorySlotChallenge() {
    }

    public static boolean isLockedSlotMarker(ItemStack stack) {
        if (stack == null || !stack.is(Items.BARRIER)) {
            return false;
        }
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        return data != null && data.copyTag().getBooleanOr(MARKER_TAG, false);
    }

    private static ItemStack createMarker() {
        ItemStack marker = new ItemStack(Items.BARRIER);
        CompoundTag tag = new CompoundTag();
        tag.putBoolean(MARKER_TAG, true);
        marker.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        marker.set(DataComponents.CUSTOM_NAME, Component.translatable("challenge-hub.slot.locked"));
        return marker;
    }

    /**
     * Puts a marker into each locked slot; anything else found there is dropped first.
     */
    public static void lockSlots(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            ItemStack stack = inventory.getItem(slot);
            if (slot == FREE_SLOT || isLockedSlotMarker(stack)) {
                continue;
            }
            if (!stack.isEmpty()) {
                player.drop(stack, false);
            }
            inventory.setItem(slot, createMarker());
        }
    }

    /**
     * Takes every marker out of the inventory, at stop and before a death so that none is dropped.
     */
    public static void removeMarkers(ServerPlayer player) {
        Inventory inventory = player.getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (isLockedSlotMarker(inventory.getItem(slot))) {
                inventory.setItem(slot, ItemStack.EMPTY);
            }
        }
    }
}
