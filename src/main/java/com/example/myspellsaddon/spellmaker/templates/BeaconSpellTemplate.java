/*
 * Beacon is a self-rescheduling effect. cast fixes the pillar base once with
 * SpellMakerUtil.getTargetedPoint and calls tick at age 0. Each tick redraws the pillar and then
 * schedules the next call one tick later, with age plus one, through DelayedTaskScheduler. The
 * chain ends when age reaches the duration or when caster.m_6084_() is false. Every setting is
 * read from ParamValues again on each call rather than captured once at cast time.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Beacon: raises a pillar of light at the aimed point for a while. Each pulse damages every
 * living entity but the caster within the pillar's radius and applies an effect to it.
 */
public class BeaconSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "beacon"; }
    @Override public String displayName() { return "Beacon"; }

    @Override
    public List<ParamDef> params() {
        // The list is wrapped in an ArrayList because the List.of result cannot grow, and the
        // shared spell-only params are appended after it.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:end_rod", "Pillar Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:holy", "School"),
                ParamDef.floatParam("targetDistance", 16f, "Max Target Range"),
                ParamDef.floatParam("radius", 3f, "Radius"),
                ParamDef.floatParam("beamHeight", 12f, "Pillar Height"),
                ParamDef.intParam("durationTicks", 100, "Duration (ticks)"),
                ParamDef.intParam("pulseIntervalTicks", 20, "Pulse Interval (ticks)"),
                ParamDef.floatParam("damage", 3f, "Damage Per Pulse"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)"),
                ParamDef.mobEffectParam("effect", "minecraft:slowness", "Effect Per Pulse"),
                ParamDef.intParam("effectDurationTicks", 40, "Effect Duration (ticks)"),
                ParamDef.intParam("effectAmplifier", 0, "Effect Amplifier")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When the bound-spell override reports true, no point is targeted and no pillar is
        // started.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        Vec3 base = SpellMakerUtil.getTargetedPoint(level, caster, values.getFloat("targetDistance", 16f));
        // The duration is clamped to at least 1, so a zero or negative setting still runs the
        // single age-0 tick and its pulse.
        tick(level, caster, values, base, Math.max(1, values.getInt("durationTicks", 100)), 0);
    }

    private void tick(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 base, int durationTicks, int age) {
        // This check comes before any drawing, so the call with age equal to the duration draws
        // nothing. The default of 100 runs ages 0 through 99.
        if (!caster.m_6084_() || age >= durationTicks) return;

        float radius = values.getFloat("radius", 3f);
        // The pillar is at least one block tall. Its line gets beamHeight × 2 points, so a height
        // of 12 draws 24.
        float beamHeight = Math.max(1f, values.getFloat("beamHeight", 12f));
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:end_rod"));
        // If the particle id does not resolve, the pillar is invisible but pulses still damage and
        // apply effects.
        if (particle != null) {
            SpellMakerUtil.spawnParticleLine(level, particle, base, base.m_82520_(0, beamHeight, 0), (int) (beamHeight * 2));
        }

        // A pulse fires at age 0 and at every interval after it. The defaults of 100 and 20 give
        // pulses at 0, 20, 40, 60 and 80, five in all. The interval is clamped to 1 so the modulo
        // never divides by zero.
        if (age % Math.max(1, values.getInt("pulseIntervalTicks", 20)) == 0) {
            if (particle != null) {
                level.m_8767_(particle, base.f_82479_, base.f_82480_ + 0.2, base.f_82481_, 20, radius * 0.4, 0.1, radius * 0.4, 0.02);
            }
            float damage = values.getFloat("damage", 3f);
            String school = values.getString("school", "irons_spellbooks:holy");
            MobEffect effect = SpellMakerUtil.resolveMobEffect(values.getResourceLocation("effect", "minecraft:slowness"));
            // The search box runs from one block below the base to beamHeight above it. It is
            // square, so its corners are trimmed by the circle test below.
            AABB pillar = new AABB(base.f_82479_ - radius, base.f_82480_ - 1, base.f_82481_ - radius,
                    base.f_82479_ + radius, base.f_82480_ + beamHeight, base.f_82481_ + radius);
            for (LivingEntity target : level.m_6443_(LivingEntity.class, pillar, e -> e != caster && e.m_6084_())) {
                double dx = target.m_20185_() - base.f_82479_;
                double dz = target.m_20189_() - base.f_82481_;
                // This is a horizontal circle test that ignores height. With radius 3, a target at
                // dx 2 and dz 2.5 gives 4 + 6.25 = 10.25 > 9, so it is skipped even though it lies
                // inside the box.
                if (dx * dx + dz * dz > radius * radius) continue;
                SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, values);
                if (effect != null) {
                    // The effect lasts at least 1 tick with an amplifier of at least 0, and it is
                    // applied only when the effect id resolved.
                    target.m_7292_(new MobEffectInstance(effect, Math.max(1, values.getInt("effectDurationTicks", 40)),
                            Math.max(0, values.getInt("effectAmplifier", 0)), false, true));
                }
            }
        }

        // Rescheduling happens after every live tick; the lambda carries the same base and
        // duration forward.
        DelayedTaskScheduler.schedule(() -> tick(level, caster, values, base, durationTicks, age + 1), 1);
    }
}
