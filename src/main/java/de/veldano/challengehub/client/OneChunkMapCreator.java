package de.veldano.challengehub.client;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

public final class OneChunkMapCreator {

    // The shipped template is a blank placeholder (an empty level.dat); the game treats it as a
    // fresh world.
    private static final String TEMPLATE_ROOT = "/assets/challenge-hub/maps/one_chunk/";
    private static final String[] TEMPLATE_FILES = {"level.dat"};
    private static final String BASE_NAME = "One Chunk Challenge";

    private OneChunkMapCreator() {
    }

    public static Result createFromSourceWorld(Path gameDir) throws IOException {
        Path saves = gameDir.resolve("saves");
        Files.createDirectories(saves);

        // Free name: "One Chunk Challenge", then " (2)", " (3)" and so on.
        String folderName = BASE_NAME;
        for (int n = 2; Files.exists(saves.resolve(folderName)); n++) {
            folderName = BASE_NAME + " (" + n + ")";
        }

        Path target = saves.resolve(folderName);
        for (String file : TEMPLATE_FILES) {
            try (InputStream in = OneChunkMapCreator.class.getResourceAsStream(TEMPLATE_ROOT + file)) {
                if (in == null) {
                    throw new IOException("Map template file missing: " + TEMPLATE_ROOT + file);
                }
                // The folder is made only after a template file is found, so a missing level.dat
                // leaves no empty folder.
                Files.createDirectories(target);
                Files.copy(in, target.resolve(file));
            }
        }
        return new Result(folderName, "challenge-hub.map.status.done", folderName);
    }

    public record Result(String worldFolderName, String messageKey, String detail) {
    }
}
