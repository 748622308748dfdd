/*
 * Raises animated pillars of block props around a target, unless a bound spell override takes the
 * cast. cast() picks a center: the nearest living entity in range, or else the targeted point. It
 * then scatters pillarCount positions around that center and drops each one to the ground below.
 * Each pillar owns a segment list that is captured in a self-rescheduling tick chain with one-tick
 * delays. Each step recomputes the desired segment count for the rise, hold or retract phase and
 * adds or discards props to match it. When the pillar grows, checkImpale damages, and may launch,
 * living entities inside its current height, and the final step discards what remains and stops
 * rescheduling.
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

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Spike Pillars — spawns a cluster of pillars at random points around a target (the nearest
 * living entity in range, otherwise the targeted point). Each pillar is a column of frozen
 * {@link FallingBlockEntity} props that rises, holds and retracts, driven tick by tick through
 * {@link DelayedTaskScheduler}. Whenever a pillar grows, entities inside its hitbox take impale
 * damage and can be launched upward.
 */
public class SpikePillarsSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "spike_pillars"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Spike Pillars"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.itemParam("blockVisual", "minecraft:stripped_oak_log", "Pillar Block Visual"),
                ParamDef.schoolParam("school", "irons_spellbooks:physical", "School"),
                ParamDef.intParam("pillarCount", 5, "Number of Pillars"),
                ParamDef.floatParam("spreadRadius", 3.0F, "Spread Radius Around Target"),
                ParamDef.floatParam("targetDistance", 6.0F, "Max Cast Distance"),
                ParamDef.floatParam("maxHeight", 3.5F, "Full Erupted Height"),
                ParamDef.intParam("riseTicks", 4, "Rise Duration (ticks) - fast = spike, slow = pillar"),
                ParamDef.intParam("holdTicks", 10, "Hold at Full Height (ticks)"),
                ParamDef.intParam("retractTicks", 8, "Retract Duration (ticks)"),
                ParamDef.floatParam("impaleDamage", 7.0F, "Damage on Rise (impale hit)"),
                ParamDef.floatParam("pillarRadius", 0.6F, "Pillar Hitbox Radius"),
                ParamDef.boolParam("launchOnImpale", true, "Launch Entities Upward on Impale"),
                ParamDef.floatParam("launchStrength", 0.4F, "Upward Launch Strength")
        ));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) {
            return;
        }

        // Clamped so zero or negative counts still raise one pillar.
        int pillarCount = Math.max(1, values.getInt("pillarCount", 5));
        float spreadRadius = values.getFloat("spreadRadius", 3.0F);
        float targetDistance = values.getFloat("targetDistance", 6.0F);

        // Prefer the nearest living entity within range; only fall back to the targeted point
        // when there is none. Each pillar scatters randomly around the resolved center.
        LivingEntity targetedMob = SpellMakerUtil.findNearestLiving(level, caster.m_20182_(), targetDistance, caster);
        Vec3 targetPoint = (targetedMob != null)
                ? targetedMob.m_20182_()
                : SpellMakerUtil.getTargetedPoint(level, caster, targetDistance);

        Item visualItem = SpellMakerUtil.resolveItem(values.getResourceLocation("blockVisual", "minecraft:stripped_oak_log"));
        Block resolvedBlock = Block.m_49814_(visualItem);
        // When the item lookup yields Blocks.f_50016_, Blocks.f_50010_ is used so the props always
        // have a block state to show.
        if (resolvedBlock == Blocks.f_50016_) resolvedBlock = Blocks.f_50010_;
        BlockState blockState = resolvedBlock.m_49966_();

        for (int i = 0; i < pillarCount; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            // Angle and distance are both uniform, so points cluster toward the center rather than
            // spreading evenly over the disc's area.
            double dist = level.f_46441_.m_188500_() * spreadRadius;
            double x = targetPoint.f_82479_ + Math.cos(angle) * dist;
            double z = targetPoint.f_82481_ + Math.sin(angle) * dist;
            // Each pillar searches down from the target's height in its own column, so pillars on
            // uneven ground get different bases.
            double groundY = findGroundY(level, x, targetPoint.f_82480_, z);

            spawnPillar(level, caster, values, blockState, x, groundY, z);
        }
    }

    private void spawnPillar(ServerLevel level, LivingEntity caster, ParamValues values,
                             BlockState blockState, double x, double groundY, double z) {
        // Rise and retract are clamped to at least 1 because they are divisors in tick(). Hold may
        // be 0, which skips the hold phase entirely.
        int riseTicks = Math.max(1, values.getInt("riseTicks", 4));
        int holdTicks = Math.max(0, values.getInt("holdTicks", 10));
        int retractTicks = Math.max(1, values.getInt("retractTicks", 8));
        Vec3 base = new Vec3(x, groundY, z);
        // This list is the only record of the pillar's props and is mutated across every scheduled
        // step.
        List<FallingBlockEntity> segments = new ArrayList<>();
        tick(level, caster, values, blockState, segments, base, riseTicks, holdTicks, retractTicks, 0);
    }

    // One animation step: rise, hold, then retract; reschedules itself every tick until done.
    private void tick(ServerLevel level, LivingEntity caster, ParamValues values, BlockState blockState,
                      List<FallingBlockEntity> segments, Vec3 base, int riseTicks, int holdTicks,
                      int retractTicks, int ticksElapsed) {
        float maxHeight = values.getFloat("maxHeight", 3.5F);
        // Recomputed each step from maxHeight; the default 3.5 rounds to 4 segments, and any value
        // below 0.5 still gives 1.
        int totalSegments = Math.max(1, Math.round(maxHeight));
        int targetSegmentCount;
        boolean justGrew = false;

        if (ticksElapsed < riseTicks) {
            // Integer division spreads growth over the rise. With 4 segments and riseTicks 4,
            // steps 0..3 give 1, 2, 3, 4. With riseTicks 8, step 0 gives 0, which is lifted to 1,
            // and step 1 also gives 1, so justGrew stays false on that step.
            targetSegmentCount = Math.max(1, (totalSegments * (ticksElapsed + 1)) / riseTicks);
            justGrew = targetSegmentCount > segments.size();
        } else if (ticksElapsed < riseTicks + holdTicks) {
            targetSegmentCount = totalSegments;
            justGrew = targetSegmentCount > segments.size();
        } else if (ticksElapsed < riseTicks + holdTicks + retractTicks) {
            int retractElapsed = ticksElapsed - (riseTicks + holdTicks);
            // Shrinks toward zero on the last retract step. With 4 segments and retractTicks 8,
            // steps 0..7 give 4, 3, 3, 2, 2, 1, 1, 0.
            targetSegmentCount = Math.max(0, totalSegments - (totalSegments * (retractElapsed + 1)) / retractTicks);
        } else {
            // Past all three phases, any leftover props are discarded and no further step is
            // scheduled, which ends the chain. With the defaults this happens on step 22.
            for (FallingBlockEntity segment : segments) {
                segment.m_146870_();
            }
            return;
        }

        while (segments.size() < targetSegmentCount) {
            // The new prop goes at base height plus the current count, so segments stack upward
            // one block at a time from groundY.
            BlockPos segmentPos = BlockPos.m_274561_(base.f_82479_, base.f_82480_ + segments.size(), base.f_82481_);
            segments.add(SpellMakerUtil.spawnFrozenFallingBlockProp(level, segmentPos, blockState));
        }
        while (segments.size() > targetSegmentCount) {
            // Removes from the end of the list, so the topmost prop vanishes first.
            segments.remove(segments.size() - 1).m_146870_();
        }

        if (justGrew) {
            checkImpale(level, caster, values, base, segments.size());
        }

        // ticksElapsed advances only here, so every phase boundary above is counted in scheduled
        // steps.
        DelayedTaskScheduler.schedule(() ->
                tick(level, caster, values, blockState, segments, base, riseTicks, holdTicks, retractTicks, ticksElapsed + 1), 1);
    }

    private void checkImpale(ServerLevel level, LivingEntity caster, ParamValues values,
                             Vec3 base, int segmentCount) {
        // Guards against an empty pillar, which would give a zero-height box.
        if (segmentCount <= 0) return;
        float impaleDamage = values.getFloat("impaleDamage", 7.0F);
        float pillarRadius = values.getFloat("pillarRadius", 0.6F);
        boolean launchOnImpale = values.getBoolean("launchOnImpale", true);
        float launchStrength = values.getFloat("launchStrength", 0.4F);
        String school = values.getString("school", "irons_spellbooks:physical");
        // The box extends pillarRadius to each side of the base and rises segmentCount blocks from
        // groundY, so its height follows the pillar's current growth.
        AABB area = new AABB(base.f_82479_ - pillarRadius, base.f_82480_, base.f_82481_ - pillarRadius,
                base.f_82479_ + pillarRadius, base.f_82480_ + segmentCount, base.f_82481_ + pillarRadius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, area,
                e -> e != caster && e.m_6084_())) {
            // An entity that stays inside is hit on every growing step, for example up to four
            // times with the default 4 segments and riseTicks 4.
            SpellMakerUtil.applyDamage(level, caster, caster, target, impaleDamage, school, false, 0, 0);
            if (launchOnImpale) {
                // launchStrength is added to the existing vertical velocity rather than replacing
                // it, and f_19864_ is set alongside the change.
                target.m_20256_(target.m_20184_().m_82520_(0.0, launchStrength, 0.0));
                target.f_19864_ = true;
            }
        }
    }

    // Scans up to 10 blocks down for a solid block; returns the Y just above it, or startY if none.
    private static double findGroundY(ServerLevel level, double x, double startY, double z) {
        // Starts at the block column and height containing the given point.
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos(Mth.m_14107_(x), Mth.m_14107_(startY), Mth.m_14107_(z));
        for (int i = 0; i < 10; i++) {
            if (!level.m_8055_(pos).m_60795_()) {
                // The starting block itself is tested first, so a point already inside a non-empty
                // block returns that block's Y plus one.
                return pos.m_123342_() + 1;
            }
            pos.m_122184_(0, -1, 0);
        }
        return startY;
    }
}
