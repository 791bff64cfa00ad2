/*
 * Runs the game's main entry point with standard input replaced by scripted lines and standard
 * output captured. It checks that commands run as the player, that the plain chat line "hello"
 * prints nothing, and that the end of input stops the server with the world saved.
 */
package de.veldano.challengehub;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import net.minecraft.client.main.Main;

class LauncherTest {
    @Test
    void theStartCommandRunsTypedCommandsAsThePlayerAndStopsAtTheEndOfInput(@TempDir Path gameDir) throws Exception {
        // The real streams are kept so the finally block can restore them even if main throws.
        InputStream stdin = System.in;
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setIn(new ByteArrayInputStream("/challenge select no_jumping\n/challenge start\nhello\n/challenge status\n".getBytes(UTF_8)));
        System.setOut(new PrintStream(printed, true, UTF_8));
        try {
            Main.main(new String[]{gameDir.toString()});
        } finally {
            System.setIn(stdin);
            System.setOut(stdout);
        }
        // The typed "hello" yields no line, so exactly three lines are expected.
        assertEquals(List.of("[Screen] Title Screen", "[Player] Challenge started.", "[Player] Challenges: No Jumping (running)"),
                printed.toString(UTF_8).lines().toList());
        assertTrue(Files.isRegularFile(gameDir.resolve("saves/world/level.dat")), "the server stopped and saved the world");
    }
}
