// Stand-in for Minecraft: the launcher. It opens "world" in the game folder (argument, default "run"),
// ticks 20 times a second, runs each typed /command and stops at end of input.
package net.minecraft.client.main;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.*;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class Main {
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
