// Stand-in for Minecraft (a host no registry serves): the registries commands may look up.
package net.minecraft.commands;

public class CommandBuildContext {
}
