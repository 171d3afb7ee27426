// Stand-in for net.minecraft.client.gui.Font (Minecraft): the font handed to draw calls.
package net.minecraft.client.gui;

public class Font {
}
