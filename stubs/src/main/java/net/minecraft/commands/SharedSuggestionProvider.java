// Stand-in for net.minecraft.commands.SharedSuggestionProvider (Minecraft).
package net.minecraft.commands;

public interface SharedSuggestionProvider {
}
