/*
 * Draws a ring of jagged, forking particle bolts around the caster, then deals one area hit. cast
 * spaces the primary bolts evenly around a circle and passes each one to lightningBranch. That
 * method draws one bent path, then calls itself twice from the path's end with a shorter, less
 * jagged direction until the fork depth is reached. The bolts are only visual: all damage comes
 * from the single damageArea call centred on the same origin.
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

public class FractalLightningTreeSpellTemplate implements SpellMakerTemplate {
    /**
     * Caps on bolt count and fork depth. Each bolt draws 2^(depth+1)-1 paths, so the largest cast
     * draws 24 × 127 = 3048 paths.
     */
    private static final int MAX_BOLTS = 24;
    private static final int MAX_FORK_DEPTH = 6;

    @Override public String id() { return "fractal_lightning_tree"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Fractal Lightning Tree"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:end_rod", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("radius", 8f, "Radius"),
                ParamDef.intParam("bolts", 9, "Primary Bolts"),
                ParamDef.intParam("forkDepth", 3, "Fork Depth"),
                ParamDef.floatParam("jaggedness", 1.5f, "Jaggedness"),
                ParamDef.floatParam("damage", 12f, "Damage"),
                ParamDef.floatParam("aoeRadius", 8f, "AoE Radius")));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v)) return;
        Vec3 origin = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.5, 0);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:electric_spark"));
        String school = v.getString("school", "irons_spellbooks:evocation");
        double radius = v.getFloat("radius", 8f);
        // Clamped to 1..24. forkDepth is clamped to 0..6, and 0 draws each bolt as one unforked
        // path.
        int bolts = Math.min(MAX_BOLTS, Math.max(1, v.getInt("bolts", 9)));
        int forkDepth = Math.min(MAX_FORK_DEPTH, Math.max(0, v.getInt("forkDepth", 3)));
        for (int i = 0; i < bolts; i++) {
            // Headings are evenly spaced, so 9 bolts sit 40 degrees apart. The vertical part is a
            // random value in -0.15..0.75 before normalising, so most bolts tilt upward.
            double angle = (Math.PI * 2.0 * i) / bolts;
            Vec3 dir = new Vec3(Math.cos(angle), -0.15 + level.f_46441_.m_188500_() * 0.9, Math.sin(angle)).m_82541_();
            lightningBranch(level, origin, dir, radius, 0, forkDepth, v.getFloat("jaggedness", 1.5f), particle);
        }
        // radius only sets the bolt length, while the hit uses aoeRadius, so the drawn bolts and
        // the damaged area can differ in size.
        BranchingParticleUtil.damageArea(level, caster, origin, v.getFloat("aoeRadius", 8f), v.getFloat("damage", 12f), school);
    }

    private void lightningBranch(ServerLevel level, Vec3 start, Vec3 dir, double length, int depth, int maxDepth, double jagged, ParticleOptions particle) {
        Vec3 side = BranchingParticleUtil.perpendicular(dir);
        double seed = level.f_46441_.m_188500_() * 100.0;
        BranchingParticleUtil.drawPath(level, particle, t -> {
            // bend fades to zero at t = 1 but lift does not, so the path ends at start +
            // dir·length raised by sin(9 + seed)·jagged·0.5.
            double bend = Math.sin(t * 17.0 + seed) * jagged * (1.0 - t);
            double lift = Math.sin(t * 9.0 + seed) * jagged * 0.5;
            return start.m_82549_(dir.m_82490_(length * t)).m_82549_(side.m_82490_(bend)).m_82549_(new Vec3(0, lift, 0));
        }, 14);
        if (depth >= maxDepth) return;
        // Recomputes that same end point, so both children grow from the exact tip of the drawn
        // path.
        Vec3 end = start.m_82549_(dir.m_82490_(length)).m_82549_(new Vec3(0, Math.sin(9.0 + seed) * jagged * 0.5, 0));
        int children = 2;
        for (int i = 0; i < children; i++) {
            double sign = i == 0 ? -1.0 : 1.0;
            // Child 0 leans to one side and child 1 to the other, by 0.55 to 0.95 of side, with up
            // to ±0.35 of vertical jitter. Each child is 55% as long and 75% as jagged, so a root
            // of length 8 gives children of 4.4, then 2.42.
            Vec3 child = dir.m_82549_(side.m_82490_(sign * (0.55 + level.f_46441_.m_188500_() * 0.4))).m_82549_(new Vec3(0, (level.f_46441_.m_188500_() - 0.5) * 0.7, 0)).m_82541_();
            lightningBranch(level, end, child, length * 0.55, depth + 1, maxDepth, jagged * 0.75, particle);
        }
    }
}
