/*
 * Casts a knot of strands around the caster unless a bound spell takes over. Each strand is a
 * 64-segment curve that loops around the center, with its own start phase. Each point is rotated
 * twice, once by an angle that grows along the strand and once by the strand's phase, before being
 * placed relative to the caster. Every segment between consecutive points is handed to
 * ParticleGeometryUtil.damageLine.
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

public class ImpossibleKnotSpellTemplate implements SpellMakerTemplate {
    /**
     * Upper limit for strands. At 64 segments each, it caps a cast at 48 × 64 = 3072 damageLine
     * calls.
     */
    private static final int MAX_STRANDS = 48;

    @Override public String id() { return "impossible_knot"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Impossible Knot"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
            ParamDef.particleParam("particle", "minecraft:enchant", "Particle"),
            ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
            ParamDef.floatParam("radius", 4.5f, "Radius"),
            ParamDef.intParam("strands", 6, "Strands"),
            ParamDef.floatParam("rotation", 3.0f, "Dimensional Rotation"),
            ParamDef.floatParam("damage", 9f, "Damage")
        ));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;
        Vec3 origin = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.5, 0);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:enchant"));
        String school = values.getString("school", "irons_spellbooks:evocation");
        double radius = values.getFloat("radius", 4.5f);
        // The strand count is kept within 2..48, so 0 becomes 2 and 100 becomes 48.
        int strands = Math.min(MAX_STRANDS, Math.max(2, values.getInt("strands", 6)));
        double dimRotation = values.getFloat("rotation", 3.0f);
        float damage = values.getFloat("damage", 9f);

        for (int s = 0; s < strands; s++) {
            // offset spreads the strands evenly over a full turn, e.g. π/3 apart for 6 strands.
            // The same value is reused as the angle of the second rotation.
            double offset = s * Math.PI * 2 / strands;
            // prev starts at origin and i starts at 1, so each strand's first segment runs from
            // the center out to its first curve point.
            Vec3 prev = origin;
            for (int i = 1; i <= 64; i++) {
                double t = (double) i / 64;
                // Over a strand, a covers two full turns (4π) shifted by offset. The y term uses
                // 2a, so it bobs twice as often at 0.7 of the radius.
                double a = t * Math.PI * 4 + offset;
                double x = Math.sin(a) * radius;
                double y = Math.sin(a * 2) * radius * 0.7;
                double z = Math.cos(a) * radius;
                Vec3 p = new Vec3(x, y, z);
                // The first rotation angle grows with t up to dimRotation at the strand's end,
                // which twists the curve progressively. The second rotation turns the whole strand
                // by its fixed offset.
                p = ParticleGeometryUtil.rotateAroundAxis(p, new Vec3(1, 1, 0.3), t * dimRotation);
                p = ParticleGeometryUtil.rotateAroundAxis(p, new Vec3(0.2, 0.4, 1), offset);
                // origin is added only after both rotations, so the rotations pivot about the
                // caster's center point.
                p = origin.m_82549_(p);
                ParticleGeometryUtil.damageLine(level, caster, prev, p, damage, school, particle);
                prev = p;
            }
        }
    }
}
