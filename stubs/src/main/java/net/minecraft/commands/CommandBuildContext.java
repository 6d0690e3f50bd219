// Stand-in for Minecraft's CommandBuildContext (not the real interface): registry access for
// command arguments, unused here.
package net.minecraft.commands;

public class CommandBuildContext {
}
