/*
 * Extrudes a star polygon into a prism of damaging particle lines around the spot where the spell
 * was cast, firing a fixed number of pulses. cast captures the caster's m_20182_ point once as the
 * base and starts pulse at index 0. Each pulse builds the star with starPoints, runs damageLine
 * along the bottom outline, the top outline and the vertical edges at the tips, then schedules the
 * next index through DelayedTaskScheduler. The chain stops when the caster fails the m_6084_ check
 * or the index reaches the pulse count.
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
import net.minecraft.world.phys.Vec3;

/**
 * Star Prism: a star polygon extruded upward into a prism around the caster, pulsing a set
 * number of times; every edge is a damaging particle line and the star turns between pulses.
 */
public class StarPrismSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "star_prism"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Star Prism"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:firework", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:holy", "School"),
                ParamDef.intParam("points", 5, "Star Points"),
                ParamDef.floatParam("outerRadius", 4f, "Star Tip Radius"),
                ParamDef.floatParam("innerRadius", 1.6f, "Star Notch Radius"),
                ParamDef.floatParam("height", 3f, "Prism Height"),
                ParamDef.intParam("pulses", 3, "Pulses"),
                ParamDef.intParam("pulseIntervalTicks", 10, "Ticks Between Pulses"),
                ParamDef.floatParam("damage", 5f, "Damage Per Pulse")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;
        // The base is captured once, so every pulse uses the same footprint even after the caster
        // moves.
        pulse(level, caster, values, caster.m_20182_(), 0);
    }

    private void pulse(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 base, int index) {
        // The pulse count is floored at 1, so indices run from 0 to pulses − 1: three pulses by
        // default.
        if (!caster.m_6084_() || index >= Math.max(1, values.getInt("pulses", 3))) return;

        // Point count is clamped to between 3 and 24, giving between 6 and 48 vertices.
        int points = Math.max(3, Math.min(24, values.getInt("points", 5)));
        float height = values.getFloat("height", 3f);
        float damage = values.getFloat("damage", 5f);
        String school = values.getString("school", "irons_spellbooks:holy");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:firework"));

        // The rotation index·π/points is exactly one vertex step. With 5 points the vertices are
        // 36° apart, so each pulse turns the star by 36° and tips land where the notches were.
        Vec3[] bottom = starPoints(base, points, values.getFloat("outerRadius", 4f), values.getFloat("innerRadius", 1.6f), index * Math.PI / points);
        for (int i = 0; i < bottom.length; i++) {
            Vec3 top = bottom[i].m_82520_(0, height, 0);
            // The modulo wraps the last vertex back to the first to close both outlines.
            Vec3 next = bottom[(i + 1) % bottom.length];
            ParticleGeometryUtil.damageLine(level, caster, bottom[i], next, damage, school, particle);
            ParticleGeometryUtil.damageLine(level, caster, top, next.m_82520_(0, height, 0), damage, school, particle);
            // vertical edges only at the star's tips
            if (i % 2 == 0) ParticleGeometryUtil.damageLine(level, caster, bottom[i], top, damage, school, particle);
        }

        // The next pulse runs after the interval, floored at 1; with the defaults, pulses fire at
        // ticks 0, 10 and 20.
        DelayedTaskScheduler.schedule(() -> pulse(level, caster, values, base, index + 1),
                Math.max(1, values.getInt("pulseIntervalTicks", 10)));
    }

    /** A flat star around {@code center}: tips (even indices) at {@code outer}, notches (odd) at {@code inner}. */
    static Vec3[] starPoints(Vec3 center, int points, double outer, double inner, double spin) {
        // The array holds two entries per point, alternating tip and notch, so even indices are
        // the tips that pulse gives vertical edges.
        Vec3[] star = new Vec3[points * 2];
        for (int i = 0; i < star.length; i++) {
            // The angle step π/points spreads the 2·points vertices over one full turn, with spin
            // added to every vertex alike.
            star[i] = SpinningRingCageSpellTemplate.ringPoint(center, FractureCubeSpellTemplate.UP, i % 2 == 0 ? outer : inner, spin + Math.PI * i / points);
        }
        return star;
    }
}
