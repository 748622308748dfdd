/*
 * Blasts a cube at the targeted point and then splits it, generation by generation on a timer,
 * into eight smaller cubes thrown outward. cast places the first centre and calls fragment at
 * generation 0. Each fragment call draws every cube in its list, damages a sphere around each
 * centre and collects eight child centres per cube. It then schedules itself with half the size
 * and scaled damage until the generation limit is reached. The cube data and placement come from
 * FractureCubeSpellTemplate.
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
 * Fragmentation Cube: a cube at the aimed point blasts everything inside it, then splits into
 * eight half-size cubes thrown outward, each blasting in turn, for a set number of generations.
 */
public class FragmentationCubeSpellTemplate implements SpellMakerTemplate {
    /**
     * Hard cap on split depth. With eight children per cube, two generations give 1 + 8 + 64 cubes
     * in total.
     */
    private static final int MAX_GENERATIONS = 2;

    @Override public String id() { return "fragmentation_cube"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Fragmentation Cube"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:crit", "Cube Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("targetDistance", 12f, "Max Target Range"),
                ParamDef.floatParam("cubeSize", 2.5f, "First Cube Half-Size"),
                ParamDef.intParam("generations", 2, "Split Generations (max 2)"),
                ParamDef.floatParam("spread", 1.5f, "Fragment Spread"),
                ParamDef.intParam("splitDelayTicks", 10, "Ticks Between Splits"),
                ParamDef.floatParam("damage", 8f, "First Cube Damage"),
                ParamDef.floatParam("damageFalloff", 0.6f, "Damage Multiplier Per Generation")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        // Floored at 0.5 and raised by one half-size so the first cube rests on the targeted
        // point.
        float size = Math.max(0.5f, values.getFloat("cubeSize", 2.5f));
        Vec3 center = SpellMakerUtil.getTargetedPoint(level, caster, values.getFloat("targetDistance", 12f)).m_82520_(0, size, 0);
        fragment(level, caster, values, List.of(center), size, values.getFloat("damage", 8f), 0);
    }

    private void fragment(ServerLevel level, LivingEntity caster, ParamValues values, List<Vec3> centers, double size, float damage, int generation) {
        // Checked on each generation, so a failing m_6084_ check on the caster ends the whole
        // chain.
        if (!caster.m_6084_()) return;

        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"));
        float spread = values.getFloat("spread", 1.5f);
        List<Vec3> next = new ArrayList<>();
        for (Vec3 center : centers) {
            // Angle 0 keeps every fragment axis-aligned.
            Vec3[] corners = FractureCubeSpellTemplate.place(FractureCubeSpellTemplate.CUBE, center, size, FractureCubeSpellTemplate.UP, 0);
            for (int[] edge : FractureCubeSpellTemplate.CUBE_EDGES) {
                // Edges are only drawn here; the damage comes from damagePoint.
                ParticleGeometryUtil.drawLine(level, particle, corners[edge[0]], corners[edge[1]], 4);
            }
            // The damage radius is 1.5 times the half-size, so the default first cube (2.5) hits
            // within 3.75 blocks of its centre.
            ParticleGeometryUtil.damagePoint(level, caster, center, size * 1.5, damage, school);
            // each fragment flies out past the corner it came from
            for (Vec3 corner : corners) next.add(center.m_82549_(corner.m_82546_(center).m_82490_(spread)));
        }

        // Clamped to 0..2, where 0 means only the first cube blasts. At the default of 2,
        // generations 0 and 1 schedule a split and generation 2 returns, giving three waves.
        int generations = Math.max(0, Math.min(MAX_GENERATIONS, values.getInt("generations", 2)));
        if (generation >= generations) return;
        // Damage compounds per generation: with defaults it goes 8, 4.8, 2.88, while the half-size
        // goes 2.5, 1.25, 0.625. Each child centre sits spread times the corner offset from its
        // parent, which is 1.5 * size along each axis by default.
        float nextDamage = damage * values.getFloat("damageFalloff", 0.6f);
        // next is filled for all cubes before this is scheduled, so every cube of one generation
        // blasts on the same tick.
        DelayedTaskScheduler.schedule(() -> fragment(level, caster, values, next, size / 2, nextDamage, generation + 1),
                Math.max(1, values.getInt("splitDelayTicks", 10)));
    }
}
