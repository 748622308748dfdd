package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Fractal Collapse: root branches shoot out from the caster in random
 * directions and recursively fork into smaller child branches. The whole
 * tree is drawn at once, then it retracts one generation at a time,
 * starting from the outermost tips and working inward toward the caster,
 * damaging everything along each retracting segment.
 *
 * Per generation, child branches shrink by lengthFalloff, lose damage by
 * damageFalloff, and deviate from their parent's direction by up to
 * forkSpreadDegrees. Forking stops at maxDepth, once a child would be
 * shorter than minSegmentLength, or when the segment budget runs out.
 */
public class FractalCollapseSpellTemplate implements SpellMakerTemplate {

    private record Segment(Vec3 start, Vec3 end, int depth, float damage) {}

    private static final int MAX_SEGMENTS = 2000;

    @Override
    public String id() {
        return "fractal_collapse";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UNIQUE;
    }

    @Override
    public String displayName() {
        return "Fractal Collapse";
    }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:soul_fire_flame", "Branch Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:ender", "School"),
                ParamDef.intParam("initialBranchCount", 5, "Number of Root Branches"),
                ParamDef.floatParam("initialLength", 4.0f, "Root Branch Length"),
                ParamDef.floatParam("initialDamage", 6.0f, "Root Branch Retract Damage"),
                ParamDef.intParam("maxDepth", 4, "Max Fork Generations"),
                ParamDef.intParam("branchesPerFork", 2, "Child Branches Per Fork"),
                ParamDef.floatParam("lengthFalloff", 0.65f, "Length Multiplier Per Generation"),
                ParamDef.floatParam("damageFalloff", 0.7f, "Damage Multiplier Per Generation"),
                ParamDef.floatParam("forkSpreadDegrees", 50.0f, "Max Angle a Child Deviates From Its Parent"),
                ParamDef.floatParam("minSegmentLength", 0.5f, "Stop Forking Below This Segment Length"),
                ParamDef.intParam("retractIntervalTicks", 4, "Ticks Between Each Generation's Retraction")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v)) return;

        int initialBranchCount = Math.max(1, v.getInt("initialBranchCount", 5));
        float initialLength = v.getFloat("initialLength", 4.0f);
        float initialDamage = v.getFloat("initialDamage", 6.0f);
        int maxDepth = Math.max(1, v.getInt("maxDepth", 4));

        Vec3 origin = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.5, 0);

        // Build the entire tree's geometry upfront as one flat list, with
        // all generations stored together.
        List<Segment> allSegments = new ArrayList<>();
        RandomSource random = level.f_46441_;
        int[] segmentBudget = { MAX_SEGMENTS };
        for (int i = 0; i < initialBranchCount && segmentBudget[0] > 0; i++) {
            Vec3 rootDir = randomSphereDirection(random);
            buildTree(v, origin, rootDir, initialLength, initialDamage, 1, maxDepth, allSegments, random, segmentBudget);
        }

        // Draw the whole tree's geometry immediately, before anything
        // takes damage and before any retraction starts.
        drawAllSegments(level, v, allSegments);

        int maxDepthReached = allSegments.stream().mapToInt(Segment::depth).max().orElse(1);
        int retractIntervalTicks = Math.max(1, v.getInt("retractIntervalTicks", 4));

        retractGeneration(level, caster, v, allSegments, maxDepthReached, retractIntervalTicks);
    }

    private void buildTree(ParamValues v, Vec3 start, Vec3 dir, float length, float damage, int depth, int maxDepth,
                           List<Segment> allSegments, RandomSource random, int[] segmentBudget) {
        if (segmentBudget[0] <= 0) return;
        segmentBudget[0]--;

        Vec3 end = start.m_82549_(dir.m_82490_(length));
        allSegments.add(new Segment(start, end, depth, damage));

        if (depth >= maxDepth) return;

        float lengthFalloff = v.getFloat("lengthFalloff", 0.65f);
        float damageFalloff = v.getFloat("damageFalloff", 0.7f);
        float minSegmentLength = v.getFloat("minSegmentLength", 0.5f);
        int branchesPerFork = Math.max(1, v.getInt("branchesPerFork", 2));
        float forkSpreadDegrees = v.getFloat("forkSpreadDegrees", 50.0f);

        float childLength = length * lengthFalloff;
        if (childLength < minSegmentLength) return;
        float childDamage = damage * damageFalloff;

        for (int i = 0; i < branchesPerFork && segmentBudget[0] > 0; i++) {
            Vec3 childDir = deviateDirection(dir, forkSpreadDegrees, random);
            buildTree(v, end, childDir, childLength, childDamage, depth + 1, maxDepth, allSegments, random, segmentBudget);
        }
    }

    /** The actual damage-wave: one generation collapses every retractIntervalTicks,
     *  starting from the outermost depth and working inward toward the caster. */
    private void retractGeneration(ServerLevel level, LivingEntity caster, ParamValues v,
                                   List<Segment> remainingSegments, int currentDepth, int retractIntervalTicks) {
        if (!caster.m_6084_() || currentDepth < 1) {
            return;
        }

        String school = v.getString("school", "irons_spellbooks:ender");

        List<Segment> thisGeneration = new ArrayList<>();
        List<Segment> stillRemaining = new ArrayList<>();
        for (Segment s : remainingSegments) {
            if (s.depth() == currentDepth) {
                thisGeneration.add(s);
            } else {
                stillRemaining.add(s);
            }
        }

        for (Segment s : thisGeneration) {
            List<LivingEntity> struck = SpellMakerUtil.gatherAlongLine(level, s.start(), s.end(), caster);
            for (LivingEntity t : struck) {
                SpellMakerUtil.applyDamage(level, caster, caster, t, s.damage(), school, false, 0, 0);
            }
        }

        // re-draw only the not-yet-retracted segments, so the tree visually
        // shrinks as it collapses inward.
        drawAllSegments(level, v, stillRemaining);

        DelayedTaskScheduler.schedule(
                () -> retractGeneration(level, caster, v, stillRemaining, currentDepth - 1, retractIntervalTicks),
                retractIntervalTicks
        );
    }

    private void drawAllSegments(ServerLevel level, ParamValues v, List<Segment> segments) {
        ParticleOptions particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:soul_fire_flame"));
        if (particle == null) return;
        for (Segment s : segments) {
            int samples = Math.max(3, (int) (s.start().m_82554_(s.end()) * 4));
            SpellMakerUtil.spawnParticleLine(level, particle, s.start(), s.end(), samples);
        }
    }

    private Vec3 randomSphereDirection(RandomSource random) {
        double z = (random.m_188500_() * 2.0) - 1.0;
        double t = random.m_188500_() * Math.PI * 2.0;
        double r = Math.sqrt(1.0 - z * z);
        return new Vec3(r * Math.cos(t), z, r * Math.sin(t));
    }

    /** Rotate {@code baseDir} by a random angle up to {@code maxDeviationDegrees}
     *  in a random perpendicular direction. */
    private Vec3 deviateDirection(Vec3 baseDir, float maxDeviationDegrees, RandomSource random) {
        double angleRad = Math.toRadians(random.m_188501_() * maxDeviationDegrees);
        double azimuth = random.m_188501_() * Math.PI * 2.0;

        Vec3 arbitrary = Math.abs(baseDir.f_82480_) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 perp1 = baseDir.m_82537_(arbitrary).m_82541_();
        Vec3 perp2 = baseDir.m_82537_(perp1).m_82541_();

        Vec3 offset = perp1.m_82490_(Math.cos(azimuth)).m_82549_(perp2.m_82490_(Math.sin(azimuth)));
        return baseDir.m_82490_(Math.cos(angleRad)).m_82549_(offset.m_82490_(Math.sin(angleRad))).m_82541_();
    }
}
