/*
 * Finds living entities around the caster and grows a random branching tree of particle lines from
 * each one, damaging every living entity the segments cross. cast collects candidates in a cube,
 * filters them to a sphere, then fires root segments for up to maxAfflicted of them. grow draws
 * and damages one segment, then recurses into forks whose length and damage are scaled by the
 * falloff settings. A one-element budget array shared by every tree caps the whole cast at
 * MAX_SEGMENTS segments, so later trees can be cut short or skipped. A tree's own root entity can
 * be spared from that tree's hits, but not from other trees' hits.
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Fractal branching trees grown out of living entities around the caster. Every living entity within {@code searchRadius}
 * (up to {@code maxAfflicted} of them) is treated as a root point from which a fractal blooms outward, with branch length and
 * damage falling off per generation. Every branch segment is its own particle line and damage check, and the root entity can
 * be excluded from its own tree's damage.
 */
public class InverseBloomSpellTemplate implements SpellMakerTemplate {

    /**
     * Shared across all trees; defaults use 3 roots × (1+2) = 9 segments per tree, or 72 for 8
     * trees, so the cap binds only with large settings.
     */
    private static final int MAX_SEGMENTS = 2000;

    @Override public String id() { return "inverse_bloom"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Inverse Bloom"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>();
        params.addAll(List.of(
                ParamDef.particleParam("particle", "minecraft:witch", "Branch Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("searchRadius", 12.0f, "Radius to Find Afflicted Enemies"),
                ParamDef.intParam("maxAfflicted", 8, "Max Enemies That Get Their Own Tree"),
                ParamDef.intParam("branchCountPerEnemy", 3, "Root Branches Per Enemy's Tree"),
                ParamDef.floatParam("initialLength", 2.0f, "Root Branch Length"),
                ParamDef.floatParam("initialDamage", 4.0f, "Root Branch Damage"),
                ParamDef.intParam("maxDepthPerEnemy", 2, "Max Fork Generations Per Enemy's Tree"),
                ParamDef.intParam("branchesPerFork", 2, "Child Branches Per Fork"),
                ParamDef.floatParam("lengthFalloff", 0.65f, "Length Multiplier Per Generation"),
                ParamDef.floatParam("damageFalloff", 0.7f, "Damage Multiplier Per Generation"),
                ParamDef.floatParam("forkSpreadDegrees", 50.0f, "Max Angle a Child Deviates From Its Parent"),
                ParamDef.floatParam("minSegmentLength", 0.4f, "Stop Forking Below This Segment Length"),
                ParamDef.boolParam("excludeSourceEnemy", true, "Exclude the Afflicted Enemy From Their Own Tree's Damage")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When the override helper reports that it handled the cast, no trees are grown.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        float searchRadius = values.getFloat("searchRadius", 12.0f);
        // maxAfflicted is clamped to at least 1; searchRadius is used unchecked.
        int maxAfflicted = Math.max(1, values.getInt("maxAfflicted", 8));

        Vec3 casterPos = caster.m_20182_();
        // The cube of side 2 × searchRadius is only a coarse query; the predicate below trims its
        // corners to a sphere.
        AABB bounds = new AABB(casterPos.f_82479_ - searchRadius, casterPos.f_82480_ - searchRadius, casterPos.f_82481_ - searchRadius,
                casterPos.f_82479_ + searchRadius, casterPos.f_82480_ + searchRadius, casterPos.f_82481_ + searchRadius);

        // Candidates are filtered only on being the caster, on m_6084_, and on the m_82554_ result
        // to the caster's vector.
        List<LivingEntity> enemies = level.m_6443_(LivingEntity.class, bounds,
                e -> e != caster && e.m_6084_() && e.m_20182_().m_82554_(casterPos) <= searchRadius);

        boolean excludeSourceEnemy = values.getBoolean("excludeSourceEnemy", true);
        int branchCount = Math.max(1, values.getInt("branchCountPerEnemy", 3));
        float initialLength = values.getFloat("initialLength", 2.0f);
        float initialDamage = values.getFloat("initialDamage", 4.0f);
        // Roots are depth 1, so the default of 2 gives roots plus one fork generation.
        int maxDepth = Math.max(1, values.getInt("maxDepthPerEnemy", 2));

        RandomSource random = level.f_46441_;
        int[] segmentBudget = {MAX_SEGMENTS};

        int afflictedCount = 0;
        for (LivingEntity enemy : enemies) {
            // Trees are taken in the query's list order; whichever limit is reached first ends the
            // loop.
            if (afflictedCount >= maxAfflicted || segmentBudget[0] <= 0) break;

            // The tree is rooted at the entity's m_20182_ vector, raised by half of its m_20206_.
            Vec3 treeOrigin = enemy.m_20182_().m_82520_(0, enemy.m_20206_() * 0.5, 0);
            for (int i = 0; i < branchCount && segmentBudget[0] > 0; i++) {
                Vec3 rootDir = randomSphereDirection(random);
                grow(level, caster, values, treeOrigin, rootDir, initialLength, initialDamage, 1, maxDepth,
                        excludeSourceEnemy ? enemy : null, random, segmentBudget);
            }
            // An entity counts toward maxAfflicted even when the budget ran out partway through
            // its tree.
            afflictedCount++;
        }
    }

    private void grow(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 start, Vec3 dir, float length, float damage,
                      int depth, int maxDepth, LivingEntity excludedEnemy, RandomSource random, int[] segmentBudget) {
        // An exhausted budget ends the branch silently, and each drawn segment costs one.
        if (segmentBudget[0] <= 0) return;
        segmentBudget[0]--;

        Vec3 end = start.m_82549_(dir.m_82490_(length));
        String school = values.getString("school", "irons_spellbooks:evocation");

        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:witch"));
        if (particle != null) {
            // Four samples per unit of the m_82554_ result, never fewer than 3.
            int samples = Math.max(3, (int) (start.m_82554_(end) * 4));
            SpellMakerUtil.spawnParticleLine(level, particle, start, end, samples);
        }

        List<LivingEntity> struck = SpellMakerUtil.gatherAlongLine(level, start, end, caster);
        for (LivingEntity target : struck) {
            // The exclusion compares by identity, so only this tree's root entity is skipped.
            if (excludedEnemy != null && target == excludedEnemy) continue; // skip the enemy this tree is rooted from
            SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, false, 0, 0);
        }

        // The depth cap is checked after damage, so leaf segments still hit.
        if (depth >= maxDepth) return;
        float lengthFalloff = values.getFloat("lengthFalloff", 0.65f);
        float damageFalloff = values.getFloat("damageFalloff", 0.7f);
        float minSegmentLength = values.getFloat("minSegmentLength", 0.4f);
        int branchesPerFork = Math.max(1, values.getInt("branchesPerFork", 2));
        float forkSpreadDegrees = values.getFloat("forkSpreadDegrees", 50.0f);

        // With defaults, the length goes 2.0 → 1.3 → 0.845 → 0.549 → 0.357, so the minimum would
        // stop at the fifth generation; damage goes 4 → 2.8 → 1.96. A falloff above 1 lengthens
        // branches, and then only depth and budget stop them.
        float childLength = length * lengthFalloff;
        if (childLength < minSegmentLength) return;
        float childDamage = damage * damageFalloff;
        for (int i = 0; i < branchesPerFork && segmentBudget[0] > 0; i++) {
            // Each child starts at the parent's end, tilted from the parent's direction.
            Vec3 childDir = deviateDirection(dir, forkSpreadDegrees, random);
            grow(level, caster, values, end, childDir, childLength, childDamage, depth + 1, maxDepth, excludedEnemy, random, segmentBudget);
        }
    }

    private Vec3 randomSphereDirection(RandomSource random) {
        // The vertical component is drawn linearly and the angle around it separately; r = sqrt(1
        // - z*z) keeps the vector unit length and spreads roots evenly over the sphere.
        double z = random.m_188500_() * 2.0 - 1.0;
        double theta = random.m_188500_() * Math.PI * 2.0;
        double r = Math.sqrt(1.0 - z * z);
        return new Vec3(r * Math.cos(theta), z, r * Math.sin(theta));
    }

    private Vec3 deviateDirection(Vec3 baseDir, float maxDeviationDegrees, RandomSource random) {
        // The tilt from baseDir ranges up to maxDeviationDegrees, and the azimuth picks the side
        // it leans toward.
        double angleRad = Math.toRadians(random.m_188501_() * maxDeviationDegrees);
        double azimuth = random.m_188501_() * Math.PI * 2.0;

        // The helper axis must not be nearly parallel to baseDir; when the middle component is
        // near ±1, the x axis is used instead.
        Vec3 arbitrary = Math.abs(baseDir.f_82480_) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 perp1 = baseDir.m_82537_(arbitrary).m_82541_();
        Vec3 perp2 = baseDir.m_82537_(perp1).m_82541_();

        Vec3 offset = perp1.m_82490_(Math.cos(azimuth)).m_82549_(perp2.m_82490_(Math.sin(azimuth)));
        // cos(angle)·base + sin(angle)·offset: an angle of 0 keeps baseDir, and the maximum leans
        // the child by the full spread.
        Vec3 result = baseDir.m_82490_(Math.cos(angleRad)).m_82549_(offset.m_82490_(Math.sin(angleRad)));
        return result.m_82541_();
    }
}
