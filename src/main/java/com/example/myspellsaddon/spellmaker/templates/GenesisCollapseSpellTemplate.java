/*
 * Draws spiralling, forking particle arms around a point one block above the caster, then a spark
 * cloud and one area hit. cast spaces the starting phases evenly and calls collapseBranch for
 * each. That method draws one twisting arm outward from its origin and, while depth remains, calls
 * itself twice from the arm's tip with a smaller radius and less chaos. Only collapseDamage over
 * aoeRadius is applied; the arms themselves deal no damage.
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

public class GenesisCollapseSpellTemplate implements SpellMakerTemplate {
    private static final int MAX_BRANCHES = 24;
    private static final int MAX_FORK_DEPTH = 6;

    @Override public String id() { return "genesis_collapse"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Genesis Collapse"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:reverse_portal", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("radius", 9f, "Radius"),
                ParamDef.intParam("branches", 18, "Branches"),
                ParamDef.intParam("forkDepth", 3, "Fork Depth"),
                ParamDef.floatParam("chaos", 2.4f, "Chaos"),
                ParamDef.floatParam("damage", 12f, "Branch Damage"),
                ParamDef.floatParam("collapseDamage", 28f, "Collapse Damage"),
                ParamDef.floatParam("aoeRadius", 9f, "AoE Radius")));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v)) return;
        Vec3 origin = caster.m_20182_().m_82520_(0, 1.0, 0);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:reverse_portal"));
        String school = v.getString("school", "irons_spellbooks:evocation");
        double radius = v.getFloat("radius", 9f);
        // Clamped to 1..24 arms and 0..6 fork levels. With the defaults, 18 arms start 20 degrees
        // apart and each forks into 15 paths, 270 in total.
        int branches = Math.min(MAX_BRANCHES, Math.max(1, v.getInt("branches", 18)));
        int depth = Math.min(MAX_FORK_DEPTH, Math.max(0, v.getInt("forkDepth", 3)));
        double chaos = v.getFloat("chaos", 2.4f);
        for (int i = 0; i < branches; i++) {
            double phase = (Math.PI * 2.0 * i) / branches;
            collapseBranch(level, origin, phase, radius, depth, chaos, particle);
        }
        // The cloud covers half the radius around origin and is drawn just before the single
        // collapse hit.
        BranchingParticleUtil.drawSparkCloud(level, particle, origin, radius * 0.5, 260, level.f_46441_);
        BranchingParticleUtil.damageArea(level, caster, origin, v.getFloat("aoeRadius", 9f), v.getFloat("collapseDamage", 28f), school);
    }

    private void collapseBranch(ServerLevel level, Vec3 origin, double phase, double radius, int depth, double chaos, ParticleOptions particle) {
        new Vec3(-Math.sin(phase), 0.0, Math.cos(phase));
        double seed = level.f_46441_.m_188500_() * 100.0;
        BranchingParticleUtil.drawPath(level, particle, t -> {
            // Along the arm, the angle turns 5.5 radians plus a chaos-scaled wobble, and the
            // distance grows linearly to radius. inward pulls the midpoint in to 65% at t = 0.5
            // and returns to 1 at both ends. Height swings by up to 0.45·radius.
            double a = phase + t * 5.5 + Math.sin(t * 10.0 + seed) * chaos;
            double r = radius * t;
            double inward = 1.0 - 0.35 * Math.sin(t * Math.PI);
            return origin.m_82520_(Math.cos(a) * r * inward, Math.sin(t * Math.PI * 3.0 + seed) * radius * 0.45, Math.sin(a) * r * inward);
        }, 38);
        // depth counts down, so a branch at 0 is still drawn but does not fork.
        if (depth <= 0) return;
        // Evaluates the path formula at t = 1, where inward is 1, so the children start at the
        // arm's tip.
        double endAngle = phase + 5.5 + Math.sin(10.0 + seed) * chaos;
        Vec3 end = origin.m_82520_(Math.cos(endAngle) * radius, Math.sin(Math.PI * 3.0 + seed) * radius * 0.45, Math.sin(endAngle) * radius);
        for (int i = 0; i < 2; i++) {
            // The two children split ±0.9 radians from the parent's phase, skewed by up to 0.35
            // from the seed. Radius shrinks to 52% and chaos to 72% per level, so a radius of 9
            // becomes 4.68.
            double childPhase = phase + (i == 0 ? -0.9 : 0.9) + Math.sin(seed + i) * 0.35;
            collapseBranch(level, end, childPhase, radius * 0.52, depth - 1, chaos * 0.72, particle);
        }
    }
}
