/*
 * Builds a spiral of several strands winding outward from a point 1.0 above the caster's
 * m_20182_(), and deals damage along the spiral itself rather than in an area. For each strand,
 * cast walks 80 points with a growing radius and a turning angle. It passes each consecutive pair
 * of points to ParticleGeometryUtil.damageLine, which receives the particle, damage and school for
 * that segment.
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

public class RealitySpiralSpellTemplate implements SpellMakerTemplate {
    /**
     * Upper limit on strands. Each strand makes 80 damageLine calls, so this caps a cast at 1920
     * calls.
     */
    private static final int MAX_STRANDS = 24;

    @Override
    public String id() {
        return "reality_spiral";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UNIQUE;
    }

    @Override
    public String displayName() {
        return "Reality Spiral";
    }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:reverse_portal", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("radius", 7f, "Radius"),
                ParamDef.floatParam("height", 5f, "Height"),
                ParamDef.floatParam("turns", 5f, "Turns"),
                ParamDef.intParam("strands", 4, "Strands"),
                ParamDef.floatParam("damage", 7f, "Damage")));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v))
            return;

        Vec3 center = caster.m_20182_().m_82520_(0, 1.0, 0);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                v.getResourceLocation("particle", "minecraft:reverse_portal"));
        String school = v.getString("school", "irons_spellbooks:evocation");
        double radius = v.getFloat("radius", 7f);
        double height = v.getFloat("height", 5f);
        double turns = v.getFloat("turns", 5f);
        // Clamped to the range 1 to 24; the default of 4 gives 320 damageLine calls per cast.
        int strands = Math.min(MAX_STRANDS, Math.max(1, v.getInt("strands", 4)));
        float damage = v.getFloat("damage", 7f);
        for (int s = 0; s < strands; s++) {
            double phase = s * Math.PI * 2.0 / strands;
            // previous starts at center, so each strand's first segment begins at the centre
            // point.
            Vec3 previous = center;
            for (int i = 1; i <= 80; i++) {
                double t = i / 80.0;
                // With turns 5, the angle advances 10π over the strand. At i = 40, t is 0.5, r is
                // 3.5 with radius 7, and a is phase + 5π.
                double a = phase + t * Math.PI * 2.0 * turns;
                double r = radius * t;
                // The second coordinate swings between -height and +height, ±5 with the default,
                // completing two full waves along the strand.
                Vec3 point = center.m_82520_(Math.cos(a) * r, Math.sin(t * Math.PI * 4.0 + phase) * height,
                        Math.sin(a) * r);
                // Each segment gets its own damageLine call with the full damage value.
                ParticleGeometryUtil.damageLine(level, caster, previous, point, damage, school, particle);
                previous = point;
            }
        }
    }
}
