// Stand-in for Minecraft (a host no registry serves): the single-player server that runs inside the client.
package net.minecraft.client.server;

import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer(Path worldPath, String owner, Consumer<String> log) {
        super(worldPath, owner, log);
    }
}
