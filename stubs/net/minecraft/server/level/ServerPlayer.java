// Stand-in for Minecraft (a host no registry serves): a connected player on the server.
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.gamerules.GameRules;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    private final String name;
    public final ServerGamePacketListenerImpl connection;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public boolean containerOpen;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level);
        this.server = server;
        this.name = name;
        this.connection = new ServerGamePacketListenerImpl(this);
    }

    public NameAndId nameAndId() {
        return new NameAndId(getUUID(), name);
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public void sendSystemMessage(Component message) {
        server.log("[" + name + "] " + message.getString());
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this);
    }

    public void closeContainer() {
        containerOpen = false;
    }

    public ItemEntity drop(ItemStack stack, boolean throwRandomly) {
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

    /** The stand-in drops the inventory on death unless keepInventory, then respawns at once at spawn. */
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
        dead = false;
        setHealth(20f);
        ServerLevel overworld = server.overworld();
        teleportTo(overworld, overworld.getSharedSpawnPos().getX() + 0.5, overworld.getSharedSpawnPos().getY(), overworld.getSharedSpawnPos().getZ() + 0.5);
    }
}
