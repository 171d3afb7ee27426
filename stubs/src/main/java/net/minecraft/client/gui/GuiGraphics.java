// Stand-in for net.minecraft.client.gui.GuiGraphics (Minecraft).
package net.minecraft.client.gui;

public class GuiGraphics {
}
