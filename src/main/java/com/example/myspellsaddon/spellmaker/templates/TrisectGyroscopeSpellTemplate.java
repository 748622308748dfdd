/*
 * Registers the "trisect_gyroscope" template. Its cast fixes a straight path along the caster's
 * aim, cut short at the first block collider by a single raycast, and builds three axes. travel
 * then runs once per tick through DelayedTaskScheduler. Each step puts the centre at age ×
 * travelSpeed along the path and draws three rings with SpinningRingCageSpellTemplate.drawRing. It
 * then damages living entities in a cube around the centre. One HashSet, shared by every step of a
 * cast, records who has been hit. The loop stops when the caster fails its m_6084_ check or the
 * distance travelled passes the precomputed range.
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Trisect Gyroscope: three mutually perpendicular rings, each spinning about the next one's
 * axis, roll forward along the caster's aim until they reach their range or a block; every
 * entity the gyroscope sweeps through is hit once.
 */
public class TrisectGyroscopeSpellTemplate implements SpellMakerTemplate {
    /**
     * Passed to drawRing as the point count of each of the three rings.
     */
    private static final int RING_POINTS = 16;

    @Override public String id() { return "trisect_gyroscope"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Trisect Gyroscope"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:electric_spark", "Ring Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:lightning", "School"),
                ParamDef.floatParam("radius", 1.5f, "Gyroscope Radius"),
                ParamDef.floatParam("maxRange", 24f, "Max Travel Distance"),
                ParamDef.floatParam("travelSpeed", 0.8f, "Travel Speed (blocks/tick)"),
                ParamDef.floatParam("spinSpeed", 20f, "Ring Spin Speed (deg/tick)"),
                ParamDef.floatParam("damage", 6f, "Damage Per Entity (once per flight)"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        Vec3 origin = caster.m_146892_();
        Vec3 dir = caster.m_20154_().m_82541_();
        float maxRange = values.getFloat("maxRange", 24f);
        // The raycast runs once at cast time and ignores fluids. Blocks that change during the
        // flight do not move the stopping point.
        HitResult blockHit = level.m_45547_(new ClipContext(origin, origin.m_82549_(dir.m_82490_(maxRange)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        // range is the distance to the block hit, or maxRange on a miss. For example, a wall 10
        // blocks away gives range 10. With speed 0.8, ages 0 to 12 run (traveled 9.6), and age 13
        // (10.4) stops.
        double range = blockHit.m_6662_() != HitResult.Type.MISS ? origin.m_82554_(blockHit.m_82450_()) : maxRange;

        // The third axis is the normalized cross product of dir and side, so it is perpendicular
        // to both.
        Vec3 side = ParticleGeometryUtil.perpendicular(dir);
        Vec3[] axes = {dir, side, dir.m_82537_(side).m_82541_()};
        travel(level, caster, values, origin, dir, axes, range, 0, new HashSet<>());
    }

    private void travel(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 origin, Vec3 dir, Vec3[] axes,
                        double range, int age, Set<LivingEntity> alreadyHit) {
        // The test uses '>', so a step landing exactly on range still runs. A travelSpeed of zero
        // never exceeds range, so only the caster's m_6084_ check ends that loop.
        double traveled = age * values.getFloat("travelSpeed", 0.8f);
        if (!caster.m_6084_() || traveled > range) return;

        Vec3 center = origin.m_82549_(dir.m_82490_(traveled));
        float radius = values.getFloat("radius", 1.5f);
        // The spin angle is computed from age each step, not accumulated. The default of 20°/tick
        // gives a full turn every 18 ticks.
        double spin = Math.toRadians(age * values.getFloat("spinSpeed", 20f));
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:electric_spark"));
        for (int i = 0; i < 3; i++) {
            // each ring's axis turns about the next ring's axis: the gyroscope's gimbals
            Vec3 axis = ParticleGeometryUtil.rotateAroundAxis(axes[i], axes[(i + 1) % 3], spin);
            SpinningRingCageSpellTemplate.drawRing(level, particle, center, axis, radius, RING_POINTS);
        }

        float damage = values.getFloat("damage", 6f);
        String school = values.getString("school", "irons_spellbooks:lightning");
        // Hits are tested against a cube of half-size radius around the centre, not against the
        // ring shapes.
        AABB bounds = new AABB(center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius,
                center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, bounds, e -> e != caster && e.m_6084_())) {
            // Set.add returns false for an entity already hit, so each entity is damaged at most
            // once per cast. The set lives only in this cast's chain of scheduled calls.
            if (alreadyHit.add(target)) {
                SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, values);
            }
        }

        // Reschedules one tick later with the same path, axes and hit set, and age + 1.
        DelayedTaskScheduler.schedule(() -> travel(level, caster, values, origin, dir, axes, range, age + 1, alreadyHit), 1);
    }
}
