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
 * A recursive branching bloom. Each call grows a tree of line segments
 * starting at the caster; at each depth the spell forks into several child
 * branches until the fork depth is exhausted or the segments get too short,
 * at which point the final "leaf" segment delivers a small AoE detonation.
 * Balance comes from three independent caps:
 *
 * <p>{@code maxDepth} limits how many times any one chain can fork
 * (a limb can never grow longer than {@code maxDepth} segments). A single
 * shared segment budget caps the total number of segments across
 * the whole entire bloom, including any chained blooms. And a
 * chain generation limit stops runaway chaining across repeated hits.</p>
 */
public class RecursiveDetonationSpellTemplate implements SpellMakerTemplate {

    /** Hard ceiling on total segments any single bloom can spawn, chained blooms included. */
    private static final int MAX_SEGMENTS = 2000;

    @Override
    public String id() {
        return "recursive_detonation";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UNIQUE;
    }

    @Override
    public String displayName() {
        return "Recursive Detonation";
    }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:flame", "Branch Particle"),
                ParamDef.particleParam("burstParticle", "minecraft:explosion", "Leaf Burst Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.intParam("initialBranchCount", 4, "Root Branch Count"),
                ParamDef.floatParam("initialLength", 3.5f, "Root Branch Length"),
                ParamDef.floatParam("initialDamage", 6.0f, "Root Branch Line Damage"),
                ParamDef.intParam("maxDepth", 3, "Max Fork Generations"),
                ParamDef.intParam("branchesPerFork", 2, "Child Branches Per Fork"),
                ParamDef.floatParam("lengthFalloff", 0.65f, "Length Multiplier Per Generation"),
                ParamDef.floatParam("damageFalloff", 0.7f, "Damage Multiplier Per Generation"),
                ParamDef.floatParam("forkSpreadDegrees", 55f, "Max Angle a Child Deviates From Its Parent"),
                ParamDef.floatParam("minSegmentLength", 0.6f, "Stop Forking Below This Segment Length"),
                ParamDef.floatParam("leafBurstRadius", 2.0f, "Leaf Detonation AoE Radius"),
                ParamDef.floatParam("leafBurstDamage", 5.0f, "Leaf Detonation AoE Damage"),
                ParamDef.intParam("chainBranchCount", 2, "Root Branch Count for a Chained Bloom"),
                ParamDef.intParam("chainDepth", 2, "Max Depth for a Chained Bloom"),
                ParamDef.intParam("maxChainGenerations", 2, "Max Times a Bloom Can Chain Into Another Bloom")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        Vec3 origin = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.5, 0);
        int[] segmentBudget = {MAX_SEGMENTS};

        bloom(level, caster, values, origin,
                values.getInt("initialBranchCount", 4),
                values.getFloat("initialLength", 3.5f),
                values.getFloat("initialDamage", 6.0f),
                values.getInt("maxDepth", 3),
                0,
                level.f_46441_,
                segmentBudget);
    }

    /** Fires a fresh set of root branches from {@code origin}. */
    private void bloom(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 origin,
                       int branchCount, float length, float damage, int maxDepth, int chainGeneration,
                       RandomSource random, int[] segmentBudget) {
        for (int i = 0; i < Math.max(1, branchCount); i++) {
            if (segmentBudget[0] <= 0) return;
            Vec3 rootDir = randomSphereDirection(random);
            grow(level, caster, values, origin, rootDir, length, damage, 1, Math.max(1, maxDepth),
                    chainGeneration, random, segmentBudget);
        }
    }

    /**
     * Draws one segment, then either forks into child segments or, if the
     * depth cap was reached, detonates at this point.
     */
    private void grow(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 start,
                      Vec3 dir, float length, float damage, int depth, int maxDepth,
                      int chainGeneration, RandomSource random, int[] segmentBudget) {
        if (segmentBudget[0] <= 0) return;
        segmentBudget[0]--;

        Vec3 end = start.m_82549_(dir.m_82490_(length));
        String school = values.getString("school", "irons_spellbooks:fire");

        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:flame"));
        if (particle != null) {
            int samples = Math.max(3, (int) (start.m_82554_(end) * 4));
            SpellMakerUtil.spawnParticleLine(level, particle, start, end, samples);
        }

        List<LivingEntity> struck = SpellMakerUtil.gatherAlongLine(level, start, end, caster);
        for (LivingEntity target : struck) {
            SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school,
                    false, 0, 0);
        }

        float lengthFalloff = values.getFloat("lengthFalloff", 0.65f);
        float damageFalloff = values.getFloat("damageFalloff", 0.7f);
        float minSegmentLength = values.getFloat("minSegmentLength", 0.6f);
        int branchesPerFork = Math.max(1, values.getInt("branchesPerFork", 2));
        float forkSpreadDegrees = values.getFloat("forkSpreadDegrees", 55f);

        float childLength = length * lengthFalloff;
        boolean isLeaf = depth >= maxDepth || childLength < minSegmentLength;

        if (isLeaf) {
            detonateLeaf(level, caster, values, end, chainGeneration, random, segmentBudget);
            return;
        }

        float childDamage = damage * damageFalloff;
        for (int i = 0; i < branchesPerFork; i++) {
            if (segmentBudget[0] <= 0) return;
            Vec3 childDir = deviateDirection(dir, forkSpreadDegrees, random);
            grow(level, caster, values, end, childDir, childLength, childDamage,
                    depth + 1, maxDepth, chainGeneration, random, segmentBudget);
        }
    }

    /**
     * Resolves a leaf node: small AoE burst, and if something was caught and
     * the chain limits allow it, starts a smaller sub-bloom at the first
     * caught target.
     */
    private void detonateLeaf(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 point,
                               int chainGeneration, RandomSource random, int[] segmentBudget) {
        float burstRadius = values.getFloat("leafBurstRadius", 2.0f);
        float burstDamage = values.getFloat("leafBurstDamage", 5.0f);
        String school = values.getString("school", "irons_spellbooks:fire");

        ParticleOptions burstParticle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("burstParticle", "minecraft:explosion"));
        if (burstParticle != null) {
            level.m_8767_(burstParticle, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0, 0, 0, 0.0);
        }

        AABB area = new AABB(
                point.f_82479_ - burstRadius, point.f_82480_ - burstRadius, point.f_82481_ - burstRadius,
                point.f_82479_ + burstRadius, point.f_82480_ + burstRadius, point.f_82481_ + burstRadius);
        List<LivingEntity> caught = level.m_6443_(LivingEntity.class, area,
                e -> e != caster && e.m_6084_());
        LivingEntity chainTarget = null;
        for (LivingEntity target : caught) {
            SpellMakerUtil.applyDamage(level, caster, caster, target, burstDamage, school,
                    false, 0, 0);
            if (chainTarget == null) chainTarget = target;
        }

        int maxChainGenerations = Math.max(0, values.getInt("maxChainGenerations", 2));
        if (chainTarget != null && chainGeneration < maxChainGenerations && segmentBudget[0] > 0) {
            int chainBranchCount = Math.max(1, values.getInt("chainBranchCount", 2));
            int chainDepth = Math.max(1, values.getInt("chainDepth", 2));
            Vec3 chainOrigin = chainTarget.m_20182_().m_82520_(0, chainTarget.m_20206_() * 0.5, 0);
            bloom(level, caster, values, chainOrigin,
                    chainBranchCount,
                    values.getFloat("initialLength", 3.5f) * 0.7f,
                    values.getFloat("initialDamage", 6.0f) * 0.7f,
                    chainDepth,
                    chainGeneration + 1,
                    random,
                    segmentBudget);
        }
    }

    /** Uniformly distributed random direction on the unit sphere. */
    private Vec3 randomSphereDirection(RandomSource random) {
        double z = random.m_188500_() * 2 - 1;
        double theta = random.m_188500_() * Math.PI * 2;
        double r = Math.sqrt(1 - z * z);
        return new Vec3(r * Math.cos(theta), z, r * Math.sin(theta));
    }

    /**
     * Tilts {@code baseDir} by a random angle up to
     * {@code maxDeviationDegrees} in a random direction perpendicular to
     * it, producing a natural-looking fork rather than a straight line.
     */
    private Vec3 deviateDirection(Vec3 baseDir, float maxDeviationDegrees, RandomSource random) {
        double angleRad = Math.toRadians(random.m_188501_() * maxDeviationDegrees);
        double azimuth = random.m_188501_() * Math.PI * 2;

        Vec3 arbitrary = Math.abs(baseDir.f_82480_) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 perp1 = baseDir.m_82537_(arbitrary).m_82541_();
        Vec3 perp2 = baseDir.m_82537_(perp1).m_82541_();

        Vec3 offset = perp1.m_82490_(Math.cos(azimuth)).m_82549_(perp2.m_82490_(Math.sin(azimuth)));
        return baseDir.m_82490_(Math.cos(angleRad)).m_82549_(offset.m_82490_(Math.sin(angleRad))).m_82541_();
    }
}
