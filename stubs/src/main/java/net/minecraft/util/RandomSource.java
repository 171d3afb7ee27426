// Stand-in for net.minecraft.util.RandomSource (Minecraft): a random source over java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** The java.util.Random behind this source. */
    Random random();

    static RandomSource m_216327_() {
        return m_216335_(new Random().nextLong());
    }

    static RandomSource m_216335_(long seed) {
        Random random = new Random(seed);
        return () -> random;
    }

    default int m_188503_(int bound) {
        return random().nextInt(bound);
    }

    default double m_188500_() {
        return random().nextDouble();
    }

    default float m_188501_() {
        return random().nextFloat();
    }

}
