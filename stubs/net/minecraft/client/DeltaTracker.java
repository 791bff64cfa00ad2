// Stand-in for Minecraft: frame time.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = () -> 0f;

    float getGameTimeDeltaPartialTick();
}
