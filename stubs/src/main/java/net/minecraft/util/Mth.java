// Stand-in for net.minecraft.util.Mth (Minecraft).
package net.minecraft.util;

public class Mth {
}
