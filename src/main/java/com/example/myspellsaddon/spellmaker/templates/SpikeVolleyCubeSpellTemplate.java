/*
 * Floats a spinning particle cube above the caster and, every volley interval, fires a damaging
 * line from each cube corner at the nearest living entities in range. cast starts tick, which runs
 * once per game tick through DelayedTaskScheduler with age counting up from 0. Each tick rebuilds
 * the cube from the caster's current position and the age-based spin, draws its edges with
 * FractureCubeSpellTemplate's shared CUBE and CUBE_EDGES tables, and fires a volley only on ages
 * that are multiples of the interval. The chain ends when the caster fails the m_6084_ check or
 * the age reaches the duration.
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
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Spike Volley Cube: a small spinning cube hovers above the caster. Each volley its eight
 * corners fire damaging spike lines at the nearest entities in range, spread across them.
 */
public class SpikeVolleyCubeSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "spike_volley_cube"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Spike Volley Cube"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:end_rod", "Cube Particle"),
                ParamDef.particleParam("spikeParticle", "minecraft:crit", "Spike Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("cubeSize", 0.8f, "Cube Half-Size"),
                ParamDef.floatParam("hoverHeight", 1.5f, "Hover Height Above Caster's Head"),
                ParamDef.floatParam("spinSpeed", 6f, "Spin Speed (deg/tick)"),
                ParamDef.intParam("durationTicks", 100, "Duration (ticks)"),
                ParamDef.intParam("volleyIntervalTicks", 20, "Ticks Between Volleys"),
                ParamDef.floatParam("spikeRange", 16f, "Spike Range"),
                ParamDef.floatParam("spikeDamage", 3f, "Spike Damage")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;
        // The duration is floored at 1, so at least one tick, and with it one volley at age 0, can
        // run.
        tick(level, caster, values, Math.max(1, values.getInt("durationTicks", 100)), 0);
    }

    private void tick(ServerLevel level, LivingEntity caster, ParamValues values, int durationTicks, int age) {
        if (!caster.m_6084_() || age >= durationTicks) return;

        // The centre is recomputed every tick, so the cube follows the caster. It sits m_20206_
        // plus hoverHeight above the caster's m_20182_ point.
        Vec3 center = caster.m_20182_().m_82520_(0, caster.m_20206_() + values.getFloat("hoverHeight", 1.5f), 0);
        // The spin angle grows linearly with age: at 6°/tick the cube completes a full turn every
        // 60 ticks.
        Vec3[] corners = FractureCubeSpellTemplate.place(FractureCubeSpellTemplate.CUBE, center, values.getFloat("cubeSize", 0.8f),
                FractureCubeSpellTemplate.UP, Math.toRadians(age * values.getFloat("spinSpeed", 6f)));
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:end_rod"));
        for (int[] edge : FractureCubeSpellTemplate.CUBE_EDGES) {
            ParticleGeometryUtil.drawLine(level, particle, corners[edge[0]], corners[edge[1]], 3);
        }

        // Volleys fire on ages divisible by the interval, including age 0: with duration 100 and
        // interval 20 they fire at 0, 20, 40, 60 and 80.
        if (age % Math.max(1, values.getInt("volleyIntervalTicks", 20)) == 0) {
            float range = values.getFloat("spikeRange", 16f);
            // The box is a coarse prefilter, and the predicate then keeps only entities within the
            // sphere of radius range around center.
            AABB bounds = new AABB(center.f_82479_ - range, center.f_82480_ - range, center.f_82481_ - range,
                    center.f_82479_ + range, center.f_82480_ + range, center.f_82481_ + range);
            List<LivingEntity> targets = new ArrayList<>(level.m_6443_(LivingEntity.class, bounds,
                    e -> e != caster && e.m_6084_() && e.m_20238_(center) <= range * range));
            // Sorting by squared distance puts the nearest target at index 0.
            targets.sort(Comparator.comparingDouble(e -> e.m_20238_(center)));
            // With no targets in range the volley is skipped, though the cube is still drawn.
            if (!targets.isEmpty()) {
                float spikeDamage = values.getFloat("spikeDamage", 3f);
                String school = values.getString("school", "irons_spellbooks:evocation");
                ParticleOptions spikeParticle = SpellMakerUtil.resolveParticle(values.getResourceLocation("spikeParticle", "minecraft:crit"));
                for (int i = 0; i < corners.length; i++) {
                    // Corners are dealt out round-robin: with eight corners and three targets, the
                    // two nearest get three spikes each and the third gets two. A single target
                    // takes every spike.
                    LivingEntity target = targets.get(i % targets.size());
                    // Spikes aim at the target's m_20182_ point raised by half its m_20206_.
                    Vec3 aim = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
                    ParticleGeometryUtil.damageLine(level, caster, corners[i], aim, spikeDamage, school, spikeParticle);
                }
            }
        }

        // Rescheduling one tick later with age + 1 keeps the spin smooth and the volley timing
        // exact.
        DelayedTaskScheduler.schedule(() -> tick(level, caster, values, durationTicks, age + 1), 1);
    }
}
