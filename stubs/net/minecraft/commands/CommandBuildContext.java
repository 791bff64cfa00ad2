// Stand-in for Minecraft: command registries.
package net.minecraft.commands;

public class CommandBuildContext {
}
