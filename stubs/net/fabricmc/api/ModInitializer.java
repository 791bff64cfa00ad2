// Stand-in for Fabric Loader (a host no registry serves): the "main" entrypoint.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
