// Stand-in for Minecraft (a host no registry serves): plays sounds (silently here).
package net.minecraft.client.sounds;

public class SoundManager {
}
