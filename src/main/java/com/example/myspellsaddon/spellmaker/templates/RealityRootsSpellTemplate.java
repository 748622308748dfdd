/*
 * Draws roots of particles spreading outward from a point just above the caster's m_20182_() and
 * damages an area around that point. cast clamps the root count and spaces the roots evenly by
 * angle. Each root gets a random curl phase and length from level.f_46441_, so the pattern changes
 * from cast to cast. Each root is a function from t to a position, drawn by
 * BranchingParticleUtil.drawPath. Damage uses aoeRadius and is independent of the drawn radius.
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

public class RealityRootsSpellTemplate implements SpellMakerTemplate {
    /**
     * Upper limit on roots. Each root is one drawPath call with 24 samples, so this caps the paths
     * drawn per cast.
     */
    private static final int MAX_ROOTS = 48;

    @Override
    public String id() {
        return "reality_roots";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UNIQUE;
    }

    @Override
    public String displayName() {
        return "Reality Roots";
    }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:end_rod", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("radius", 8f, "Radius"),
                ParamDef.intParam("roots", 14, "Root Count"),
                ParamDef.floatParam("vertical", 4f, "Vertical Reach"),
                ParamDef.floatParam("damage", 10f, "Damage"),
                ParamDef.floatParam("aoeRadius", 8f, "AoE Radius")));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v))
            return;

        Vec3 origin = caster.m_20182_().m_82520_(0, 0.1, 0);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                v.getResourceLocation("particle", "minecraft:sculk_soul"));
        String school = v.getString("school", "irons_spellbooks:evocation");
        double radius = v.getFloat("radius", 8f);
        // Clamped to the range 1 to 48, so 0 or a negative value still draws one root.
        int roots = Math.min(MAX_ROOTS, Math.max(1, v.getInt("roots", 14)));
        double vertical = v.getFloat("vertical", 4f);

        for (int i = 0; i < roots; i++) {
            double a = i * Math.PI * 2.0 / roots;
            // Only phase and length are random; the base angle a stays evenly spaced, so the roots
            // keep an even spread while their shapes vary.
            double phase = level.f_46441_.m_188500_() * Math.PI * 2.0;
            // The length scales radius by 0.65 plus 0.55 times the draw. For example, a draw of
            // 0.5 with radius 8 gives 8 × 0.925 = 7.4.
            double length = radius * (0.65 + level.f_46441_.m_188500_() * 0.55);
            BranchingParticleUtil.drawPath(level, particle, t -> {
                double r = length * t;
                // curl pushes the path sideways along angle a + π/2. Its size grows with t up to
                // 1.4, so the root starts straight at the origin.
                double curl = Math.sin(t * Math.PI * 2.5 + phase) * 1.4 * t;
                // The second coordinate dips by up to 1.5 and is lifted by a sin(tπ) arch. With
                // vertical 4 it is -1.0 + 1.8 = 0.8 at t = 0.5 and -1.5 at t = 1.
                return origin.m_82520_(
                        Math.cos(a) * r + Math.cos(a + Math.PI / 2) * curl,
                        -Math.min(1.5, t * 2.0) + Math.sin(t * Math.PI) * vertical * 0.45,
                        Math.sin(a) * r + Math.sin(a + Math.PI / 2) * curl);
            }, 24);
        }
        // The damage area is centred on the same origin but sized by aoeRadius, default 8, not by
        // the drawn lengths.
        BranchingParticleUtil.damageArea(level, caster, origin, v.getFloat("aoeRadius", 8f),
                v.getFloat("damage", 10f), school);
    }
}
