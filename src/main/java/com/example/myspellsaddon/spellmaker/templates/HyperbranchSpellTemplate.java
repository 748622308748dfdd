/*
 * Casts the "hyperbranch" spell, a UNIQUE template that draws a ring of twisted spiral particle
 * paths around the caster and then applies area damage through BranchingParticleUtil.damageArea,
 * unless a bound spell override takes the cast. The branch count only shapes the particles. The
 * damage call afterwards uses its own aoeRadius and damage values.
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

public class HyperbranchSpellTemplate implements SpellMakerTemplate {
    /**
     * Upper bound on branches, which limits how many particle paths one cast draws.
     */
    private static final int MAX_BRANCHES = 48;

    @Override public String id() { return "hyperbranch"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Hyperbranch"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> list = new ArrayList<>(List.of(
            ParamDef.particleParam("particle", "minecraft:end_rod", "Particle"),
            ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
            ParamDef.floatParam("radius", 7f, "Radius"),
            ParamDef.intParam("branches", 10, "Branches"),
            ParamDef.floatParam("fold", 2.8f, "Dimensional Fold"),
            ParamDef.floatParam("damage", 11f, "Damage"),
            ParamDef.floatParam("aoeRadius", 7f, "AoE Radius")
        ));
        list.addAll(SpellMakerUtil.spellOnlyParams());
        return list;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        // Shared centre of every path and of the damage area: the caster's m_20182_ shifted by
        // half of its m_20206_.
        Vec3 origin = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.5, 0);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:reverse_portal"));
        String school = values.getString("school", "irons_spellbooks:evocation");
        double radius = values.getFloat("radius", 7f);
        // Clamped to 1..48, so zero or negative input still draws one branch and 100 draws 48. The
        // lower bound also keeps the phase division below from dividing by zero.
        int branches = Math.min(MAX_BRANCHES, Math.max(1, values.getInt("branches", 10)));
        double fold = values.getFloat("fold", 2.8f);

        for (int i = 0; i < branches; i++) {
            // Spreads the branches evenly around a full turn, so with 10 branches they start 36
            // degrees apart.
            double phase = i * Math.PI * 2.0 / branches;
            // spiral outward from the origin, twisted by the fold factor
            BranchingParticleUtil.drawPath(level, particle, t -> {
                // The angle advances 5 radians per unit of t and the distance grows linearly with
                // t, so at t = 0 the first and third offsets are zero and at t = 1 the distance
                // equals radius. foldA bends the angle by sin(t·π·fold)·π, up to half a turn
                // either way.
                double a = phase + t * 5.0;
                double r = radius * t;
                double foldA = a + Math.sin(t * Math.PI * fold) * Math.PI;
                return origin.m_82520_(Math.cos(foldA) * r, Math.sin(a * 2.3) * radius * 0.45, Math.sin(foldA) * r);
            }, 36);
        }

        BranchingParticleUtil.damageArea(level, caster, origin, values.getFloat("aoeRadius", 7f), values.getFloat("damage", 11f), school);
    }
}
