/*
 * Casts one burst of concentric rings around a centre raised from the caster by half of m_20206_,
 * where each ring is a closed loop of damaging particle segments passed to
 * ParticleGeometryUtil.damageLine. Ring and point counts are clamped. Each ring's radius, rotation
 * and vertical ripple grow with its fraction of the total.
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

public class DimensionalMandalaSpellTemplate implements SpellMakerTemplate {
    /**
     * These caps bound a cast at 32 × 48 = 1536 damageLine calls.
     */
    private static final int MAX_LAYERS = 32;
    private static final int MAX_POINTS = 48;

    @Override public String id() { return "dimensional_mandala"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Dimensional Mandala"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:enchant", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("radius", 5f, "Maximum Radius"),
                ParamDef.intParam("layers", 5, "Mandala Layers"),
                ParamDef.intParam("points", 12, "Points Per Layer"),
                ParamDef.floatParam("damage", 6f, "Damage")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        Vec3 center = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.5, 0);
        float radius = values.getFloat("radius", 5f);
        // layers stays in 1..32, so the l / layers division never divides by zero, and points
        // stays in 3..48, so each ring is at least a triangle.
        int layers = Math.min(MAX_LAYERS, Math.max(1, values.getInt("layers", 5)));
        int points = Math.min(MAX_POINTS, Math.max(3, values.getInt("points", 12)));
        float damage = values.getFloat("damage", 6f);
        String school = values.getString("school", "irons_spellbooks:evocation");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:enchant"));

        for (int l = 1; l <= layers; l++) {
            // layer runs from 1/layers up to exactly 1, so the outer ring reaches the full radius
            // and no ring sits at the centre; 5 layers with radius 5 give radii 1, 2, 3, 4 and 5.
            double layer = (double) l / layers;
            double r = radius * layer;
            // Each ring is turned by its fraction of a full turn; with 5 layers that is 72, 144,
            // 216, 288 and 360 degrees, and the last one lines up with no offset.
            double wAngle = layer * Math.PI * 2.0;
            for (int i = 0; i < points; i++) {
                double a1 = Math.PI * 2.0 * i / points + wAngle;
                // For i = points - 1, a2 is a full turn past the first point, which closes the
                // loop.
                double a2 = Math.PI * 2.0 * (i + 1) / points + wAngle;
                // Height is sin(2a) × 0.35 r, so each ring rises and dips twice per loop, e.g. by
                // up to 1.75 blocks on a radius-5 ring.
                Vec3 start = center.m_82520_(Math.cos(a1) * r, Math.sin(a1 * 2.0) * r * 0.35, Math.sin(a1) * r);
                Vec3 end = center.m_82520_(Math.cos(a2) * r, Math.sin(a2 * 2.0) * r * 0.35, Math.sin(a2) * r);
                ParticleGeometryUtil.damageLine(level, caster, start, end, damage, school, particle);
            }
        }
    }
}
