// Stand-in for net.minecraft.world.level.GameType (Minecraft): the game modes.
package net.minecraft.world.level;

import java.util.Locale;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String m_46405_() {
        return name().toLowerCase(Locale.ROOT);
    }

    /** The mode with this name ("survival", ...), or SURVIVAL. */
    public static GameType byName(String name) {
        for (GameType type : values()) {
            if (type.m_46405_().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return SURVIVAL;
    }
}
