// Stand-in of the host (RandomSource): only the members the mod calls, written from those calls.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** A seeded source: the same seed gives the same run. */
    static RandomSource create(long seed) { return new Seeded(seed); }

    double m_188500_();
    float m_188501_();
    int m_188503_(int bound);
    double m_188583_();

    final class Seeded implements RandomSource {
        private final Random random;
        Seeded(long seed) { this.random = new Random(seed); }
        @Override public double m_188500_() { return random.nextDouble(); }
        @Override public float m_188501_() { return random.nextFloat(); }
        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
        @Override public double m_188583_() { return random.nextGaussian(); }
    }
}
