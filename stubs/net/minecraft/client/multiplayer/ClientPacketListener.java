// Stand-in for Minecraft (a host no registry serves): the client's end of the connection.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
