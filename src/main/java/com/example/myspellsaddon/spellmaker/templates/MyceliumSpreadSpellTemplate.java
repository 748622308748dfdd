/*
 * Drives a branching growth effect that has no entity behind it. cast builds a list of tips at the
 * caster's mid-height, each aimed in a random direction, and passes the list to growthStep. Each
 * growthStep advances every live tip by one segment: it steers the tip toward the nearest living
 * entity or turns it at random, draws particles, and damages whatever lies on the segment. It then
 * gathers the surviving tips and any forks into a fresh list and hands that list to the next
 * growthStep through DelayedTaskScheduler. Tip state lives only in those lists, and the chain ends
 * once a list is empty or caster.m_6084_() returns false.
 */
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
 * Mycelium Spread: spawns several invisible "tip" points that grow outward from the caster in
 * straight segments, steering toward the nearest living entity in range or wandering randomly
 * otherwise. Every segment a tip grows damages entities along it, and every few segments a tip
 * forks into new tips with slightly reduced damage, up to a cap on concurrent tips.
 *
 * No projectile entity exists for any of this; the spreading is driven by a recursive
 * {@link DelayedTaskScheduler} loop over a plain Java list of tip state.
 */
public class MyceliumSpreadSpellTemplate implements SpellMakerTemplate {

    /** Internal state for a single growing tip of the mycelium network. */
    private static final class Tip {
        Vec3 position;
        Vec3 direction; // unit vector
        float damage;
        /**
         * Starts at 0 for every new tip, forks included, so fork timing is counted per tip rather
         * than across the network.
         */
        int segmentsGrown;
        /**
         * Drops by one per step, and a tip is discarded when it reaches 0. A fork copies its
         * parent's remaining count, so no branch outlives the segment budget of its first
         * ancestor.
         */
        int remainingLifeSegments;

        Tip(Vec3 position, Vec3 direction, float damage, int remainingLifeSegments) {
            this.position = position;
            this.direction = direction;
            this.damage = damage;
            this.remainingLifeSegments = remainingLifeSegments;
        }
    }

    @Override
    public String id() {
        return "mycelium_spread";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UNIQUE;
    }

    @Override
    public String displayName() {
        return "Mycelium Spread";
    }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:spore_blossom_air", "Growth Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.intParam("initialTipCount", 3, "Starting Tip Count"),
                ParamDef.floatParam("segmentLength", 1.2f, "Length Grown Per Step"),
                ParamDef.floatParam("segmentDamage", 3.0f, "Damage Per Segment"),
                ParamDef.intParam("segmentsPerTip", 12, "Max Segments a Single Tip Will Grow"),
                ParamDef.floatParam("huntRadius", 8.0f, "Radius a Tip Searches for the Nearest Enemy"),
                ParamDef.floatParam("maxSteerDegrees", 35.0f, "Max Turn Toward a Hunted Target Per Segment"),
                ParamDef.floatParam("wanderDegrees", 25.0f, "Random Deviation When No Target is in Range"),
                ParamDef.intParam("segmentsBeforeFork", 4, "Segments Grown Before a Tip Forks"),
                ParamDef.intParam("branchesPerFork", 2, "New Tips Spawned Per Fork"),
                ParamDef.intParam("maxActiveTips", 20, "Max Concurrent Growing Tips"),
                ParamDef.intParam("growthIntervalTicks", 3, "Ticks Between Growth Steps")
        ));
        // The shared spell-only parameters are appended after this template's own entries.
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When the override reports true, the cast ends here and no tips are created or scheduled.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) {
            return;
        }

        // All starting tips share this point: the caster's position raised by half of
        // caster.m_20206_().
        Vec3 origin = caster.m_20182_().m_82520_(0.0, caster.m_20206_() * 0.5, 0.0);
        // Counts are clamped to at least 1, so a zero or negative setting still yields one tip
        // that grows one segment. segmentDamage is not clamped.
        int initialTipCount = Math.max(1, values.getInt("initialTipCount", 3));
        int segmentsPerTip = Math.max(1, values.getInt("segmentsPerTip", 12));
        float segmentDamage = values.getFloat("segmentDamage", 3.0f);

        RandomSource random = level.f_46441_;
        List<Tip> tips = new ArrayList<>();
        for (int i = 0; i < initialTipCount; i++) {
            Vec3 dir = randomSphereDirection(random);
            Tip tip = new Tip(origin, dir, segmentDamage, segmentsPerTip);
            tips.add(tip);
        }

        int growthIntervalTicks = Math.max(1, values.getInt("growthIntervalTicks", 3));
        // The first step runs at once, so the first segments appear on the cast tick and later
        // steps follow every growthIntervalTicks.
        growthStep(level, caster, values, tips, growthIntervalTicks);
    }

    private void growthStep(ServerLevel level, LivingEntity caster, ParamValues values, List<Tip> tips, int growthIntervalTicks) {
        // This is the only stop for the recursive chain. An empty list still schedules one more
        // call, which returns here.
        if (!caster.m_6084_() || tips.isEmpty()) {
            return;
        }

        // Settings are read again on every step from the same values object captured by the
        // scheduled lambda.
        float segmentLength = values.getFloat("segmentLength", 1.2f);
        float huntRadius = values.getFloat("huntRadius", 8.0f);
        float maxSteerDegrees = values.getFloat("maxSteerDegrees", 35.0f);
        float wanderDegrees = values.getFloat("wanderDegrees", 25.0f);
        int segmentsBeforeFork = Math.max(1, values.getInt("segmentsBeforeFork", 4));
        int branchesPerFork = Math.max(1, values.getInt("branchesPerFork", 2));
        int maxActiveTips = Math.max(1, values.getInt("maxActiveTips", 20));
        String school = values.getString("school", "irons_spellbooks:evocation");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:spore_blossom_air"));
        RandomSource random = level.f_46441_;

        // Survivors and new forks go into this list, so a fork first grows on the next step, not
        // in the current loop.
        List<Tip> nextTips = new ArrayList<>();

        for (Tip tip : tips) {
            if (tip.remainingLifeSegments <= 0) {
                continue;
            }

            // The search is redone from the tip's current position each step, so a tip can switch
            // targets or lose one and start wandering.
            LivingEntity nearest = SpellMakerUtil.findNearestLiving(level, tip.position, huntRadius, caster);
            Vec3 desiredDir = nearest != null
                    ? nearest.m_20191_().m_82399_().m_82546_(tip.position).m_82541_()
                    : null;

            // With the defaults, a target 90 degrees off the tip's heading turns it by 35 degrees
            // this step. A target within 35 degrees is aimed at exactly.
            Vec3 newDir = desiredDir != null
                    ? steerToward(tip.direction, desiredDir, maxSteerDegrees)
                    : deviateDirection(tip.direction, wanderDegrees, random);

            // The new end is the old position plus the unit direction times segmentLength, so the
            // default tip advances 1.2 blocks per step.
            Vec3 newEnd = tip.position.m_82549_(newDir.m_82490_(segmentLength));

            if (particle != null) {
                SpellMakerUtil.spawnParticleLine(level, particle, tip.position, newEnd, 4);
            }

            // Every entity gathered on this segment takes the tip's damage. Several tips crossing
            // one entity in the same step each hit it.
            List<LivingEntity> struck = SpellMakerUtil.gatherAlongLine(level, tip.position, newEnd, caster);
            for (LivingEntity target : struck) {
                SpellMakerUtil.applyDamage(level, caster, caster, target, tip.damage, school, false, 0, 0);
            }

            // Position is updated only after damage, so the line above runs from the old end to
            // the new one.
            tip.position = newEnd;
            tip.direction = newDir;
            tip.segmentsGrown++;
            tip.remainingLifeSegments--;

            // The cap compares nextTips plus the whole current list against maxActiveTips, and the
            // same sum is checked again before each branch. With defaults, a tip forks after
            // segments 4 and 8, when 8 and 4 segments remain. After segment 12 nothing remains, so
            // it does not fork.
            boolean shouldFork = tip.segmentsGrown % segmentsBeforeFork == 0 && nextTips.size() + tips.size() < maxActiveTips;
            if (shouldFork && tip.remainingLifeSegments > 0) {
                for (int i = 0; i < branchesPerFork && nextTips.size() + tips.size() < maxActiveTips; i++) {
                    Vec3 forkDir = deviateDirection(newDir, 40.0f, random);
                    // Each generation keeps 80 percent of its parent's damage, so 3.0 becomes 2.4
                    // and then 1.92.
                    Tip forked = new Tip(newEnd, forkDir, tip.damage * 0.8f, tip.remainingLifeSegments);
                    nextTips.add(forked);
                }
            }

            // The parent is kept after its children only while it still has segments left.
            if (tip.remainingLifeSegments > 0) {
                nextTips.add(tip);
            }
        }

        DelayedTaskScheduler.schedule(
                () -> growthStep(level, caster, values, nextTips, growthIntervalTicks),
                growthIntervalTicks);
    }

    /** Rotates {@code currentDir} toward {@code desiredDir} by at most {@code maxSteerDegrees}. */
    private Vec3 steerToward(Vec3 currentDir, Vec3 desiredDir, float maxSteerDegrees) {
        // clampDot keeps rounding error from pushing the dot product outside acos's domain, which
        // would yield NaN.
        double dot = currentDir.m_82526_(desiredDir);
        double angleBetween = Math.toDegrees(Math.acos(clampDot(dot)));
        // Within the turn limit, the result snaps straight to desiredDir instead of rotating.
        if (angleBetween <= maxSteerDegrees || angleBetween < 1.0e-4) {
            return desiredDir;
        }

        // Rotate currentDir around the axis perpendicular to itself and desiredDir by maxSteerDegrees
        // via a simple Rodrigues-style rotation toward desiredDir.
        Vec3 axis = currentDir.m_82537_(desiredDir);
        // A near-zero cross product means the two directions are parallel or opposite. The tip
        // then keeps its heading rather than normalizing a zero vector.
        if (axis.m_82556_() < 1.0e-8) {
            return currentDir; // parallel/antiparallel vectors have no single rotation axis
        }
        axis = axis.m_82541_();
        double angleRad = Math.toRadians(maxSteerDegrees);
        return rotateAroundAxis(currentDir, axis, angleRad);
    }

    private double clampDot(double dot) {
        return Math.max(-1.0, Math.min(1.0, dot));
    }

    /** Rodrigues' rotation formula: rotates {@code v} around the unit {@code axis} by {@code angleRad}. */
    private Vec3 rotateAroundAxis(Vec3 v, Vec3 axis, double angleRad) {
        double cos = Math.cos(angleRad);
        double sin = Math.sin(angleRad);
        Vec3 term1 = v.m_82490_(cos);
        Vec3 term2 = axis.m_82537_(v).m_82490_(sin);
        Vec3 term3 = axis.m_82490_(axis.m_82526_(v) * (1.0 - cos));
        // Normalizing the sum keeps directions unit length despite floating-point drift across
        // many steps.
        return term1.m_82549_(term2).m_82549_(term3).m_82541_();
    }

    /** Rotates {@code baseDir} by a random angle up to {@code maxDeviationDegrees} in a random direction. */
    private Vec3 deviateDirection(Vec3 baseDir, float maxDeviationDegrees, RandomSource random) {
        // The deviation angle is the sample scaled by maxDeviationDegrees, and a separate azimuth
        // picks which way around baseDir to tilt.
        double angleRad = Math.toRadians(random.m_188501_() * maxDeviationDegrees);
        double azimuth = random.m_188501_() * Math.PI * 2.0;

        // Build a tangent vector perpendicular to baseDir to sample the random deviation around.
        Vec3 arbitrary = Math.abs(baseDir.f_82480_) < 0.99 ? new Vec3(0.0, 1.0, 0.0) : new Vec3(1.0, 0.0, 0.0);
        Vec3 perp1 = baseDir.m_82537_(arbitrary).m_82541_();
        Vec3 perp2 = baseDir.m_82537_(perp1).m_82541_();

        Vec3 offset = perp1.m_82490_(Math.cos(azimuth)).m_82549_(perp2.m_82490_(Math.sin(azimuth)));
        // The tilted direction is cos(angle)·baseDir + sin(angle)·offset. An angle of 0 returns
        // baseDir unchanged.
        return baseDir.m_82490_(Math.cos(angleRad)).m_82549_(offset.m_82490_(Math.sin(angleRad))).m_82541_();
    }

    private Vec3 randomSphereDirection(RandomSource random) {
        // The height comes straight from the first sample, and the circle radius r = sqrt(1 − z²)
        // keeps the result unit length. For example, z = 0 gives a horizontal direction and z = 1
        // gives straight up.
        double z = random.m_188500_() * 2.0 - 1.0;
        double theta = random.m_188500_() * Math.PI * 2.0;
        double r = Math.sqrt(1.0 - z * z);
        return new Vec3(r * Math.cos(theta), z, r * Math.sin(theta));
    }
}
