/*
 * Grows a branching lattice of damaging segments out from the caster in timed rounds. cast places
 * initialTipCount tips at origin, each with a random horizontal direction and the full
 * segmentDamage, then starts growRound. Each round draws and applies damage along every tip's
 * segment and collects forked children into a new list. It then schedules itself through
 * DelayedTaskScheduler with one fewer round. Parameters are re-read from the same ParamValues each
 * round. The chain ends when the caster check fails, no rounds remain or no tips are left.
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
 * <b>Root Lattice</b> — roots grow outward from the caster in rounds; each segment is jittered vertically (per
 * {@code verticalJitter}), damages entities along it, and forks into new tips whose damage falls off per round.
 */
public class RootLatticeSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "root_lattice"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Root Lattice"; }

    @Override
    public List<ParamDef> params() {
        // The List.of result is copied into an ArrayList because List.of cannot be modified, so
        // the addAll below would otherwise fail.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:soul", "Root Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.intParam("initialTipCount", 4, "Starting Root Count"),
                ParamDef.floatParam("segmentLength", 2.0f, "Length Per Growth Round"),
                ParamDef.floatParam("verticalJitter", 0.3f, "Max Random Vertical Deviation Per Segment"),
                ParamDef.floatParam("segmentDamage", 4f, "Damage Per Segment"),
                ParamDef.intParam("branchesPerFork", 2, "New Tips Per Re-Fork"),
                ParamDef.intParam("reforkGenerations", 5, "Total Growth Rounds"),
                ParamDef.intParam("reforkDelayTicks", 15, "Ticks Between Growth Rounds"),
                ParamDef.floatParam("forkSpreadDegrees", 60f, "Max Angle a New Tip Deviates From Its Parent"),
                ParamDef.floatParam("damageFalloff", 0.85f, "Damage Multiplier Per Growth Round"),
                ParamDef.intParam("maxActiveTips", 40, "Max Concurrent Tips (older growth stops forking past this)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;
        Vec3 origin = caster.m_20182_();
        // Clamped to at least 1, so a zero or negative setting still produces one root.
        int initialTipCount = Math.max(1, values.getInt("initialTipCount", 4));
        float segmentDamage = values.getFloat("segmentDamage", 4f);
        RandomSource random = level.f_46441_;
        List<Tip> tips = new ArrayList<>();
        for (int i = 0; i < initialTipCount; i++) {
            // theta is scaled by 2π into a full-circle angle, and cos/sin with y 0 give a flat
            // unit direction, so every root starts level whatever the caster's pitch.
            double theta = random.m_188500_() * Math.PI * 2;
            Vec3 dir = new Vec3(Math.cos(theta), 0, Math.sin(theta));
            tips.add(new Tip(origin, dir, segmentDamage));
        }
        // Clamping to at least 1 guarantees the first growRound passes its roundsRemaining guard.
        // With the default of 5, rounds run with 5, 4, 3, 2 and 1 remaining, and the call
        // scheduled with 0 returns at once.
        int reforkGenerations = Math.max(1, values.getInt("reforkGenerations", 5));
        int reforkDelayTicks = Math.max(1, values.getInt("reforkDelayTicks", 15));
        growRound(level, caster, values, tips, reforkGenerations, reforkDelayTicks);
    }

    /**
     * Runs one growth round and schedules the next. The guard stops the chain when the caster
     * check fails, the rounds are used up or the previous round produced no children.
     */
    private void growRound(ServerLevel level, LivingEntity caster, ParamValues values, List<Tip> tips, int roundsRemaining, int reforkDelayTicks) {
        if (!caster.m_6084_() || roundsRemaining <= 0 || tips.isEmpty()) return;

        float segmentLength = values.getFloat("segmentLength", 2.0f);
        float verticalJitter = values.getFloat("verticalJitter", 0.3f);
        int branchesPerFork = Math.max(1, values.getInt("branchesPerFork", 2));
        float forkSpreadDegrees = values.getFloat("forkSpreadDegrees", 60f);
        float damageFalloff = values.getFloat("damageFalloff", 0.85f);
        int maxActiveTips = Math.max(1, values.getInt("maxActiveTips", 40));
        String school = values.getString("school", "irons_spellbooks:evocation");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:soul"));
        RandomSource random = level.f_46441_;
        List<Tip> nextGeneration = new ArrayList<>();

        for (Tip tip : tips) {
            Vec3 end = tip.position().m_82549_(tip.direction().m_82490_(segmentLength));
            // Maps the random value onto a symmetric vertical offset. For example, 0.75 with
            // verticalJitter 0.3 gives (1.5 − 1) × 0.3 = +0.15. Only the end point moves, so the
            // next tip starts at the shifted height while its direction stays flat.
            double jitter = (random.m_188501_() * 2 - 1) * verticalJitter;
            end = end.m_82520_(0, jitter, 0);

            // particle is null when the resource cannot be resolved, and then the segment is
            // invisible but still deals damage.
            if (particle != null) SpellMakerUtil.spawnParticleLine(level, particle, tip.position(), end, 5);

            // Every entity gathered takes this tip's damage. An entity crossed by several segments
            // in one round is hit once per segment.
            List<LivingEntity> struck = SpellMakerUtil.gatherAlongLine(level, tip.position(), end, caster);
            for (LivingEntity target : struck) {
                SpellMakerUtil.applyDamage(level, caster, caster, target, tip.damage(), school, false, 0, 0);
            }

            // The cap is checked both before forking and inside the loop. Tips earlier in the list
            // fill nextGeneration first, and later tips get no children. With the defaults, the
            // tip count goes 4 → 8 → 16 → 32; the next round would make 64, but stops at 40, so
            // only the first 20 tips fork.
            if (nextGeneration.size() < maxActiveTips) {
                // Damage compounds per round. With the defaults a segment deals 4, then 3.4, then
                // 2.89, and so on.
                float childDamage = tip.damage() * damageFalloff;
                for (int i = 0; i < branchesPerFork && nextGeneration.size() < maxActiveTips; i++) {
                    Vec3 childDir = deviateHorizontal(tip.direction(), forkSpreadDegrees, random);
                    nextGeneration.add(new Tip(end, childDir, childDamage));
                }
            }
        }

        // The lambda captures nextGeneration and the same values. The next round is scheduled even
        // when nextGeneration is empty, and that round then returns at its guard.
        DelayedTaskScheduler.schedule(() -> growRound(level, caster, values, nextGeneration, roundsRemaining - 1, reforkDelayTicks), reforkDelayTicks);
    }

    /**
     * Rotates baseDir about the vertical axis by a random angle within ±maxDeviationDegrees, using
     * the 2D rotation on x and z with y forced to 0. For example, base (1,0,0) rotated by 90°
     * gives (0,0,1).
     */
    private Vec3 deviateHorizontal(Vec3 baseDir, float maxDeviationDegrees, RandomSource random) {
        double angleRad = Math.toRadians((random.m_188501_() * 2 - 1) * maxDeviationDegrees);
        double cos = Math.cos(angleRad);
        double sin = Math.sin(angleRad);
        return new Vec3(baseDir.f_82479_ * cos - baseDir.f_82481_ * sin, 0, baseDir.f_82479_ * sin + baseDir.f_82481_ * cos).m_82541_();
    }

    /**
     * position is where the next segment starts, direction is a flat heading and damage is what
     * the segment deals.
     */
    private record Tip(Vec3 position, Vec3 direction, float damage) {}
}
