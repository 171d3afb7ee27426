// Stand-in for net.minecraft.network.chat.Style (Minecraft): colour, bold and italic of a text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(Integer color, Boolean bold, Boolean italic) {
    public static final Style f_131099_ = new Style(null, null, null);

    public Style m_178520_(int rgb) {
        return new Style(rgb, bold, italic);
    }

    public Style m_131136_(Boolean b) {
        return new Style(color, b, italic);
    }

    public Style m_131155_(Boolean i) {
        return new Style(color, bold, i);
    }

    public Style m_131157_(ChatFormatting format) {
        return switch (format) {
            case BOLD -> m_131136_(true);
            case ITALIC -> m_131155_(true);
            case RESET -> f_131099_;
            // A colourless format other than bold, italic or reset is ignored here, while
            // Minecraft sets its matching flag.
            default -> format.color() == null ? this : m_178520_(format.color());
        };
    }
}
