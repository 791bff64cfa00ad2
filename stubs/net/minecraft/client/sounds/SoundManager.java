// Stand-in for Minecraft: silent sounds.
package net.minecraft.client.sounds;

public class SoundManager {
}
