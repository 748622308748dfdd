/*
 * Builds a spell that traces tentacle-shaped damaging particle paths spreading outward and
 * downward from a center point, then strikes the center itself. params declares the editable
 * values, and cast reads each one back with the same key and default. Each tentacle is drawn as 40
 * connected segments through ParticleGeometryUtil.damageLine, and one damagePoint hits the center
 * last.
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

public class DimensionalJellyfishSpellTemplate implements SpellMakerTemplate {
    /**
     * Upper bound for the tentacle count in cast, which caps damageLine calls at 48 × 40 = 1920
     * per cast.
     */
    private static final int MAX_TENTACLES = 48;

    @Override public String id() { return "dimensional_jellyfish"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Dimensional Jellyfish"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:glow", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("radius", 5f, "Radius"),
                ParamDef.intParam("tentacles", 12, "Tentacles"),
                ParamDef.floatParam("wave", 2f, "Tentacle Wave"),
                ParamDef.floatParam("damage", 6f, "Damage")
        ));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When the override reports true, it has handled the cast and nothing below runs.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        Vec3 center = caster.m_20182_().m_82520_(0, 3, 0);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:glow"));
        String school = values.getString("school", "irons_spellbooks:evocation");
        double radius = values.getFloat("radius", 5f);
        // Clamped to 1..48, so 0 becomes 1 and 100 becomes 48, and the division by tentacles on
        // the next lines never sees zero.
        int tentacles = Math.min(MAX_TENTACLES, Math.max(1, values.getInt("tentacles", 12)));
        double wave = values.getFloat("wave", 2f);
        float damage = values.getFloat("damage", 6f);

        for (int t = 0; t < tentacles; t++) {
            // Spreads tentacles evenly around the circle: with 12 tentacles, each phase is 30
            // degrees past the last.
            double phase = t * Math.PI * 2.0 / tentacles;
            // Starting at center makes the first segment of every tentacle begin at the hub.
            Vec3 previous = center;
            for (int i = 1; i <= 40; i++) {
                double progress = i / 40.0;
                // wave scales the sideways sway, so a wave of 0 gives straight tentacles, each at
                // its own phase angle.
                double angle = phase + Math.sin(progress * 10.0) * wave;
                double r = radius * progress;
                // At the tip (progress 1.0), r equals radius and y is -4 + sin(12 + phase).
                double y = -progress * 4.0 + Math.sin(progress * 12.0 + phase);
                Vec3 point = center.m_82520_(Math.cos(angle) * r, y, Math.sin(angle) * r);
                ParticleGeometryUtil.damageLine(level, caster, previous, point, damage, school, particle);
                previous = point;
            }
        }
        // Hits the hub with radius 1.5 after all tentacles are drawn.
        ParticleGeometryUtil.damagePoint(level, caster, center, 1.5, damage, school);
    }
}
