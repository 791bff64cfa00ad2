// Stand-in for Minecraft: the server, with a world folder, dimensions, players and commands;
// the host ticks it and connects players.
package net.minecraft.server;

import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.event.lifecycle.v1.*;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.*;
import net.minecraft.server.players.*;
import net.minecraft.world.level.*;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.*;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();
    private final GameRules gameRules = new GameRules();
    private final Path worldPath;
    private final String owner;
    private final Consumer<String> log;
    private final PrimaryLevelData worldData;
    private long gameTime;

    public MinecraftServer(Path worldPath, String owner, Consumer<String> log) {
        this.worldPath = worldPath;
        this.owner = owner;
        this.log = log;
        Properties level = new Properties();
        try {
            Files.createDirectories(worldPath);
            if (Files.isRegularFile(worldPath.resolve("level.dat"))) {
                // Reads level.dat as a Java properties file, unlike Minecraft, which stores it as
                // compressed NBT.
                level.load(Files.newBufferedReader(worldPath.resolve("level.dat")));
            }
        } catch (IOException | IllegalArgumentException e) {
            log.accept("[Server] level.dat unreadable, starting fresh: " + e.getMessage());
        }
        String name = worldPath.getFileName().toString();
        long seed = Long.parseLong(level.getProperty("seed", Long.toString(name.hashCode() * 31L + System.nanoTime())));
        gameTime = Long.parseLong(level.getProperty("gameTime", "0"));
        worldData = new PrimaryLevelData(new LevelSettings(name, Boolean.parseBoolean(level.getProperty("hardcore", "false"))), seed);
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.NETHER, Level.END)) {
            levels.put(key, new ServerLevel(this, key));
        }
    }

    public void start() {
        ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(listener -> listener.onServerStarted(this));
    }

    public void tickServer() {
        // Only advances game time and fires END_SERVER_TICK; Minecraft's tick also fires
        // START_SERVER_TICK and ticks worlds and entities.
        gameTime++;
        ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.onEndTick(this));
    }

    // The join event fires separately, in firePlayerJoin.
    public ServerPlayer placeNewPlayer(String name) {
        ServerLevel overworld = overworld();
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        player.setPos(0.5, overworld.getSharedSpawnPos().getY(), 0.5);
        overworld.addFreshEntity(player);
        playerList.getPlayers().add(player);
        return player;
    }

    public void firePlayerJoin(ServerPlayer player) {
        // Passes null as the packet sender, where Fabric supplies a real sender.
        ServerPlayConnectionEvents.JOIN.listeners().forEach(listener -> listener.onPlayReady(player.connection, null, this));
    }

    public void disconnect(ServerPlayer player) {
        ServerPlayConnectionEvents.DISCONNECT.listeners().forEach(listener -> listener.onPlayDisconnect(player.connection, this));
        playerList.getPlayers().remove(player);
        player.level().removeEntity(player);
    }

    public void stopServer() {
        ServerLifecycleEvents.SERVER_STOPPING.listeners().forEach(listener -> listener.onServerStopping(this));
        for (ServerPlayer player : List.copyOf(playerList.getPlayers())) {
            disconnect(player);
        }
        try {
            Files.writeString(worldPath.resolve("level.dat"), "seed=" + worldData.getSeed() + "\ngameTime=" + gameTime
                    + "\nhardcore=" + worldData.isHardcore() + "\n");
        } catch (IOException e) {
            log.accept("[Server] could not save level.dat: " + e.getMessage());
        }
    }

    public long getGameTime() {
        return gameTime;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public PrimaryLevelData getWorldData() {
        return worldData;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.id()).normalize();
    }

    public boolean isSingleplayerOwner(NameAndId player) {
        return owner.equals(player.name());
    }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null);
    }

    public void sendSystemMessage(Component message) {
        log("[Server] " + message.getString());
    }

    // The host's output: every message a player or the console gets.
    public void log(String line) {
        log.accept(line);
    }
}
