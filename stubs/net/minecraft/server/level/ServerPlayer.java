// Stand-in for Minecraft: a server player.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;

public class ServerPlayer extends Player {
    public final List<Component> chat = new ArrayList<>();
    private final MinecraftServer server;
    private final String name;
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level);
        this.server = server;
        this.name = name;
    }

    public NameAndId nameAndId() {
        return new NameAndId(getUUID(), name);
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public void sendSystemMessage(Component message) {
        chat.add(message);
        server.log("[" + name + "] " + message.getString());
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this);
    }

    /**
     * Does nothing here; Minecraft's closes the open container menu.
     */
    public void closeContainer() {
    }

    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        // Ignores throwRandomly and gives the item no motion; Minecraft throws it.
        ItemEntity entity = new ItemEntity(level(), getX(), getY(), getZ(), stack);
        level().addFreshEntity(entity);
        return entity;
    }

    public void teleportTo(ServerLevel level, double x, double y, double z) {
        if (level != level()) {
            level().removeEntity(this);
            level.addFreshEntity(this);
        }
        setPos(x, y, z);
    }

    @Override
    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        if (level.getGameRules().getBoolean(GameRules.RULE_KEEPINVENTORY)) {
            return;
        }
        Inventory inventory = getInventory();
        for (int slot = 0; slot < inventory.getContainerSize(); slot++) {
            if (!inventory.getItem(slot).isEmpty()) {
                drop(inventory.getItem(slot), true);
                inventory.setItem(slot, ItemStack.EMPTY);
            }
        }
    }

    @Override
    protected void die(DamageSource source) {
        server.getPlayerList().broadcastSystemMessage(Component.literal(name + " died"), false);
        super.die(source);
        // Revives at once at world spawn; in Minecraft a dead player stays dead until the client
        // asks to respawn.
        dead = false;
        setHealth(20f);
        ServerLevel overworld = server.overworld();
        BlockPos spawn = overworld.getSharedSpawnPos();
        teleportTo(overworld, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
    }
}
