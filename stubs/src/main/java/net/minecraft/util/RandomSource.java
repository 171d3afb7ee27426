// Stand-in for net.minecraft.util.RandomSource (Minecraft).
package net.minecraft.util;

public interface RandomSource {
}
