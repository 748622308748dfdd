/*
 * Cages an area at the aimed point inside spinning vertical particle rings, pushes entities that
 * drift toward its edge back toward the centre, and damages those inside on an interval. cast
 * fixes the centre once and starts tick, which reschedules itself every game tick through
 * DelayedTaskScheduler until the caster fails the m_6084_ check or the duration runs out. The
 * static helpers ringPoint and drawRing turn an axis, a radius and an angle into points on a
 * circle. StarPrism, PyramidWard and TorusRing reuse them for their own shapes.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.ParticleGeometryUtil;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Spinning Ring Cage: vertical rings spin around a sphere at the aimed point. Anything that
 * tries to leave is pushed back inside, and everything caged takes damage at an interval.
 *
 * <p>Also holds the ring helpers the other ring-shaped templates share.
 */
public class SpinningRingCageSpellTemplate implements SpellMakerTemplate {
    /**
     * Number of straight segments drawRing uses for each cage ring on every tick.
     */
    private static final int RING_POINTS = 24;

    @Override public String id() { return "spinning_ring_cage"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Spinning Ring Cage"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:end_rod", "Ring Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:lightning", "School"),
                ParamDef.floatParam("targetDistance", 12f, "Max Target Range"),
                ParamDef.floatParam("radius", 3.5f, "Cage Radius"),
                ParamDef.intParam("ringCount", 3, "Number of Rings"),
                ParamDef.floatParam("spinSpeed", 6f, "Spin Speed (deg/tick)"),
                ParamDef.intParam("durationTicks", 100, "Duration (ticks)"),
                ParamDef.floatParam("containStrength", 0.5f, "Push-Back Strength on Escapees"),
                ParamDef.floatParam("damage", 3f, "Damage to Caged Entities"),
                ParamDef.intParam("damageIntervalTicks", 20, "Damage Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        // The centre is fixed at cast, one block above the targeted point, so the cage stays put
        // while the caster moves.
        Vec3 center = SpellMakerUtil.getTargetedPoint(level, caster, values.getFloat("targetDistance", 12f)).m_82520_(0, 1, 0);
        tick(level, caster, values, center, Math.max(1, values.getInt("durationTicks", 100)), 0);
    }

    private void tick(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 center, int durationTicks, int age) {
        if (!caster.m_6084_() || age >= durationTicks) return;

        // The radius is floored at 0.5 and the ring count is clamped to between 1 and 12.
        float radius = Math.max(0.5f, values.getFloat("radius", 3.5f));
        int ringCount = Math.max(1, Math.min(12, values.getInt("ringCount", 3)));
        double spin = Math.toRadians(age * values.getFloat("spinSpeed", 6f));
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:end_rod"));
        for (int r = 0; r < ringCount; r++) {
            // Ring axes are horizontal and spread over half a turn, because a ring around an axis
            // and one around its opposite are the same circle. With 3 rings the axes sit at 0°,
            // 60° and 120°, plus the spin.
            Vec3 axis = ParticleGeometryUtil.rotateAroundAxis(new Vec3(1, 0, 0), FractureCubeSpellTemplate.UP, Math.PI * r / ringCount + spin);
            drawRing(level, particle, center, axis, radius, RING_POINTS);
        }

        float containStrength = values.getFloat("containStrength", 0.5f);
        // Damage lands only on ages that are multiples of the interval, starting at age 0.
        boolean damageTick = age % Math.max(1, values.getInt("damageIntervalTicks", 20)) == 0;
        float damage = values.getFloat("damage", 3f);
        String school = values.getString("school", "irons_spellbooks:lightning");
        // With radius 3.5: reach is 5.25, entities between 2.8 and 5.25 are pushed, and those
        // within 3.5 are damaged on damage ticks. Anything between 2.8 and 3.5 gets both.
        double reach = radius * 1.5;
        AABB bounds = new AABB(center.f_82479_ - reach, center.f_82480_ - reach, center.f_82481_ - reach,
                center.f_82479_ + reach, center.f_82480_ + reach, center.f_82481_ + reach);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, bounds, e -> e != caster && e.m_6084_())) {
            Vec3 offset = target.m_20182_().m_82546_(center);
            double dist = offset.m_82553_();
            // The box corners extend past the sphere of radius reach, so entities there are
            // skipped.
            if (dist > reach) continue;
            // escaping the inner 80% of the cage pushes the entity back toward the centre
            if (dist > radius * 0.8 && dist > 0.01) {
                // Scaling the normalized outward offset by the negative strength makes the push
                // point toward the centre. The 0.01 guard keeps the normalization away from
                // near-zero offsets.
                target.m_20256_(offset.m_82541_().m_82490_(-containStrength));
                target.f_19864_ = true;
            }
            // Entities in the push band beyond radius are pushed but never damaged.
            if (damageTick && dist <= radius) {
                SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, false, 0, 0);
            }
        }

        DelayedTaskScheduler.schedule(() -> tick(level, caster, values, center, durationTicks, age + 1), 1);
    }

    /** The point at {@code angle} on the circle of {@code radius} around {@code axis} through {@code center}. */
    static Vec3 ringPoint(Vec3 center, Vec3 axis, double radius, double angle) {
        // Angle 0 lies along ParticleGeometryUtil.perpendicular(axis) scaled to radius, and other
        // angles rotate that point around axis.
        Vec3 start = ParticleGeometryUtil.perpendicular(axis).m_82490_(radius);
        return center.m_82549_(ParticleGeometryUtil.rotateAroundAxis(start, axis, angle));
    }

    /** Draws a circle around {@code axis} as {@code points} short particle segments. */
    static void drawRing(ServerLevel level, ParticleOptions particle, Vec3 center, Vec3 axis, double radius, int points) {
        // A null particle draws nothing.
        if (particle == null) return;
        Vec3 previous = ringPoint(center, axis, radius, 0);
        // The loop runs from 1 through points, so the last segment ends at angle 2π, back at the
        // start, which closes the circle. With 24 points each segment spans 15°.
        for (int i = 1; i <= points; i++) {
            Vec3 next = ringPoint(center, axis, radius, 2 * Math.PI * i / points);
            ParticleGeometryUtil.drawLine(level, particle, previous, next, 2);
            previous = next;
        }
    }
}
