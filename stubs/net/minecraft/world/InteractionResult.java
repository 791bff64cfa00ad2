// Stand-in for Minecraft (a host no registry serves): whether an interaction goes on, was done, or is refused.
package net.minecraft.world;

public enum InteractionResult {
    PASS, SUCCESS, FAIL
}
