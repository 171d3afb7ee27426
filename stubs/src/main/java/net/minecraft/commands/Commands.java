// Stand-in for net.minecraft.commands.Commands (Minecraft).
package net.minecraft.commands;

public class Commands {
}
