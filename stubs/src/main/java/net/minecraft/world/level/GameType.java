// Stand-in for net.minecraft.world.level.GameType (Minecraft).
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;
}
