/*
 * Dodecahedron Prison targets the nearest living entity. cast finds that entity, applies the
 * effect once, and starts tick with the entity's position as a fixed anchor. Each tick pins the
 * target at the anchor, draws a dodecahedron rotating around its mid-height, damages it on
 * interval ticks, and reschedules itself through DelayedTaskScheduler. When age reaches the
 * duration, a shatter burst ends the chain. The vertex and edge tables are static and shared by
 * every cast. The chain checks only target.m_6084_(), not the caster, and stops with no shatter if
 * that check fails.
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
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Dodecahedron Prison: the nearest entity in range is sealed inside a turning dodecahedron,
 * held in place and afflicted with an effect, taking damage at an interval; when the prison
 * expires it shatters in a damaging burst.
 */
public class DodecahedronPrisonSpellTemplate implements SpellMakerTemplate {
    /**
     * PHI is the golden ratio, about 1.618.
     */
    private static final double PHI = (1 + Math.sqrt(5)) / 2;
    /**
     * There are 20 vertices: the 8 cube corners plus the cyclic permutations of (0, ±1/φ, ±φ).
     * These are the standard coordinates of a regular dodecahedron with edge length 2/φ, about
     * 1.236.
     */
    private static final double[][] DODECAHEDRON = {
            {1, 1, 1}, {1, 1, -1}, {1, -1, 1}, {1, -1, -1}, {-1, 1, 1}, {-1, 1, -1}, {-1, -1, 1}, {-1, -1, -1},
            {0, 1 / PHI, PHI}, {0, 1 / PHI, -PHI}, {0, -1 / PHI, PHI}, {0, -1 / PHI, -PHI},
            {1 / PHI, PHI, 0}, {1 / PHI, -PHI, 0}, {-1 / PHI, PHI, 0}, {-1 / PHI, -PHI, 0},
            {PHI, 0, 1 / PHI}, {PHI, 0, -1 / PHI}, {-PHI, 0, 1 / PHI}, {-PHI, 0, -1 / PHI}
    };
    /**
     * The edges are index pairs into DODECAHEDRON, computed once at class load so each tick only
     * walks the list.
     */
    private static final int[][] DODECAHEDRON_EDGES = FractureCubeSpellTemplate.edgesOf(DODECAHEDRON, 1.01);

    @Override public String id() { return "dodecahedron_prison"; }
    @Override public TemplateCategory category() { return TemplateCategory.TARGET_REQUIRED; }
    @Override public String displayName() { return "Dodecahedron Prison"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:witch", "Prison Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:ender", "School"),
                ParamDef.floatParam("targetDistance", 10f, "Max Target Range"),
                ParamDef.floatParam("size", 1f, "Prison Size"),
                ParamDef.intParam("durationTicks", 80, "Imprisonment Duration (ticks)"),
                ParamDef.floatParam("damage", 3f, "Damage Per Interval"),
                ParamDef.intParam("damageIntervalTicks", 20, "Damage Interval (ticks)"),
                ParamDef.mobEffectParam("effect", "minecraft:nausea", "Effect on Prisoner"),
                ParamDef.intParam("effectDurationTicks", 120, "Effect Duration (ticks)"),
                ParamDef.intParam("effectAmplifier", 0, "Effect Amplifier"),
                ParamDef.floatParam("shatterDamage", 8f, "Shatter Damage on Expiry")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        LivingEntity target = SpellMakerUtil.findNearestLiving(level, caster.m_20182_(), values.getFloat("targetDistance", 10f), caster);
        // With nothing in range, the spell does nothing at all; no effect is applied.
        if (target == null) return;

        MobEffect effect = SpellMakerUtil.resolveMobEffect(values.getResourceLocation("effect", "minecraft:nausea"));
        if (effect != null) {
            // The effect is applied once at cast, not per tick. The default of 120 ticks outlasts
            // the 80-tick prison.
            target.m_7292_(new MobEffectInstance(effect, Math.max(1, values.getInt("effectDurationTicks", 120)),
                    Math.max(0, values.getInt("effectAmplifier", 0)), false, true));
        }
        // The duration is clamped to at least 1, so there is always one held tick before the
        // shatter.
        tick(level, caster, values, target, target.m_20182_(), Math.max(1, values.getInt("durationTicks", 80)), 0);
    }

    private void tick(ServerLevel level, LivingEntity caster, ParamValues values, LivingEntity target, Vec3 anchor, int durationTicks, int age) {
        if (!target.m_6084_()) return;

        // The center is recomputed each tick at half the target's current height above the anchor.
        Vec3 center = anchor.m_82520_(0, target.m_20206_() * 0.5, 0);
        String school = values.getString("school", "irons_spellbooks:ender");
        // The size scales with target height but never below the size setting. A height of 1.8
        // gives 1.08, while a height of 1 gives 0.6, which is raised to 1.0.
        double size = values.getFloat("size", 1f) * Math.max(1.0, target.m_20206_() * 0.6);
        if (age >= durationTicks) {
            // The shatter radius is twice the prison size. It runs before the pinning step, so the
            // final call leaves the target free.
            ParticleGeometryUtil.damagePoint(level, caster, center, size * 2, values.getFloat("shatterDamage", 8f), school);
            return;
        }

        // hold the prisoner where it was caught
        target.m_6034_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
        target.m_20256_(Vec3.f_82478_);
        target.f_19864_ = true;

        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:witch"));
        // The shape turns 0.05 per tick about FractureCubeSpellTemplate.UP.
        Vec3[] verts = FractureCubeSpellTemplate.place(DODECAHEDRON, center, size, FractureCubeSpellTemplate.UP, age * 0.05);
        for (int[] edge : DODECAHEDRON_EDGES) ParticleGeometryUtil.drawLine(level, particle, verts[edge[0]], verts[edge[1]], 2);

        // With the defaults of 20 and 80, damage lands at ages 0, 20, 40 and 60, four hits before
        // the shatter.
        if (age % Math.max(1, values.getInt("damageIntervalTicks", 20)) == 0) {
            SpellMakerUtil.applyDamage(level, caster, caster, target, values.getFloat("damage", 3f), school, false, 0, 0);
        }

        // The anchor stays fixed across calls, so the target is pinned to its cast position for
        // the whole duration.
        DelayedTaskScheduler.schedule(() -> tick(level, caster, values, target, anchor, durationTicks, age + 1), 1);
    }
}
