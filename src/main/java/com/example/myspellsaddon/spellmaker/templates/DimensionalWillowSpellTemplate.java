/*
 * Draws a ring of swaying, drooping particle tendrils around a point 4.5 above the caster, then
 * deals one burst of area damage around the caster. Unless a bound spell override handles the
 * cast, each tendril goes to BranchingParticleUtil.drawPath as a function that maps a path
 * parameter t to a world position.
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

public class DimensionalWillowSpellTemplate implements SpellMakerTemplate {
    /**
     * Upper bound on the tendril count, so a large setting cannot ask for an unbounded number of
     * paths.
     */
    private static final int MAX_TENDRILS = 48;

    @Override
    public String id() {
        return "dimensional_willow";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UNIQUE;
    }

    @Override
    public String displayName() {
        return "Dimensional Willow";
    }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:end_rod", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("radius", 6.0f, "Radius"),
                ParamDef.floatParam("drop", 6.0f, "Drop"),
                ParamDef.intParam("tendrils", 16, "Tendrils"),
                ParamDef.floatParam("sway", 2.0f, "Sway"),
                ParamDef.floatParam("damage", 8.0f, "Damage"),
                ParamDef.floatParam("aoeRadius", 6.0f, "AoE Radius")));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values))
            return;
        Vec3 origin = caster.m_20182_().m_82520_(0, 4.5, 0);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:cherry_leaves"));
        String school = values.getString("school", "irons_spellbooks:evocation");
        double radius = values.getFloat("radius", 6.0f);
        double drop = values.getFloat("drop", 6.0f);
        // Clamped to 1..48, so 0 gives one tendril and 100 gives 48.
        int tendrils = Math.min(MAX_TENDRILS, Math.max(1, values.getInt("tendrils", 16)));
        double sway = values.getFloat("sway", 2.0f);
        for (int i = 0; i < tendrils; i++) {
            // Spaces the tendrils evenly around the circle; with 16 tendrils, each starts 22.5
            // degrees after the one before it.
            double phase = i * Math.PI * 2.0 / tendrils;
            // Each tendril gets its own reach, between 0.55 and 1.15 times the radius when the
            // random draw lies in [0, 1).
            double localRadius = radius * (0.55 + level.f_46441_.m_188500_() * 0.60);
            BranchingParticleUtil.drawPath(level, particle, t -> {
                // The angle wobbles around the tendril's base direction by up to sway radians.
                double a = phase + Math.sin(t * 7 + phase) * sway;
                // Tendrils widen outward: at t = 0 they sit at 30% of localRadius, and at t = 1 at
                // the full value.
                double r = localRadius * (0.30 + 0.70 * t);
                // Height falls by drop as t goes from 0 to 1, with a 1.4 sine ripple; at t = 1 the
                // ripple equals its t = 0 value, so the end sits exactly drop below the start.
                return origin.m_82520_(Math.cos(a) * r, -drop * t + Math.sin(t * Math.PI * 2 + phase) * 1.4,
                        Math.sin(a) * r);
            }, 28);
        }
        // Damage is centred 1.5 above the caster rather than on the tendril origin, and it uses
        // aoeRadius, not the drawing radius.
        BranchingParticleUtil.damageArea(level, caster, caster.m_20182_().m_82520_(0, 1.5, 0),
                values.getFloat("aoeRadius", 6.0f), values.getFloat("damage", 8.0f), school);
    }
}
