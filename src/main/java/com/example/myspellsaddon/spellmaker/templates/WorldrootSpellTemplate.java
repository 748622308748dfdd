/*
 * Supplies the worldroot spell-maker template. params lists its tunable values plus the shared
 * spell-only ones. cast reads those values, draws a ring of particle roots around the caster, then
 * damages the area once. root traces one wavy curve and, until the fork depth is reached, recurses
 * into three children that start at the curve's end. The level's random source varies every
 * length, wobble and fork angle.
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

public class WorldrootSpellTemplate implements SpellMakerTemplate {
    /**
     * These caps bound the work: N roots at depth d draw N × (3^(d+1) − 1) / 2 paths, so 24 roots
     * at depth 4 draw 2904 paths of 26 samples each.
     */
    private static final int MAX_ROOTS = 24;
    private static final int MAX_FORK_DEPTH = 4;

    @Override public String id() { return "worldroot"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Worldroot"; }

    @Override public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:end_rod", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("radius", 12F, "Radius"),
                ParamDef.intParam("roots", 18, "World Roots"),
                ParamDef.intParam("forkDepth", 2, "Fork Depth"),
                ParamDef.floatParam("height", 7F, "Height"),
                ParamDef.floatParam("damage", 14F, "Damage"),
                ParamDef.floatParam("aoeRadius", 12F, "AoE Radius")));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        // A true result ends the cast here, so no roots are drawn and no damage is dealt.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v)) return;
        Vec3 origin = caster.m_20182_().m_82520_(0, 0.25, 0);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:spore_blossom_air"));
        String school = v.getString("school", "irons_spellbooks:evocation");
        double radius = v.getFloat("radius", 12F);
        // Clamped to 1..24, so 0 becomes 1 and 30 becomes 24; forkDepth is clamped to 0..4 the
        // same way.
        int roots = Math.min(MAX_ROOTS, Math.max(1, v.getInt("roots", 18)));
        int forkDepth = Math.min(MAX_FORK_DEPTH, Math.max(0, v.getInt("forkDepth", 2)));
        for (int i = 0; i < roots; i++) {
            // Evenly spaced headings: 18 roots sit 20 degrees apart.
            double phase = Math.PI * 2D * i / roots;
            // For draws in [0,1), the factor is 0.7 to 1.3, so a radius of 12 gives lengths from
            // 8.4 to 15.6.
            double length = radius * (0.7D + level.f_46441_.m_188500_() * 0.6D);
            root(level, origin, phase, length, 0, forkDepth, v.getFloat("height", 7F), particle);
        }
        // Damage is applied once, centred on the origin with its own radius, and does not follow
        // the drawn roots.
        BranchingParticleUtil.damageArea(level, caster, origin, v.getFloat("aoeRadius", 12F), v.getFloat("damage", 14F), school);
    }

    // Draws one bending root and recursively forks it into three shorter, lower roots.
    private void root(ServerLevel level, Vec3 start, double phase, double length, int depth, int maxDepth, double height, ParticleOptions particle) {
        // Perpendicular to the heading (cos, 0, sin), so the wobble pushes sideways rather than
        // along the root.
        Vec3 side = new Vec3(-Math.sin(phase), 0, Math.cos(phase));
        double seed = level.f_46441_.m_188500_() * 50D;
        BranchingParticleUtil.drawPath(level, particle, t -> {
            double r = length * t;
            double bend = Math.sin(t * 5D + seed) * 2.2D * t;
            // Wobble starts at 0 and grows with t. With height 7 the vertical offset peaks near t
            // = 0.5 at about 3.15 − 0.75 = 2.4 and ends at −1.5.
            return start.m_82520_(Math.cos(phase) * r + side.f_82479_ * bend,
                    Math.sin(t * Math.PI) * height * 0.45D - t * 1.5D,
                    Math.sin(phase) * r + side.f_82481_ * bend);
        }, 26);
        if (depth >= maxDepth) return;
        // The same curve at t = 1, where sin(pi) removes the arch, so the children start exactly
        // where this path ends.
        double endBend = Math.sin(5D + seed) * 2.2D;
        Vec3 end = start.m_82520_(Math.cos(phase) * length + side.f_82479_ * endBend, -1.5D, Math.sin(phase) * length + side.f_82481_ * endBend);
        // The children point 0.65 rad left, straight ahead and 0.65 rad right, each jittered by up
        // to ±0.25 rad, at 0.45× length and 0.65× height.
        for (int i = 0; i < 3; i++)
            root(level, end, phase + (i - 1) * 0.65D + (level.f_46441_.m_188500_() - 0.5D) * 0.5D,
                    length * 0.45D, depth + 1, maxDepth, height * 0.65D, particle);
    }
}
