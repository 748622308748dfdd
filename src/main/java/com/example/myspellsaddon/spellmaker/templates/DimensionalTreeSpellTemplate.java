/*
 * Draws a radial tree of curved particle branches around the caster, then damages everything in an
 * area. cast reads and clamps the parameters, then calls grow once per main branch, spacing the
 * branches evenly around a circle. grow draws one branch through BranchingParticleUtil.drawPath
 * and recurses into at least two shorter child branches until the fork depth is reached. Damage is
 * applied once, after every branch is drawn.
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

public class DimensionalTreeSpellTemplate implements SpellMakerTemplate {
    /**
     * Upper bounds applied in cast to the branch count and fork depth, limiting how many recursive
     * grow calls one cast can make.
     */
    private static final int MAX_BRANCHES = 24;
    private static final int MAX_FORK_DEPTH = 5;

    @Override
    public String id() {
        return "dimensional_tree";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UNIQUE;
    }

    @Override
    public String displayName() {
        return "Dimensional Tree";
    }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:end_rod", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("radius", 7.0f, "Radius"),
                ParamDef.floatParam("height", 5.0f, "Height"),
                ParamDef.intParam("branches", 12, "Main Branches"),
                ParamDef.intParam("forkDepth", 3, "Fork Depth"),
                ParamDef.floatParam("damage", 9.0f, "Damage"),
                ParamDef.floatParam("aoeRadius", 7.0f, "AoE Radius")));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When the bound-spell override handles the cast, nothing below runs, including the
        // damage.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values))
            return;
        Vec3 origin = caster.m_20182_().m_82520_(0, 0.15, 0);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:end_rod"));
        String school = values.getString("school", "irons_spellbooks:evocation");
        double radius = values.getFloat("radius", 7.0f);
        double height = values.getFloat("height", 5.0f);
        // Clamped to 1..24, so a requested 0 becomes 1 and 40 becomes 24. Depth is clamped to
        // 0..5, and 0 draws only the main branches.
        int branches = Math.min(MAX_BRANCHES, Math.max(1, values.getInt("branches", 12)));
        int depth = Math.min(MAX_FORK_DEPTH, Math.max(0, values.getInt("forkDepth", 3)));
        float damage = values.getFloat("damage", 9.0f);

        for (int b = 0; b < branches; b++) {
            // Even angular spacing: with 12 branches, each is pi/6 radians (30 degrees) from the
            // next.
            double a = b * Math.PI * 2.0 / branches;
            Vec3 dir = new Vec3(Math.cos(a), 0.15 + level.f_46441_.m_188500_() * 0.55, Math.sin(a)).m_82541_();
            grow(level, caster, values, origin, dir, radius, height, depth, 0, particle);
        }
        // Damage uses its own aoeRadius, separate from the visual radius, so the drawn tree and
        // the hit area can differ in size.
        BranchingParticleUtil.damageArea(level, caster, origin, values.getFloat("aoeRadius", 7.0f), damage, school);
    }

    /**
     * Draws one branch, then recurses. generation counts levels from 0 for the main branches.
     */
    private void grow(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 start, Vec3 dir, double length,
            double height, int depth, int generation, ParticleOptions particle) {
        Vec3 side = BranchingParticleUtil.perpendicular(dir);
        Vec3 up = new Vec3(0, 1, 0);
        double seed = level.f_46441_.m_188500_() * 20;
        BranchingParticleUtil.drawPath(level, particle, t -> {
            // bend is zero where t is 0 or 1 and peaks at t=0.5 at 0.55 of the length sideways.
            // wave adds a wobble of at most 0.10 of the length, offset by this branch's random
            // seed.
            double bend = Math.sin(t * Math.PI) * length * 0.55;
            double wave = Math.sin(t * 9 + seed) * length * 0.10;
            return start.m_82549_(dir.m_82490_(length * t)).m_82549_(side.m_82490_(bend))
                    .m_82549_(up.m_82490_(Math.sin(t * Math.PI) * height * 0.25 + wave));
        }, 18);
        // With depth 3, the main branches are generation 0, and forking stops after generation 3
        // is drawn.
        if (generation >= depth)
            return;
        // This matches the drawn path at t=1, where both sin(t*pi) terms are essentially zero, so
        // children start at the branch tip.
        Vec3 end = start.m_82549_(dir.m_82490_(length)).m_82549_(up.m_82490_(Math.sin(9 + seed) * length * 0.10));
        int children = 2 + level.f_46441_.m_188503_(2);
        for (int i = 0; i < children; i++) {
            double angle = Math.PI * 2 * i / children + level.f_46441_.m_188500_() * 0.8;
            Vec3 child = dir.m_82549_(side.m_82490_(Math.cos(angle) * 0.65))
                    .m_82549_(up.m_82490_(Math.sin(angle) * 0.45)).m_82541_();
            // Each generation scales length by 0.58 and height by 0.72, so a 7-block main branch
            // gives children of about 4.06 and grandchildren of about 2.35.
            grow(level, caster, values, end, child, length * 0.58, height * 0.72, depth, generation + 1, particle);
        }
    }
}
