// Stand-in for Minecraft (a host no registry serves): opens a world folder under saves/ in the integrated server.
package net.minecraft.client.gui.screens.worldselection;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public class WorldOpenFlows {
    private final Minecraft minecraft;

    public WorldOpenFlows(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void openWorld(String worldFolder, Runnable onCancel) {
        if (!Files.isRegularFile(saves().resolve(worldFolder).resolve("level.dat"))) {
            onCancel.run();
            return;
        }
        minecraft.joinWorld(worldFolder);
    }

    /** Makes a new folder named after the world, numbered when taken, and opens it. */
    public void createFreshLevel(String name) {
        String folder = name;
        for (int i = 1; Files.exists(saves().resolve(folder)); i++) {
            folder = name + " (" + i + ")";
        }
        minecraft.joinWorld(folder);
    }

    private Path saves() {
        return minecraft.gameDirectory.toPath().resolve("saves");
    }
}
