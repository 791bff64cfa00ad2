// Stand-in for Fabric Loader (a host no registry serves): the "client" entrypoint.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
