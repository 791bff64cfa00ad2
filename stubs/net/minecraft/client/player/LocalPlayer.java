// Stand-in for Minecraft: the client's player.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public record LocalPlayer(Minecraft minecraft, String name) {
    public void sendSystemMessage(Component message) {
        // Logs instead of showing chat.
        minecraft.log("[" + name + "] " + message.getString());
    }
}
