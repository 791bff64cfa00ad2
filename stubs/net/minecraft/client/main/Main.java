// Stand-in for Minecraft (a host no registry serves): the launcher. It starts the client with the mods in the game folder
// (first argument, default "run"), opens the single-player world "world" (created when missing),
// ticks 20 times a second, runs every typed line that starts with / as the player's command, and
// stops the server at the end of input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        ScheduledExecutorService gameThread = Executors.newSingleThreadScheduledExecutor();
        Minecraft minecraft = gameThread.submit(() -> {
            Minecraft client = Minecraft.boot(Path.of(args.length > 0 ? args[0] : "run"), System.out::println);
            client.joinWorld("world");
            return client;
        }).get();
        gameThread.scheduleAtFixedRate(minecraft::tick, 50, 50, TimeUnit.MILLISECONDS);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            String command = line.trim();
            if (command.startsWith("/")) {
                gameThread.submit(() -> minecraft.chat(command)).get();
            }
        }
        gameThread.submit(() -> minecraft.disconnectFromWorld(Component.literal("end of input"))).get();
        gameThread.shutdownNow();
    }
}
