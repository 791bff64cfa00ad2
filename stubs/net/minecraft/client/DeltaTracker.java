// Stand-in for Minecraft (a host no registry serves): the time between frames.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = () -> 0f;

    float getGameTimeDeltaPartialTick();
}
