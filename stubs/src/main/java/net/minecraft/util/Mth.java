// Stand-in for net.minecraft.util.Mth (Minecraft): small math helpers.
package net.minecraft.util;

import net.minecraft.core.BlockPos;

public class Mth {
    /** A deterministic seed for a block position. */
    public static long m_14057_(BlockPos pos) {
        return pos.m_123341_() * 73856093L ^ pos.m_123342_() * 19349663L ^ pos.m_123343_() * 83492791L;
    }

    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }
}
