// Stand-in for Fabric API: sends payloads.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
