// Stand-in for Minecraft: the client's world.
package net.minecraft.client.multiplayer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final MinecraftServer server;

    public ClientLevel(MinecraftServer server) {
        this.server = server;
    }

    @Override
    public long getGameTime() {
        // Uses the server's clock, not a client-synced copy.
        return server.getGameTime();
    }

    @Override
    public MinecraftServer getServer() {
        return null;
    }
}
