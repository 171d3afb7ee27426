// Stand-in for net.minecraft.client.gui.screens.Screen (Minecraft): a GUI screen with size, font and input hooks.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Screen {
    private final Component title;
    protected int f_96543_;
    protected int f_96544_;
    protected Font f_96547_;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Called by Minecraft when the screen is opened. */
    public void init(Font font, int width, int height) {
        this.f_96547_ = font;
        this.f_96543_ = width;
        this.f_96544_ = height;
    }

    public Component getTitle() {
        return title;
    }

    public boolean m_7043_() {
        return true;
    }

    /**
     * Draws nothing; Minecraft's Screen renders its widgets here.
     */
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }

    public void m_280273_(GuiGraphics guiGraphics) {
        guiGraphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    /**
     * Ignores every key; Minecraft's Screen closes itself on Escape.
     */
    public boolean m_7920_(int keyCode, int scanCode, int modifiers) {
        return false;
    }
}
