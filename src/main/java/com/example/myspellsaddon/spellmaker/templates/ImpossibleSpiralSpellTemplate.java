/*
 * Casts an outward spiral of damaging segments from the caster's center unless a bound spell takes
 * over. Points are sampled along a parameter t from 0 to 1. The angle grows with the turn count,
 * the horizontal radius grows with t and is scaled by an angle-dependent factor, and the height
 * oscillates independently. Consecutive points are joined through ParticleGeometryUtil.damageLine.
 */
package com.example.myspellsaddon.spellmaker.templates;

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

public class ImpossibleSpiralSpellTemplate implements SpellMakerTemplate {
    /**
     * Upper limit on segments, which caps the damageLine calls per cast at 200.
     */
    private static final int MAX_SEGMENTS = 200;

    @Override public String id() { return "impossible_spiral"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Impossible Spiral"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
            ParamDef.particleParam("particle", "minecraft:dragon_breath", "Particle"),
            ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
            ParamDef.floatParam("radius", 5f, "Radius"),
            ParamDef.intParam("turns", 4, "Spiral Turns"),
            ParamDef.intParam("segments", 80, "Segments"),
            ParamDef.floatParam("damage", 8f, "Damage")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;
        Vec3 origin = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.5, 0);
        float radius = values.getFloat("radius", 5f);
        int turns = Math.max(1, values.getInt("turns", 4));
        // Segments are kept within 10..200. turns only has a floor of 1, and it changes the angle
        // step, not the number of segments.
        int segments = Math.min(MAX_SEGMENTS, Math.max(10, values.getInt("segments", 80)));
        float damage = values.getFloat("damage", 8f);
        String school = values.getString("school", "irons_spellbooks:evocation");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:dragon_breath"));

        Vec3 prev = null;
        // i runs up to segments inclusive, giving segments + 1 points and segments lines. The
        // first pass only seeds prev.
        for (int i = 0; i <= segments; i++) {
            double t = (double) i / segments;
            double angle = t * Math.PI * 2 * turns;
            // Since the sine lies in [-1, 1], the denominator stays within [1.5, 3.5]. The factor
            // therefore ranges from about 0.29 to 0.67 and never divides by zero.
            double dimensionalCollapse = 1.0 / (2.5 - Math.sin(angle * 0.5));
            // r starts at 0 at the center. For example, with radius 5, 4 turns and t = 0.5: angle
            // = 4π, the sine of 2π is 0, the factor is 0.4, so r = 5 × 0.5 × 0.4 = 1.0.
            double r = radius * t * dimensionalCollapse;
            Vec3 p = origin.m_82520_(
                Math.cos(angle) * r,
                Math.sin(angle * 2) * radius * 0.4,
                Math.sin(angle) * r
            );
            if (prev != null) {
                ParticleGeometryUtil.damageLine(level, caster, prev, p, damage, school, particle);
            }
            prev = p;
        }
    }
}
