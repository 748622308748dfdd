/*
 * Gives a sideways and vertical offset for a moving object at a given age under a named path
 * pattern. It then turns that offset into a world vector by scaling two supplied basis vectors.
 */
package com.example.myspellsaddon.spellmaker;

import net.minecraft.world.phys.Vec3;

public final class TrajectoryPatterns {
    public static final String STRAIGHT = "straight";
    public static final String SPIRAL = "spiral";
    public static final String ZIGZAG = "zigzag";
    public static final String WAVE = "wave";

    public static final String[] ALL = {STRAIGHT, SPIRAL, ZIGZAG, WAVE};

    private TrajectoryPatterns() {}

    /** Returns a local [right, up] offset at a given tick. */
    public static double[] offset(String pattern, int ticksAlive, double amplitude, double frequency) {
        // The phase grows linearly with age: frequency 0.2 at tick 10 gives 2 radians.
        double t = ticksAlive * frequency;
        return switch (pattern == null ? STRAIGHT : pattern) {
            // Spiral traces a circle of radius amplitude, zigzag swings only sideways and wave
            // swings only vertically.
            case SPIRAL -> new double[]{ Math.cos(t) * amplitude, Math.sin(t) * amplitude };
            case ZIGZAG -> new double[]{ Math.sin(t) * amplitude, 0.0 };
            case WAVE -> new double[]{ 0.0, Math.sin(t) * amplitude };
            // Straight, null and any unrecognised name give no offset.
            default -> new double[]{ 0.0, 0.0 };
        };
    }

    /** Converts local offset to world offset using the given basis vectors. */
    public static Vec3 toWorld(double[] local, Vec3 right, Vec3 up) {
        return right.m_82490_(local[0]).m_82549_(up.m_82490_(local[1]));
    }
}
