// Stand-in for net.minecraft.sounds.SoundSource (Minecraft).
package net.minecraft.sounds;

public enum SoundSource {
    HOSTILE, NEUTRAL, PLAYERS, AMBIENT;
}
