// Stand-in for Minecraft (a host no registry serves): the server's end of a player's connection.
package net.minecraft.server.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    /** Where clientbound payloads go after their codec; null for a player without a client. */
    public Consumer<CustomPacketPayload> client;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }
}
