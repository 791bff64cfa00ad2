// Stand-in for Minecraft (a host no registry serves): a multiplayer server entry.
package net.minecraft.client.multiplayer;

public class ServerData {
    public String ip;
}
