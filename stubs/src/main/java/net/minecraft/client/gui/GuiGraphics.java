// Stand-in for net.minecraft.client.gui.GuiGraphics (Minecraft): records the text and boxes drawn, one line each.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final List<String> lines = new ArrayList<>();

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    /**
     * Records the centre x as given; Minecraft's version subtracts half the text width.
     */
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        lines.add(String.format("text (%d,%d) #%08X %s", centerX, y, color, text));
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        lines.add(String.format("fill (%d,%d)-(%d,%d) #%08X", x1, y1, x2, y2, color));
    }

    public void m_280637_(int x, int y, int width, int height, int color) {
        lines.add(String.format("outline (%d,%d)-(%d,%d) #%08X", x, y, x + width, y + height, color));
    }

    public List<String> lines() {
        return lines;
    }
}
