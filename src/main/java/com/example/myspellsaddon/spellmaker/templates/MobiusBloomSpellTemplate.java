/*
 * Casts a ring of twisted ribbons around the caster's mid-body after a possible bound spell
 * override. Each ribbon is traced as 48 straight segments, and each segment is passed with the
 * damage, school and particle to ParticleGeometryUtil.damageLine. Ribbons are spread evenly by
 * phase, and their distance and height wobble according to the thickness and twist parameters.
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

/** Twisting torus of ribbons around the caster, traced as damaging particle lines. */
public class MobiusBloomSpellTemplate implements SpellMakerTemplate {

    /**
     * This constant serves both as the cap on the ribbon count and as the fixed number of segments
     * per ribbon.
     */
    private static final int MAX_LOOPS = 48;

    @Override public String id() { return "mobius_bloom"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Mobius Bloom"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
            ParamDef.particleParam("particle", "minecraft:firework", "Particle"),
            ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
            ParamDef.floatParam("radius", 4f, "Radius"),
            ParamDef.intParam("loops", 4, "Ribbon Count"),
            ParamDef.floatParam("twist", 3f, "Twist"),
            ParamDef.floatParam("thickness", 1.2f, "Ribbon Thickness"),
            ParamDef.floatParam("damage", 7f, "Damage")
        ));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;
        Vec3 center = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.5, 0);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:firework"));
        String school = values.getString("school", "irons_spellbooks:evocation");
        double radius = values.getFloat("radius", 4f);
        // Clamped to 1..48, so a ribbon count of 0 still draws one ribbon and the phase division
        // is never by zero.
        int loops = Math.min(MAX_LOOPS, Math.max(1, values.getInt("loops", 4)));
        double twist = values.getFloat("twist", 3f);
        double thickness = values.getFloat("thickness", 1.2f);
        float damage = values.getFloat("damage", 7f);
        for (int ribbon = 0; ribbon < loops; ribbon++) {
            // Ribbons are offset evenly; 4 ribbons start at 0, 90, 180 and 270 degrees.
            double phase = ribbon * Math.PI * 2 / loops;
            // Starting from the centre makes each ribbon's first segment a spoke out from the
            // caster.
            Vec3 previous = center;
            for (int i = 1; i <= MAX_LOOPS; i++) {
                double t = (double) i / MAX_LOOPS;
                double a = t * Math.PI * 2 + phase;
                // Horizontal distance swings twice per turn; with radius 4 and thickness 1.2 it
                // ranges from 2.8 to 5.2.
                double r = radius + Math.sin(a * 2) * thickness;
                // Height oscillates twist times per turn, with an amplitude of 0.55 times the
                // radius, which is ±2.2 for radius 4.
                Vec3 point = center.m_82520_(Math.cos(a) * r, Math.sin(a * twist) * radius * 0.55, Math.sin(a) * r);
                // The total number of calls is loops × 48, for example 192 for the default 4
                // ribbons.
                ParticleGeometryUtil.damageLine(level, caster, previous, point, damage, school, particle);
                previous = point;
            }
        }
    }
}
