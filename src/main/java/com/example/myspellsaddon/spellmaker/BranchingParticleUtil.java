package com.example.myspellsaddon.spellmaker;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Helper utilities for branching particle effects.
 *
 * <p>This class wraps several operations commonly used when spawning particle effects
 * or dealing damage. All methods operate on a {@link ServerLevel}.
 */
public final class BranchingParticleUtil {
    private BranchingParticleUtil() {
    }

    /**
     * Functional interface describing a position along a path.
     */
    @FunctionalInterface
    public interface PointFunction {
        /**
         * Evaluates the point along the path at the given parameter.
         *
         * @param t normalised parameter between 0.0 and 1.0.
         * @return the position in world space.
         */
        Vec3 point(double t);
    }

    /**
     * Draws a particle trail along a supplied path using short line segments.
     *
     * @param level     server level that owns the particle effect.
     * @param particle  particle type to emit; nothing is drawn if null.
     * @param path      path function returning positions for t in [0, 1].
     * @param segments  number of segments along the path (minimum two).
     */
    public static void drawPath(ServerLevel level, ParticleOptions particle, PointFunction path, int segments) {
        if (particle == null) {
            return;
        }
        int steps = Math.max(2, segments);
        Vec3 previous = path.point(0.0D);
        for (int i = 1; i <= steps; i++) {
            double t = (double) i / (double) steps;
            Vec3 next = path.point(t);
            SpellMakerUtil.spawnParticleLine(level, particle, previous, next, Math.max(2, (int) (previous.m_82554_(next) * 3.0D)));
            previous = next;
        }
    }

    /**
     * Spawns a cloud of lightweight sparks around a point.
     *
     * @param level    server level.
     * @param particle particle variant to use; nothing is spawned if null.
     * @param center   centre of the cloud.
     * @param radius   approximate radius in blocks.
     * @param count    number of sparks to spawn.
     * @param random   random generator supplied by the caller.
     */
    public static void drawSparkCloud(ServerLevel level, ParticleOptions particle, Vec3 center, double radius, int count,
                                      RandomSource random) {
        if (particle == null) {
            return;
        }
        for (int i = 0; i < count; i++) {
            double offsetX = (random.m_188583_() * radius);
            double offsetY = (random.m_188583_() * radius * 0.65D);
            double offsetZ = (random.m_188583_() * radius);
            level.m_8767_(particle, center.f_82479_ + offsetX, center.f_82480_ + offsetY, center.f_82481_ + offsetZ, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    /**
     * Damages all living entities other than the caster within a spherical radius.
     *
     * @param level  server level.
     * @param caster caster triggering the effect.
     * @param center centre of the damage sphere.
     * @param radius radius around the centre.
     * @param damage base damage amount.
     * @param school spell school identifier.
     */
    public static void damageArea(ServerLevel level, LivingEntity caster, Vec3 center, double radius, float damage,
                                  String school) {
        AABB bounds = new AABB(center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius,
                center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, bounds, entity -> entity != caster && entity.m_6084_());
        double radiusSq = radius * radius;
        for (LivingEntity target : targets) {
            if (target.m_20238_(center) <= radiusSq) {
                SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, false, 0, 0);
            }
        }
    }

    /**
     * Computes an arbitrary perpendicular vector to the supplied direction.
     *
     * @param direction vector to base the perpendicular vector on.
     * @return normalised perpendicular vector.
     */
    public static Vec3 perpendicular(Vec3 direction) {
        Vec3 normalized = direction.m_82541_();
        Vec3 reference = Math.abs(normalized.f_82480_) < 0.9D ? new Vec3(0.0D, 1.0D, 0.0D) : new Vec3(1.0D, 0.0D, 0.0D);
        return normalized.m_82537_(reference).m_82541_();
    }
}
