/*
 * Draws a flower-like burst of curved particle paths around a point raised 1.2 in the second
 * coordinate above the caster's m_20182_(). It also adds a spark cloud at that point and damages
 * an area around it. cast clamps the petal count, then gives BranchingParticleUtil.drawPath one
 * function per petal that maps t to a position, offset by an evenly spaced phase. The drawn shape
 * uses radius and twist, while the damage uses the separate aoeRadius, so changing one does not
 * affect the other.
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

public class RealityBloomSpellTemplate implements SpellMakerTemplate {
    /**
     * Upper limit on petals. Each petal is one drawPath call with 30 as its sample argument, so
     * this caps the paths drawn per cast.
     */
    private static final int MAX_PETALS = 48;

    @Override
    public String id() {
        return "reality_bloom";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UNIQUE;
    }

    @Override
    public String displayName() {
        return "Reality Bloom";
    }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:firework", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("radius", 7f, "Radius"),
                ParamDef.intParam("petals", 14, "Petals"),
                ParamDef.floatParam("twist", 4f, "Twist"),
                ParamDef.floatParam("damage", 13f, "Damage"),
                ParamDef.floatParam("aoeRadius", 7f, "AoE Radius")));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v))
            return;

        Vec3 origin = caster.m_20182_().m_82520_(0, 1.2, 0);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                v.getResourceLocation("particle", "minecraft:firework"));
        String school = v.getString("school", "irons_spellbooks:evocation");
        double radius = v.getFloat("radius", 7f);
        // Clamped to the range 3 to 48: a setting of 1 becomes 3 and 100 becomes 48.
        int petals = Math.min(MAX_PETALS, Math.max(3, v.getInt("petals", 14)));
        double twist = v.getFloat("twist", 4f);

        for (int i = 0; i < petals; i++) {
            // With 14 petals, the phases step by 2π/14, about 0.449 radians.
            double phase = i * Math.PI * 2.0 / petals;
            BranchingParticleUtil.drawPath(level, particle, t -> {
                double a = phase + t * Math.PI * 2.0 + twist * Math.sin(t * Math.PI);
                double petal = Math.sin(t * Math.PI);
                // petal is sin(tπ), so the horizontal distance is 0 at t = 0 and at t = 1 and
                // reaches the full radius at t = 0.5, which is 7 with the default.
                double r = radius * petal;
                // The second coordinate swings between minus and plus half the radius, ±3.5 with
                // the default, at a rate set by twist.
                return origin.m_82520_(Math.cos(a) * r, Math.sin(t * Math.PI * twist + phase) * radius * 0.5,
                        Math.sin(a) * r);
            }, 30);
        }
        // The cloud radius is 35% of radius, 2.45 with the default 7. It uses 180 as its count
        // argument and level.f_46441_ as its random source.
        BranchingParticleUtil.drawSparkCloud(level, particle, origin, radius * 0.35, 180, level.f_46441_);
        BranchingParticleUtil.damageArea(level, caster, origin, v.getFloat("aoeRadius", 7f),
                v.getFloat("damage", 13f), school);
    }
}
