// Stand-in for Minecraft (a host no registry serves): the game client. It opens screens, joins single-player worlds in an
// integrated server, ticks both, runs the player's commands, draws the HUD, and prints what the
// player sees: every message and the title of every screen it opens.
package net.minecraft.client;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    public static final String PLAYER_NAME = "Player";
    private static Minecraft instance;

    public final File gameDirectory;
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final List<String> output = new CopyOnWriteArrayList<>();
    public LocalPlayer player;
    public ClientLevel level;
    public Screen screen;
    private final Consumer<String> printer;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final SoundManager soundManager = new SoundManager();
    private final ClientPacketListener connection = new ClientPacketListener();
    private IntegratedServer server;
    private ServerPlayer serverPlayer;
    private final int width = 480;
    private final int height = 270;

    private Minecraft(File gameDirectory, Consumer<String> printer) {
        this.gameDirectory = gameDirectory;
        this.printer = printer;
    }

    /** Starts the client in a game folder: the mods' entrypoints run once, then the title screen opens. */
    public static Minecraft boot(Path gameDir, Consumer<String> printer) {
        if (instance != null) {
            instance.disconnectFromWorld(Component.literal("restart"));
        }
        instance = new Minecraft(gameDir.toFile(), printer);
        FabricLoader.getInstance().launch(gameDir);
        instance.setScreenAndShow(new TitleScreen());
        return instance;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void log(String line) {
        output.add(line);
        printer.accept(line);
    }

    public void setScreenAndShow(Screen next) {
        if (next == null && level == null) {
            next = new TitleScreen();
        }
        screen = next;
        if (next != null) {
            log("[Screen] " + next.getTitle().getString());
            next.init(this, width, height);
            ScreenEvents.AFTER_INIT.listeners().forEach(listener -> listener.afterInit(this, screen, width, height));
        }
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One game tick: queued tasks, the integrated server, the open screen, then the mods' client tick. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        if (server != null) {
            server.tickServer();
        }
        if (screen != null) {
            screen.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(this));
    }

    /** Draws one frame: the HUD elements in a world, then the open screen. */
    public GuiGraphicsExtractor render() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(width, height);
        if (level != null) {
            HudElementRegistry.elements().forEach(element -> element.extractRenderState(graphics, DeltaTracker.ZERO));
        }
        if (screen != null) {
            screen.extractRenderState(graphics, -1, -1, 0f);
        }
        return graphics;
    }

    /** The player typed a chat line; a line that starts with / runs as their command. */
    public void chat(String line) {
        if (serverPlayer != null && line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(serverPlayer.createCommandSourceStack(), line);
        }
    }

    public void joinWorld(String worldFolder) {
        disconnectFromWorld(Component.translatable("menu.savingLevel"));
        server = new IntegratedServer(gameDirectory.toPath().resolve("saves").resolve(worldFolder), PLAYER_NAME, this::log);
        server.start();
        serverPlayer = server.placeNewPlayer(PLAYER_NAME);
        serverPlayer.connection.client = payload -> ClientPlayNetworking.receive(this, payload);
        level = new ClientLevel(server);
        player = new LocalPlayer(this, PLAYER_NAME);
        setScreenAndShow(null);
        ClientPlayConnectionEvents.JOIN.listeners().forEach(listener -> listener.onPlayReady(connection, null, this));
        server.firePlayerJoin(serverPlayer);
    }

    public void disconnectFromWorld(Component reason) {
        if (server == null) {
            return;
        }
        ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(listener -> listener.onPlayDisconnect(connection, this));
        server.stopServer();
        server = null;
        serverPlayer = null;
        level = null;
        player = null;
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows(this);
    }

    public IntegratedServer getSingleplayerServer() {
        return server;
    }

    /** The server side of this client's player (the host's link for payloads). */
    public ServerPlayer getConnectionPlayer() {
        return serverPlayer;
    }

    public ServerData getCurrentServer() {
        return null;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
