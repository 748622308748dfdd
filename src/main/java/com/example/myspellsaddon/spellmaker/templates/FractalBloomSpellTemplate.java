/*
 * Fractal Bloom template: cast grows a random branching tree of damaging line segments outward
 * from the caster's mid-height. Each root branch points in a uniformly random 3D direction. grow
 * recurses depth-first, damaging along each segment, then forking into children that are shorter,
 * weaker and randomly deviated from the parent. Forking stops at the depth limit, below the
 * minimum length, or when a segment budget shared across the whole cast runs out. Every segment is
 * recorded during growth, and drawTree renders them all once all damage has been dealt.
 */
package com.example.myspellsaddon.spellmaker.templates;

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

public class FractalBloomSpellTemplate implements SpellMakerTemplate {

    /**
     * This hard cap on segments per cast is shared by every root and every generation, so the
     * branch count, depth and branching settings cannot multiply without limit.
     */
    private static final int MAX_SEGMENTS = 2000;

    @Override public String id() { return "fractal_bloom"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Fractal Bloom"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:electric_spark", "Branch Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:lightning", "School"),
                ParamDef.intParam("initialBranchCount", 5, "Number of Root Branches (fully random 3D directions)"),
                ParamDef.floatParam("initialLength", 4.0f, "Root Branch Length"),
                ParamDef.floatParam("initialDamage", 8.0f, "Root Branch Damage"),
                ParamDef.intParam("maxDepth", 4, "Max Fork Generations"),
                ParamDef.intParam("branchesPerFork", 2, "Child Branches Per Fork"),
                ParamDef.floatParam("lengthFalloff", 0.65f, "Length Multiplier Per Generation"),
                ParamDef.floatParam("damageFalloff", 0.7f, "Damage Multiplier Per Generation"),
                ParamDef.floatParam("forkSpreadDegrees", 50.0f, "Max Angle a Child Branch Deviates From Its Parent"),
                ParamDef.floatParam("minSegmentLength", 0.5f, "Stop Forking Below This Segment Length"),
                ParamDef.floatParam("beamWidth", 0.2f, "Branch Hitbox Width"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) { return; }

        // Both counts are clamped to at least 1, so at least one root segment is always grown.
        final int initialBranchCount = Math.max(1, values.getInt("initialBranchCount", 5));
        final float initialLength = values.getFloat("initialLength", 4.0f);
        final float initialDamage = values.getFloat("initialDamage", 8.0f);
        final int maxDepth = Math.max(1, values.getInt("maxDepth", 4));

        Vec3 origin = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.5, 0);

        List<Vec3[]> allSegments = new ArrayList<>();
        // Randomness comes from the level's own random source, so each cast produces a different
        // tree.
        RandomSource random = level.f_46441_;
        // A one-element array gives every recursive grow call the same mutable counter; a plain
        // int parameter would be copied into each call and never shared.
        final int[] segmentBudget = { MAX_SEGMENTS };

        // Each root branch grows in a uniformly random 3D direction.
        for (int i = 0; i < initialBranchCount && segmentBudget[0] > 0; i++) {
            Vec3 rootDir = randomSphereDirection(random);
            grow(level, caster, values, origin, rootDir, initialLength, initialDamage, 1, maxDepth,
                    allSegments, random, segmentBudget);
        }

        // Particles are drawn only after every segment has dealt its damage.
        drawTree(level, values, allSegments);
    }

    private void grow(ServerLevel level, LivingEntity caster, ParamValues values,
                      Vec3 start, Vec3 dir, float length, float damage, int currentDepth, int maxDepth,
                      List<Vec3[]> allSegments, RandomSource random, int[] segmentBudget) {
        // The budget is checked and decremented before any work, so every recorded and damaging
        // segment counts exactly once against MAX_SEGMENTS.
        if (segmentBudget[0] <= 0) { return; }
        segmentBudget[0]--;

        Vec3 end = start.m_82549_(dir.m_82490_(length));
        allSegments.add(new Vec3[] { start, end });

        // These settings are re-read on every recursive call; they do not change during a cast.
        float beamWidth = values.getFloat("beamWidth", 0.2f);
        String school = values.getString("school", "irons_spellbooks:lightning");
        boolean damageOverTime = values.getBoolean("damageOverTime", false);
        int dotDurationTicks = values.getInt("dotDurationTicks", 60);
        int dotTickInterval = values.getInt("dotTickInterval", 10);

        // Each branch, including the root branches, deals damage along its line
        // before splitting off children.
        List<LivingEntity> struck = SpellMakerUtil.gatherAlongLine(level, start, end, caster);
        for (LivingEntity target : struck) {
            SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, damageOverTime, dotDurationTicks, dotTickInterval);
        }

        // Roots are depth 1, so with maxDepth 4 a root forks three more times; with the defaults
        // that gives 1 + 2 + 4 + 8 = 15 segments per root and 75 in total.
        if (currentDepth >= maxDepth) { return; }

        float lengthFalloff = values.getFloat("lengthFalloff", 0.65f);
        float damageFalloff = values.getFloat("damageFalloff", 0.7f);
        float minSegmentLength = values.getFloat("minSegmentLength", 0.5f);
        int branchesPerFork = Math.max(1, values.getInt("branchesPerFork", 2));
        float forkSpreadDegrees = values.getFloat("forkSpreadDegrees", 50.0f);

        float childLength = length * lengthFalloff;
        // With the defaults, lengths run 4, 2.6, 1.69, 1.10, 0.71 and then 0.46, which is below
        // 0.5, so forking would stop there even with a deeper maxDepth; damage falls 8, 5.6, 3.92,
        // 2.74 over the default four generations.
        if (childLength < minSegmentLength) { return; }
        float childDamage = damage * damageFalloff;

        // Checking the budget here avoids recursing into calls that would return immediately.
        for (int i = 0; i < branchesPerFork && segmentBudget[0] > 0; i++) {
            Vec3 childDir = deviateDirection(dir, forkSpreadDegrees, random);
            grow(level, caster, values, end, childDir, childLength, childDamage, currentDepth + 1, maxDepth,
                    allSegments, random, segmentBudget);
        }
    }

    /** Uniformly distributed random direction across the full 360 degree sphere. */
    private Vec3 randomSphereDirection(RandomSource random) {
        // A uniform height z combined with a uniform angle theta gives a uniform distribution over
        // the unit sphere, and r = sqrt(1 - z^2) keeps the result at length 1.
        double z = random.m_188500_() * 2.0 - 1.0;
        double theta = random.m_188500_() * Math.PI * 2.0;
        double r = Math.sqrt(1.0 - z * z);
        return new Vec3(r * Math.cos(theta), z, r * Math.sin(theta));
    }

    /**
     * Rotates `baseDir` by a random angle up to maxDeviationDegrees in a random direction around it.
     * Handles any base orientation, including near-vertical ones, by switching the helper axis
     * used to construct the rotation plane.
     */
    private Vec3 deviateDirection(Vec3 baseDir, float maxDeviationDegrees, RandomSource random) {
        double angleRad = Math.toRadians(random.m_188501_() * maxDeviationDegrees);
        double azimuth = random.m_188501_() * Math.PI * 2.0;
        // When baseDir is nearly vertical, a cross product with the Y axis would be close to zero
        // and normalising it would be unstable; the X axis is used instead in that case.
        Vec3 arbitrary = Math.abs(baseDir.f_82480_) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 perp1 = baseDir.m_82537_(arbitrary).m_82541_();
        Vec3 perp2 = baseDir.m_82537_(perp1).m_82541_();
        Vec3 offset = perp1.m_82490_(Math.cos(azimuth)).m_82549_(perp2.m_82490_(Math.sin(azimuth)));
        // The result mixes cos(angle) of baseDir with sin(angle) of the sideways offset and is
        // then normalised; an angle of 0 returns the base direction unchanged.
        return baseDir.m_82490_(Math.cos(angleRad)).m_82549_(offset.m_82490_(Math.sin(angleRad))).m_82541_();
    }

    private void drawTree(ServerLevel level, ParamValues values, List<Vec3[]> allSegments) {
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:electric_spark"));
        // A particle that fails to resolve only skips the visuals; every segment has already
        // damaged its targets in grow.
        if (particle == null) { return; }
        for (Vec3[] segment : allSegments) {
            // Particle density is about four samples per block, with at least 3: a 4 block root
            // gets 16 samples, while a 0.5 block segment gets 2, which is raised to 3.
            int samples = Math.max(3, (int) (segment[0].m_82554_(segment[1]) * 4));
            SpellMakerUtil.spawnParticleLine(level, particle, segment[0], segment[1], samples);
        }
    }
}
