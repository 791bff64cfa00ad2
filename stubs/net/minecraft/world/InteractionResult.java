// Stand-in for Minecraft: an interaction result.
package net.minecraft.world;

public enum InteractionResult {
    PASS, SUCCESS, FAIL
}
