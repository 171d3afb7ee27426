// Stand-in for net.minecraft.commands.CommandSourceStack (Minecraft).
package net.minecraft.commands;

public class CommandSourceStack {
}
