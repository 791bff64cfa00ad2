// Stand-in for Minecraft: opens worlds in saves/.
package net.minecraft.client.gui.screens.worldselection;

import java.nio.file.*;
import net.minecraft.client.Minecraft;

public record WorldOpenFlows(Minecraft minecraft) {
    public void openWorld(String worldFolder, Runnable onCancel) {
        if (!Files.isRegularFile(saves().resolve(worldFolder).resolve("level.dat"))) {
            onCancel.run();
            return;
        }
        minecraft.joinWorld(worldFolder);
    }

    /**
     * Minecraft's version also takes level settings and options; this one takes only a name.
     */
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
