/*
 * Surrounds the caster with a spinning torus drawn as particle circles placed around a horizontal
 * ring, and damages entities whose mid-height point lies inside the torus tube. cast starts tick,
 * which reschedules itself every game tick through DelayedTaskScheduler until the caster fails the
 * m_6084_ check or the duration ends. Each tick recentres the torus on the caster, draws one tube
 * circle per segment with SpinningRingCageSpellTemplate.drawRing, and on interval ticks tests
 * nearby entities against the torus.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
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
 * Torus Ring: a spinning torus of particle circles around the caster's waist that follows
 * them; anything inside the torus tube takes damage at an interval.
 */
public class TorusRingSpellTemplate implements SpellMakerTemplate {
    /**
     * Number of segments in each small tube circle passed to drawRing.
     */
    private static final int TUBE_POINTS = 8;

    @Override public String id() { return "torus_ring"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Torus Ring"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:flame", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("majorRadius", 4f, "Ring Radius"),
                ParamDef.floatParam("minorRadius", 1f, "Tube Radius"),
                ParamDef.intParam("tubeSegments", 12, "Tube Circles Around the Ring"),
                ParamDef.floatParam("spinSpeed", 8f, "Spin Speed (deg/tick)"),
                ParamDef.intParam("durationTicks", 80, "Duration (ticks)"),
                ParamDef.floatParam("damage", 3f, "Damage Inside Tube"),
                ParamDef.intParam("damageIntervalTicks", 10, "Damage Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;
        tick(level, caster, values, Math.max(1, values.getInt("durationTicks", 80)), 0);
    }

    private void tick(ServerLevel level, LivingEntity caster, ParamValues values, int durationTicks, int age) {
        if (!caster.m_6084_() || age >= durationTicks) return;

        Vec3 center = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.5, 0);
        float majorRadius = values.getFloat("majorRadius", 4f);
        float minorRadius = values.getFloat("minorRadius", 1f);
        // Tube circles are clamped to between 3 and 48.
        int segments = Math.max(3, Math.min(48, values.getInt("tubeSegments", 12)));
        double spin = Math.toRadians(age * values.getFloat("spinSpeed", 8f));
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:flame"));

        // each tube circle sits on the ring and turns around the ring's tangent there
        for (int i = 0; i < segments; i++) {
            double theta = spin + 2 * Math.PI * i / segments;
            // Each tube circle's centre lies on the horizontal ring of radius majorRadius at angle
            // theta around center.
            Vec3 tubeCenter = center.m_82520_(Math.cos(theta) * majorRadius, 0, Math.sin(theta) * majorRadius);
            // This is the ring's direction of travel at theta. Drawing around it puts each tube
            // circle in the vertical plane through center, so together the circles trace the torus
            // surface.
            Vec3 tangent = new Vec3(-Math.sin(theta), 0, Math.cos(theta));
            SpinningRingCageSpellTemplate.drawRing(level, particle, tubeCenter, tangent, minorRadius, TUBE_POINTS);
        }

        // Damage is checked only on ages divisible by the interval, starting at age 0.
        if (age % Math.max(1, values.getInt("damageIntervalTicks", 10)) == 0) {
            float damage = values.getFloat("damage", 3f);
            String school = values.getString("school", "irons_spellbooks:fire");
            // The box is a coarse prefilter covering the torus horizontally, with one extra block
            // of height above and below the tube, and the exact tube test follows.
            double reach = majorRadius + minorRadius;
            AABB bounds = new AABB(center.f_82479_ - reach, center.f_82480_ - minorRadius - 1, center.f_82481_ - reach,
                    center.f_82479_ + reach, center.f_82480_ + minorRadius + 1, center.f_82481_ + reach);
            for (LivingEntity target : level.m_6443_(LivingEntity.class, bounds, e -> e != caster && e.m_6084_())) {
                // Each target is tested at a point raised by half its m_20206_, relative to the
                // torus centre.
                Vec3 offset = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0).m_82546_(center);
                // fromRing is the horizontal distance from the axis minus majorRadius, which is
                // negative inside the ring's hole.
                double fromRing = Math.sqrt(offset.f_82479_ * offset.f_82479_ + offset.f_82481_ * offset.f_82481_) - majorRadius;
                // Example with major 4 and minor 1: a point at horizontal distance 4.5 and height
                // offset 0.5 gives 0.25 + 0.25 = 0.5 ≤ 1, so it is hit. A point on the axis gives
                // 16, so it is not.
                if (fromRing * fromRing + offset.f_82480_ * offset.f_82480_ <= minorRadius * minorRadius) {
                    SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, false, 0, 0);
                }
            }
        }

        // Rescheduling one tick later with age + 1 keeps the spin and the damage timing tied to
        // the age count.
        DelayedTaskScheduler.schedule(() -> tick(level, caster, values, durationTicks, age + 1), 1);
    }
}
