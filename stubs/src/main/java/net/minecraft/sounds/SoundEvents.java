// Stand-in for net.minecraft.sounds.SoundEvents (Minecraft).
package net.minecraft.sounds;

public class SoundEvents {
}
