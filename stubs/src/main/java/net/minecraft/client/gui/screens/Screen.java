// Stand-in for net.minecraft.client.gui.screens.Screen (Minecraft).
package net.minecraft.client.gui.screens;

public class Screen {
}
