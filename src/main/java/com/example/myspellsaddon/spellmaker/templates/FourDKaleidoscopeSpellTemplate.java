/*
 * 4D Kaleidoscope template: cast draws a ring of damaging particle chords around a point at the
 * caster's mid-height. For each evenly spaced arm angle, a sinusoidal scale stretches the
 * horizontal radius and further sine and cosine terms lift the two endpoints.
 * ParticleGeometryUtil.damageLine then damages along the segment and draws it. A bound-spell
 * override, when it returns true, replaces the pattern entirely.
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

/**
 * Projects a kaleidoscope pattern of damaging particle lines around the caster's center.
 * Each arm connects two points whose radius is distorted by a sinusoidal wobble.
 */
public class FourDKaleidoscopeSpellTemplate implements SpellMakerTemplate {

    /**
     * Upper limit for the arm count; together with the lower bound of 3 in cast, it keeps the
     * number of damageLine calls per cast between 3 and 64.
     */
    private static final int MAX_ARMS = 64;

    @Override public String id() { return "four_d_kaleidoscope"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "4D Kaleidoscope"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:happy_villager", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("radius", 5.0f, "Radius"),
                ParamDef.intParam("arms", 12, "Kaleidoscope Arms"),
                ParamDef.floatParam("damage", 5.0f, "Damage")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) { return; }

        // The center is the caster's position raised by half of m_20206_(), so the pattern sits at
        // the caster's mid-height rather than at its feet.
        final Vec3 center = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.5, 0);
        final float radius = values.getFloat("radius", 5.0f);
        // User input is clamped to the range 3 to 64: 2 becomes 3, 100 becomes 64, and the default
        // of 12 is left unchanged.
        final int arms = Math.min(MAX_ARMS, Math.max(3, values.getInt("arms", 12)));
        final float damage = values.getFloat("damage", 5.0f);
        final String school = values.getString("school", "irons_spellbooks:evocation");
        final ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:happy_villager"));

        for (int i = 0; i < arms; i++) {
            // The arms are spaced evenly around a full turn; with 12 arms each step is 30 degrees.
            double angle = 2.0 * Math.PI * i / arms;
            // Sinusoidal wobble on the radius
            double w = Math.sin(angle * 3.0);
            // Because w stays within -1 to 1, scale ranges from 0.5 to 1.5; at 30 degrees, sin(90
            // degrees) = 1 gives scale 1.5, so a radius of 5 reaches 7.5 blocks horizontally.
            double scale = 1.0 + 0.5 * w;
            
            // The vertical offset sin(2 * angle) * radius * 0.5 keeps p1 within half a radius
            // above or below the center.
            Vec3 p1 = center.m_82520_(Math.cos(angle) * radius * scale, Math.sin(angle * 2.0) * radius * 0.5, Math.sin(angle) * radius * scale);
            // p2 sits a quarter turn ahead of p1 with the same horizontal scale but a cos(3 *
            // angle) height, so each arm is a tilted chord; an entity crossed by several chords is
            // passed to several damageLine calls.
            Vec3 p2 = center.m_82520_(Math.cos(angle+Math.PI/2) * radius * scale, Math.cos(angle * 3.0) * radius * 0.5, Math.sin(angle+Math.PI/2) * radius * scale);
            ParticleGeometryUtil.damageLine(level, caster, p1, p2, damage, school, particle);
        }
    }
}
