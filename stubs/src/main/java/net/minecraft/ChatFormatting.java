// Stand-in for net.minecraft.ChatFormatting (Minecraft): chat colours and formats; toString() gives the § code.
package net.minecraft;

public enum ChatFormatting {
    GRAY('7', 0xAAAAAA),
    GREEN('a', 0x55FF55), AQUA('b', 0x55FFFF),
    LIGHT_PURPLE('d', 0xFF55FF), YELLOW('e', 0xFFFF55),
    BOLD('l', null), ITALIC('o', null),
    RESET('r', null);

    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    /** The RGB colour, or null for a format. */
    public Integer color() {
        return color;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
