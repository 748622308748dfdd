/*
 * Draws the 3D shadow of a rotating hypercube around the caster as two nested particle cubes whose
 * sizes trade places as the 4D angle turns. cast starts tick, which reschedules itself every game
 * tick through DelayedTaskScheduler until the caster fails the m_6084_ check or the duration ends.
 * Each tick places both cubes with FractureCubeSpellTemplate.place and the shared CUBE_EDGES
 * table. It collects every edge of both cubes plus a link between matching corners, and on damage
 * ticks runs damageLine along those edges instead of drawLine.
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
 * Tesseract: the 3D shadow of a hypercube turning through the fourth dimension around the
 * caster. Its inner and outer cubes swap sizes as it turns; on damage ticks all 32 edges
 * (both cubes and their corner links) cut whatever they touch.
 */
public class TesseractSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "tesseract"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Tesseract"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:portal", "Edge Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("size", 2.5f, "Outer Cube Half-Size"),
                ParamDef.floatParam("innerScale", 0.5f, "Inner Cube Scale"),
                ParamDef.floatParam("rotationSpeed", 6f, "4D Rotation Speed (deg/tick)"),
                ParamDef.intParam("durationTicks", 100, "Duration (ticks)"),
                ParamDef.floatParam("damage", 4f, "Damage on Edge Contact"),
                ParamDef.intParam("damageIntervalTicks", 10, "Damage Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;
        tick(level, caster, values, Math.max(1, values.getInt("durationTicks", 100)), 0);
    }

    private void tick(ServerLevel level, LivingEntity caster, ParamValues values, int durationTicks, int age) {
        if (!caster.m_6084_() || age >= durationTicks) return;

        // The centre follows the caster, sitting at half their m_20206_ above their m_20182_
        // point.
        Vec3 center = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.5, 0);
        float size = values.getFloat("size", 2.5f);
        // The inner size is the outer half-size times innerScale: 2.5 × 0.5 gives 1.25.
        float inner = size * values.getFloat("innerScale", 0.5f);
        double turn = Math.toRadians(age * values.getFloat("rotationSpeed", 6f));
        // the 4D turn shows as the two cubes trading sizes
        double blend = (1 + Math.cos(turn)) / 2;
        // At turn 0, blend is 1, so cubeA has half-size size and cubeB has inner. At 180° (age 30
        // at 6°/tick) the sizes have swapped, and at 360° they are back. The two half-sizes always
        // add up to size + inner, and both cubes spin around UP at half the 4D angle.
        Vec3[] cubeA = FractureCubeSpellTemplate.place(FractureCubeSpellTemplate.CUBE, center, inner + (size - inner) * blend, FractureCubeSpellTemplate.UP, turn / 2);
        Vec3[] cubeB = FractureCubeSpellTemplate.place(FractureCubeSpellTemplate.CUBE, center, size - (size - inner) * blend, FractureCubeSpellTemplate.UP, turn / 2);

        // Damage ticks are ages divisible by the interval, starting at age 0.
        boolean damageTick = age % Math.max(1, values.getInt("damageIntervalTicks", 10)) == 0;
        float damage = values.getFloat("damage", 4f);
        String school = values.getString("school", "irons_spellbooks:evocation");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:portal"));
        List<Vec3[]> edges = new ArrayList<>();
        for (int[] edge : FractureCubeSpellTemplate.CUBE_EDGES) {
            edges.add(new Vec3[]{cubeA[edge[0]], cubeA[edge[1]]});
            edges.add(new Vec3[]{cubeB[edge[0]], cubeB[edge[1]]});
        }
        // Each corner of cubeA is joined to the corner with the same index in cubeB, which forms
        // the hypercube's connecting edges.
        for (int i = 0; i < cubeA.length; i++) edges.add(new Vec3[]{cubeA[i], cubeB[i]});
        for (Vec3[] edge : edges) {
            // On damage ticks damageLine takes the place of drawLine, so each edge is run once per
            // tick either way.
            if (damageTick) ParticleGeometryUtil.damageLine(level, caster, edge[0], edge[1], damage, school, particle);
            else ParticleGeometryUtil.drawLine(level, particle, edge[0], edge[1], 3);
        }

        DelayedTaskScheduler.schedule(() -> tick(level, caster, values, durationTicks, age + 1), 1);
    }
}
