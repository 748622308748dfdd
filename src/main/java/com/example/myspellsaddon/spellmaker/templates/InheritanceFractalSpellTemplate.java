/*
 * Casts a burst of particle-line branches in random directions that damage every living entity
 * each segment crosses; when a segment strikes something, a whole new burst restarts from the
 * first struck entity instead of forking further. cast seeds bloom with a one-element budget array
 * that every recursive bloom and grow call shares, so one cast draws at most MAX_SEGMENTS segments
 * across all generations and inherited bursts. bloom fires the root segments, and grow draws one
 * segment, deals damage, then either re-blooms one inheritance level deeper or forks children
 * until maxDepth. Length and damage stay the same at every generation.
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

/**
 * A fractal branch that "inherits" — when a branch hits a living entity, the hit propagates a fresh branching pattern FROM that
 * entity's position (up to {@code maxInheritanceDepth} times), creating a chain of "daughter" branch systems. Branches that
 * don't hit anything fork and subdivide up to {@code maxDepth} generations.
 */
public class InheritanceFractalSpellTemplate implements SpellMakerTemplate {

    /**
     * Shared cap for the whole cast. An unhit bloom with defaults uses only 4 × (1+2+4) = 28
     * segments, but each hit can start a new bloom whose hits start more, so this cap is what
     * bounds the growth of the inheritance chain.
     */
    private static final int MAX_SEGMENTS = 2000;

    @Override public String id() { return "inheritance_fractal"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Inheritance Fractal"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>();
        params.addAll(List.of(
                ParamDef.particleParam("particle", "minecraft:soul_fire_flame", "Branch Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.intParam("branchCount", 4, "Root Branches Per Bloom"),
                ParamDef.floatParam("branchLength", 4.0f, "Branch Length (constant — no falloff)"),
                ParamDef.floatParam("branchDamage", 10.0f, "Branch Damage (constant — no falloff)"),
                ParamDef.intParam("maxDepth", 3, "Max Fork Generations Per Bloom (no inheritance if unhit)"),
                ParamDef.intParam("branchesPerFork", 2, "Child Branches Per Fork (only for branches that DON'T hit)"),
                ParamDef.floatParam("forkSpreadDegrees", 50.0f, "Max Angle a Child Deviates From Its Parent"),
                ParamDef.intParam("maxInheritanceDepth", 3, "Max Times a Hit Can Trigger Another Full Bloom")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When the override helper reports that it handled the cast, no branches are grown.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        // Roots start from the caster's m_20182_ vector, raised by half of m_20206_; inherited
        // blooms use the same offset on the struck entity.
        Vec3 origin = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.5, 0);
        // Java passes ints by value, so a one-element array lets every nested bloom and grow
        // decrement the same counter.
        int[] segmentBudget = {MAX_SEGMENTS};
        bloom(level, caster, values, origin, 0, level.f_46441_, segmentBudget);
    }

    private void bloom(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 origin, int inheritanceDepth,
                       RandomSource random, int[] segmentBudget) {
        // These are read again on every bloom, so inherited blooms use the same settings. Counts
        // are clamped to at least 1, so a zero or negative setting still fires one unforked root;
        // length and damage are used unchecked.
        int branchCount = Math.max(1, values.getInt("branchCount", 4));
        float branchLength = values.getFloat("branchLength", 4.0f);
        float branchDamage = values.getFloat("branchDamage", 10.0f);
        int maxDepth = Math.max(1, values.getInt("maxDepth", 3));

        // Stops early once the shared budget is spent, so later roots of a bloom can be dropped.
        for (int i = 0; i < branchCount && segmentBudget[0] > 0; i++) {
            Vec3 rootDir = randomSphereDirection(random);
            grow(level, caster, values, origin, rootDir, branchLength, branchDamage, 1, maxDepth, inheritanceDepth, random, segmentBudget);
        }
    }

    private void grow(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 start, Vec3 dir, float length, float damage,
                      int depth, int maxDepth, int inheritanceDepth, RandomSource random, int[] segmentBudget) {
        // An exhausted budget ends the branch silently; the decrement comes before drawing, so
        // each drawn segment costs exactly one.
        if (segmentBudget[0] <= 0) return;
        segmentBudget[0]--;

        Vec3 end = start.m_82549_(dir.m_82490_(length));
        String school = values.getString("school", "irons_spellbooks:evocation");

        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:soul_fire_flame"));
        if (particle != null) {
            // Four samples per unit of the m_82554_ result, never fewer than 3: a result of 4.0
            // gives 16 samples, and 0.5 gives 3.
            int samples = Math.max(3, (int) (start.m_82554_(end) * 4));
            SpellMakerUtil.spawnParticleLine(level, particle, start, end, samples);
        }

        List<LivingEntity> struck = SpellMakerUtil.gatherAlongLine(level, start, end, caster);
        // Every struck entity takes damage, but only the first in the helper's list becomes the
        // origin of the inherited bloom.
        LivingEntity firstHit = struck.isEmpty() ? null : struck.get(0);

        for (LivingEntity target : struck) {
            SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, false, 0, 0);
        }

        // Clamped to at least 0; at 0, a hit ends the branch without starting a new bloom.
        int maxInheritanceDepth = Math.max(0, values.getInt("maxInheritanceDepth", 3));
        if (firstHit != null) {
            // A branch "discovered" an entity — instead of continuing to fork in the open,
            // this whole branch system inherits to propagate from the discovered entity.
            if (inheritanceDepth < maxInheritanceDepth && segmentBudget[0] > 0) {
                // The inherited bloom starts from the first struck entity, raised by half of its
                // m_20206_.
                Vec3 inheritedOrigin = firstHit.m_20182_().m_82520_(0, firstHit.m_20206_() * 0.5, 0);
                bloom(level, caster, values, inheritedOrigin, inheritanceDepth + 1, random, segmentBudget);
            }
            // A hit always ends this branch's forking, even when the inheritance limit or the
            // budget has blocked the re-bloom.
            return;
        }

        // Roots are depth 1, so maxDepth 3 gives roots plus two fork generations: 1+2+4 = 7
        // segments per unhit root with two children per fork.
        if (depth >= maxDepth) return;

        int branchesPerFork = Math.max(1, values.getInt("branchesPerFork", 2));
        float forkSpreadDegrees = values.getFloat("forkSpreadDegrees", 50.0f);

        for (int i = 0; i < branchesPerFork && segmentBudget[0] > 0; i++) {
            // Each child starts at the parent's end, tilted from the parent's direction, and keeps
            // the same length and damage.
            Vec3 childDir = deviateDirection(dir, forkSpreadDegrees, random);
            grow(level, caster, values, end, childDir, length, damage, depth + 1, maxDepth, inheritanceDepth, random, segmentBudget);
        }
    }

    private Vec3 randomSphereDirection(RandomSource random) {
        // The vertical component is drawn linearly and the angle around it separately. r = sqrt(1
        // - z*z) makes the vector unit length, and drawing the height directly, rather than an
        // elevation angle, spreads roots evenly over the sphere.
        double z = random.m_188500_() * 2.0 - 1.0;
        double theta = random.m_188500_() * Math.PI * 2.0;
        double r = Math.sqrt(1.0 - z * z);
        return new Vec3(r * Math.cos(theta), z, r * Math.sin(theta));
    }

    private Vec3 deviateDirection(Vec3 baseDir, float maxDeviationDegrees, RandomSource random) {
        // The tilt away from baseDir ranges up to maxDeviationDegrees, and the azimuth picks which
        // side it leans toward.
        double angleRad = Math.toRadians(random.m_188501_() * maxDeviationDegrees);
        double azimuth = random.m_188501_() * Math.PI * 2.0;

        // The helper axis must not be nearly parallel to baseDir, or the axes built from it would
        // collapse; when the middle component is near ±1, the x axis is used instead.
        Vec3 arbitrary = Math.abs(baseDir.f_82480_) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 perp1 = baseDir.m_82537_(arbitrary).m_82541_();
        Vec3 perp2 = baseDir.m_82537_(perp1).m_82541_();

        Vec3 offset = perp1.m_82490_(Math.cos(azimuth)).m_82549_(perp2.m_82490_(Math.sin(azimuth)));
        // cos(angle)·base + sin(angle)·offset: an angle of 0 returns baseDir, and 50° leans the
        // child 50° off its parent.
        Vec3 result = baseDir.m_82490_(Math.cos(angleRad)).m_82549_(offset.m_82490_(Math.sin(angleRad)));
        return result.m_82541_();
    }
}
