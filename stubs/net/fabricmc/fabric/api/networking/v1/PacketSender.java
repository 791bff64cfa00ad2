// Stand-in for Fabric API (a host no registry serves): sends payloads back on a connection.
package net.fabricmc.fabric.api.networking.v1;

public interface PacketSender {
}
