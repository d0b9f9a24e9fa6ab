// Stand-in for Minecraft 1.20.1's RandomSource (seeded random numbers).
package net.minecraft.util;

import java.util.Random;

/**
 * Only three draws exist here; Minecraft's RandomSource also offers nextLong, nextBoolean,
 * nextGaussian, setSeed and fork.
 */
public interface RandomSource {
    int nextInt(int bound);
    float nextFloat();
    double nextDouble();

    default int m_188503_(int bound) { return nextInt(bound); }
    default float m_188501_() { return nextFloat(); }
    default double m_188500_() { return nextDouble(); }

    static RandomSource create() { return create(new Random().nextLong()); }

    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override public int nextInt(int bound) {
                if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
                return r.nextInt(bound);
            }
            @Override public float nextFloat() { return r.nextFloat(); }
            @Override public double nextDouble() { return r.nextDouble(); }
        };
    }

    static RandomSource m_216335_(long seed) { return create(seed); }
}
