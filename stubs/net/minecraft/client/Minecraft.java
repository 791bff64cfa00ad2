// Stand-in for Minecraft: the client. It runs worlds in an integrated server, ticks, draws the HUD
// and prints each message and screen title the player sees.
package net.minecraft.client;

import java.io.File;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Consumer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.*;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.*;
import net.minecraft.client.gui.screens.*;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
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
    /**
     * The GUI size is fixed at 480 by 270, while Minecraft takes it from the scaled window.
     */
    private final int width = 480;
    private final int height = 270;
    private IntegratedServer server;
    private ServerPlayer serverPlayer;

    private Minecraft(File gameDirectory, Consumer<String> printer) {
        this.gameDirectory = gameDirectory;
        this.printer = printer;
    }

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
        // The previous screen is replaced without the removed() call that Minecraft's setScreen
        // makes on it.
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

    public void chat(String line) {
        // Plain chat is dropped, and only / commands run, straight away on the integrated server.
        if (serverPlayer != null && line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(serverPlayer.createCommandSourceStack(), line);
        }
    }

    public void joinWorld(String worldFolder) {
        disconnectFromWorld(Component.translatable("menu.savingLevel"));
        server = new IntegratedServer(gameDirectory.toPath().resolve("saves").resolve(worldFolder), "Player", this::log);
        server.start();
        serverPlayer = server.placeNewPlayer("Player");
        serverPlayer.connection.client = payload -> ClientPlayNetworking.receive(this, payload);
        level = new ClientLevel(server);
        player = new LocalPlayer(this, "Player");
        setScreenAndShow(null);
        // This passes null as the PacketSender, which Fabric never does.
        ClientPlayConnectionEvents.JOIN.listeners().forEach(listener -> listener.onPlayReady(connection, null, this));
        server.firePlayerJoin(serverPlayer);
    }

    public void disconnectFromWorld(Component reason) {
        if (server == null) {
            return;
        }
        server.stopServer();
        ClientPlayConnectionEvents.DISCONNECT.listeners().forEach(listener -> listener.onPlayDisconnect(connection, this));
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

    // The server side of this client's player.
    public ServerPlayer getConnectionPlayer() {
        return serverPlayer;
    }

    public ServerData getCurrentServer() {
        // This is always null, as Minecraft gives in singleplayer, so nothing here acts as a
        // multiplayer server.
        return null;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }
}
