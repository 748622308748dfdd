package com.example.myspellsaddon.spellmaker;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Procedural geometry and damage helpers for Spell Maker effects.
 *
 * <p>The particle and damage methods operate on a {@link ServerLevel}.
 */
public final class ParticleGeometryUtil {
    private ParticleGeometryUtil() {
    }

    /**
     * Rotates a point around an arbitrary axis passing through the origin.
     *
     * @param point       point to rotate.
     * @param axis        axis of rotation (need not be normalised).
     * @param angleRadians rotation angle in radians.
     * @return rotated point.
     */
    public static Vec3 rotateAroundAxis(Vec3 point, Vec3 axis, double angleRadians) {
        Vec3 normalizedAxis = axis.m_82541_();
        double cos = Math.cos(angleRadians);
        double sin = Math.sin(angleRadians);
        Vec3 cross = normalizedAxis.m_82537_(point);
        double dot = normalizedAxis.m_82526_(point);
        return point.m_82490_(cos)
                .m_82549_(cross.m_82490_(sin))
                .m_82549_(normalizedAxis.m_82490_(dot * (1.0 - cos)));
    }

    /**
     * Computes a unit vector perpendicular to the supplied direction.
     */
    public static Vec3 perpendicular(Vec3 direction) {
        Vec3 normalized = direction.m_82541_();
        Vec3 reference = Math.abs(normalized.f_82480_) < 0.9 ? new Vec3(0.0, 1.0, 0.0) : new Vec3(1.0, 0.0, 0.0);
        return normalized.m_82537_(reference).m_82541_();
    }

    /**
     * Draws a server-side particle line using samples along the segment.
     */
    public static void drawLine(ServerLevel level, ParticleOptions particle, Vec3 start, Vec3 end, int samples) {
        if (particle == null) {
            return;
        }
        SpellMakerUtil.spawnParticleLine(level, particle, start, end, Math.max(2, samples));
    }

    /**
     * Damages living entities along a line segment and emits a matching particle trail.
     */
    public static void damageLine(ServerLevel level, LivingEntity caster, Vec3 start, Vec3 end, float damage,
                                  String school, ParticleOptions particle) {
        drawLine(level, particle, start, end, Math.max(3, (int) (start.m_82554_(end) * 3.0)));
        List<LivingEntity> targets = SpellMakerUtil.gatherAlongLine(level, start, end, caster);
        for (LivingEntity target : targets) {
            SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, false, 0, 0);
        }
    }

    /**
     * Damages all living entities other than the caster within a radius of a point.
     */
    public static void damagePoint(ServerLevel level, LivingEntity caster, Vec3 center, double radius, float damage,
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
}
