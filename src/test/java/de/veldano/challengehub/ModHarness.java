/*
 * Gives the tests a shared static Minecraft and helpers to type chat lines, advance client ticks
 * and read the integrated server. Other helpers return the connected player, that server's
 * challenge session and the recorded output lines. Tests in a class share one game directory and
 * one running game, so each test's isolation comes from the reset and the fresh world in
 * openFreshWorld.
 */
package de.veldano.challengehub;

import de.veldano.challengehub.challenge.ChallengeLibraryConfig;
import de.veldano.challengehub.challenge.ChallengeSessionManager;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Starts the stand-in game with the mod once per test class (each class runs in its own JVM), and
 * opens a fresh single-player world with default settings before each test.
 */
abstract class ModHarness {
    /**
     * JUnit fills this static field before bootGame runs. Config, saves and exports for the whole
     * class are written under it.
     */
    @TempDir
    static Path gameDir;
    static Minecraft minecraft;
    /**
     * Each test gets a new world name (world0, world1, ...) and so never reopens an earlier test's
     * save.
     */
    private static int worlds;

    @BeforeAll
    static void bootGame() {
        // The line callback drops every line, so tests read the recorded lines through
        // minecraft.output.
        minecraft = Minecraft.boot(gameDir, line -> { });
    }

    @BeforeEach
    void openFreshWorld() {
        // The settings are reset before the join, so the new world starts under defaults, for
        // example with auto-start off.
        ChallengeLibraryConfig.resetAllSettings();
        minecraft.joinWorld("world" + worlds++);
        // Lines printed while joining are cleared, so lastLine and count see only the test's own
        // output.
        minecraft.output.clear();
    }

    static void type(String... lines) {
        for (String line : lines) {
            minecraft.chat(line);
        }
    }

    static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            minecraft.tick();
        }
    }

    static MinecraftServer server() {
        return minecraft.getSingleplayerServer();
    }

    static ServerPlayer player() {
        return minecraft.getConnectionPlayer();
    }

    static ChallengeSessionManager.Session session() {
        return ChallengeSessionManager.get(server());
    }

    static List<String> output() {
        return minecraft.output;
    }

    static String lastLine() {
        // Fails if nothing has been printed since the world opened.
        return output().get(output().size() - 1);
    }
}
