// Stand-in for net.minecraft.commands.arguments.EntityArgument (Minecraft).
package net.minecraft.commands.arguments;

public class EntityArgument {
}
