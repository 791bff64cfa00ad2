// Stand-in for Minecraft: the single-player server.
package net.minecraft.client.server;

import java.nio.file.Path;
import java.util.function.Consumer;
import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(Path worldPath, String owner, Consumer<String> log) {
        super(worldPath, owner, log);
    }
}
