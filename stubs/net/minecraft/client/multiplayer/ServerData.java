// Stand-in for Minecraft: a server entry.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String ip;
}
