/*
 * Sends spiral tendrils out from a centre raised from the caster, each drawn as 32 connected
 * damaging segments through ParticleGeometryUtil.damageLine. Tendrils are spaced evenly by phase.
 * Along each tendril the distance from the centre grows linearly to radius, the angle turns by
 * twist and wobbles by chaos, and the height bobs and climbs. Each segment starts where the
 * previous one ended, so previous has to be carried through the inner loop in order.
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

public class DimensionalTangleSpellTemplate implements SpellMakerTemplate {
    /**
     * At 32 segments per tendril, this cap allows at most 1536 damageLine calls per cast.
     */
    private static final int MAX_TENDRILS = 48;

    @Override public String id() { return "dimensional_tangle"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Dimensional Tangle"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:end_rod", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("radius", 5f, "Radius"),
                ParamDef.floatParam("length", 7f, "Tendril Length"),
                ParamDef.intParam("tendrils", 9, "Tendril Count"),
                ParamDef.floatParam("twist", 5f, "Twist"),
                ParamDef.floatParam("chaos", 1.5f, "Chaos"),
                ParamDef.floatParam("damage", 8f, "Damage")
        ));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        Vec3 center = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.5, 0);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:end_rod"));
        String school = values.getString("school", "irons_spellbooks:evocation");
        float radius = values.getFloat("radius", 5f);
        float length = values.getFloat("length", 7f);
        // Clamped to 1..48, which keeps the phase division below non-zero.
        int tendrils = Math.min(MAX_TENDRILS, Math.max(1, values.getInt("tendrils", 9)));
        double twist = values.getFloat("twist", 5f);
        double chaos = values.getFloat("chaos", 1.5f);
        float damage = values.getFloat("damage", 8f);

        for (int branch = 0; branch < tendrils; branch++) {
            double phase = branch * Math.PI * 2.0 / tendrils;
            // Every tendril starts at the centre, so its first segment runs from center out to t =
            // 1/32.
            Vec3 previous = center;
            for (int i = 1; i <= 32; i++) {
                // t steps from 1/32 to exactly 1, so the tip always reaches the full radius.
                double t = i / 32.0;
                // The base angle advances by t × twist radians, so twist 5 turns the tip about 286
                // degrees past its phase; the sin(t × 11 + branch) term adds a ±chaos radian
                // wobble that differs per branch.
                double angle = phase + t * twist + Math.sin(t * 11.0 + branch) * chaos;
                double r = radius * t;
                double x = Math.cos(angle) * r;
                double z = Math.sin(angle) * r;
                // One full sine wave along the tendril, with amplitude 0.35 × radius, or 1.75
                // blocks with the defaults.
                double y = Math.sin(t * Math.PI * 2.0 + phase) * radius * 0.35;
                // On top of the wave, the tendril climbs steadily to a quarter of length at the
                // tip, which is 1.75 blocks with the default length 7.
                Vec3 current = center.m_82520_(x, y + t * length * 0.25, z);
                ParticleGeometryUtil.damageLine(level, caster, previous, current, damage, school, particle);
                previous = current;
            }
        }
    }
}
