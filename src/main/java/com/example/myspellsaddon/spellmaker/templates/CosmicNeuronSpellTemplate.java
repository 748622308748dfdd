/*
 * Draws a burst of wavy particle arms spreading evenly around a point above the caster, puts a
 * spark cloud on each arm, then deals area damage once. Arm count is clamped and each arm gets a
 * random vertical tilt. Visual size comes from radius, but the damage area comes from the separate
 * aoeRadius value.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.spellmaker.BranchingParticleUtil;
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
import net.minecraft.world.phys.Vec3;

/**
 * Neuron arms spiral out from the caster as wavy particle paths, each with a spark-cloud node.
 * Damages everything within an area around the caster.
 */
public class CosmicNeuronSpellTemplate implements SpellMakerTemplate {

    /**
     * This is the upper bound on arms drawn per cast.
     */
    private static final int MAX_NEURONS = 48;

    @Override public String id() { return "cosmic_neuron"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Cosmic Neuron"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:glow", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("radius", 6f, "Radius"),
                ParamDef.intParam("neurons", 10, "Neuron Arms"),
                ParamDef.floatParam("wave", 1.8f, "Wave"),
                ParamDef.floatParam("damage", 8f, "Damage"),
                ParamDef.floatParam("aoeRadius", 6f, "AoE Radius")
        ));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        // The origin is raised above the caster's position by 0.55 times caster.m_20206_().
        Vec3 origin = caster.m_20182_().m_82520_(0D, caster.m_20206_() * 0.55D, 0D);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:glow"));
        String school = values.getString("school", "irons_spellbooks:evocation");
        // radius only shapes the particles; damage reach is set by aoeRadius.
        double radius = values.getFloat("radius", 6f);
        // The arm count is clamped to 1..48, so 0 becomes 1 and 100 becomes 48. This also keeps
        // the phase division below nonzero.
        int arms = Math.min(MAX_NEURONS, Math.max(1, values.getInt("neurons", 10)));
        double wave = values.getFloat("wave", 1.8f);

        // Each neuron is a wavy path from the centre outward
        for (int n = 0; n < arms; n++) {
            // Arms are spaced evenly around the circle; with 10 arms each starts 36 degrees from
            // the next.
            double phase = n * Math.PI * 2.0 / arms;
            // Each arm draws its own random tilt, so its height drifts by tilt × radius × t.
            double tilt = -0.25 + (level.f_46441_.m_188500_()) * 0.5;
            BranchingParticleUtil.drawPath(level, particle, t -> {
                // The angle swirls with t and wobbles by a sine scaled by wave. The distance r
                // grows linearly, reaching radius at t = 1.
                double a = phase + t * 4.2 + Math.sin(t * 12.0 + phase) * wave;
                double r = radius * t;
                return origin.m_82520_(Math.cos(a) * r,
                        Math.sin(t * Math.PI * 2.0 + phase) * radius * 0.38 + tilt * radius * t,
                        Math.sin(a) * r);
            }, 30);

            // Spark cloud node partway out in the arm's starting direction
            Vec3 node = origin.m_82520_(Math.cos(phase) * radius * 0.62,
                    Math.sin(phase * 2.7) * radius * 0.30,
                    Math.sin(phase) * radius * 0.62);
            // The node sits 0.62 × radius out along the arm's starting direction, which is 3.72
            // blocks at radius 6.
            BranchingParticleUtil.drawSparkCloud(level, particle, node, 0.5, 10, level.f_46441_);
        }
        // Damage is applied once after all arms are drawn, centered on the same origin.
        BranchingParticleUtil.damageArea(level, caster, origin, values.getFloat("aoeRadius", 6f),
                values.getFloat("damage", 8f), school);
    }
}
