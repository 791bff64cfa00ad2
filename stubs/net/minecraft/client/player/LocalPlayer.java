// Stand-in for Minecraft (a host no registry serves): the client's player, whose chat the host prints.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public class LocalPlayer {
    private final Minecraft minecraft;
    private final String name;

    public LocalPlayer(Minecraft minecraft, String name) {
        this.minecraft = minecraft;
        this.name = name;
    }

    public void sendSystemMessage(Component message) {
        minecraft.log("[" + name + "] " + message.getString());
    }
}
