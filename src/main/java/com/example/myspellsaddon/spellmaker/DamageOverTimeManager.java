/*
 * Runs damage-over-time effects from one shared static list: apply appends an instance, and tick,
 * called once per server tick, counts each instance down, deals its damage every tickInterval
 * ticks and drops it once time runs out or its target fails m_6084_. Instances hold their own
 * countdown state, so several effects on the same target run independently.
 */
package com.example.myspellsaddon.spellmaker;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/**
 * Lightweight damage over time manager.
 */
public final class DamageOverTimeManager {
    private static final List<DotInstance> ACTIVE = new ArrayList<>();

    private DamageOverTimeManager() {
    }

    /**
     * Applies a damage-over-time effect to a target.
     */
    public static void apply(LivingEntity target, LivingEntity owner, float damagePerTick, int interval, int duration, String school) {
        // Nothing merges or limits instances, so applying twice to one target stacks two separate
        // effects.
        ACTIVE.add(new DotInstance(target, owner, damagePerTick, interval, duration, school));
    }

    /**
     * Processes active instances; meant to be called once per tick.
     */
    public static void tick() {
        if (ACTIVE.isEmpty()) {
            return;
        }
        // Finished instances are gathered and removed after the loop, because removing from ACTIVE
        // while iterating it would break the for-each.
        List<DotInstance> finished = new ArrayList<>();
        for (DotInstance instance : ACTIVE) {
            // A duration of 0 or less is dropped on its first tick without dealing any damage.
            if (!instance.target.m_6084_() || instance.ticksRemaining <= 0) {
                finished.add(instance);
                continue;
            }
            instance.ticksRemaining--;
            instance.ticksSinceLastDamage++;
            // With interval 20 and duration 60, hits land on ticks 20, 40 and 60, three in all,
            // and the instance ends on tick 60; an interval of 1 or less hits every tick.
            if (instance.ticksSinceLastDamage >= instance.tickInterval) {
                instance.ticksSinceLastDamage = 0;
                // The counter resets even when the target's level isn't a ServerLevel, so that
                // interval passes with no damage dealt.
                if (instance.target.m_9236_() instanceof ServerLevel level) {
                    DamageSource source = SpellMakerUtil.resolveDamageSource(level, instance.target, instance.owner, instance.school);
                    instance.target.m_6469_(source, instance.damagePerTick);
                }
            }
            if (instance.ticksRemaining <= 0) {
                finished.add(instance);
            }
        }
        if (!finished.isEmpty()) {
            ACTIVE.removeAll(finished);
        }
    }

    private static final class DotInstance {
        final LivingEntity target;
        final LivingEntity owner;
        final float damagePerTick;
        final int tickInterval;
        final String school;
        int ticksRemaining;
        /**
         * Counts up from 0 each tick and returns to 0 on every hit.
         */
        int ticksSinceLastDamage;

        DotInstance(LivingEntity target, LivingEntity owner, float damagePerTick, int tickInterval, int durationTicks, String school) {
            this.target = target;
            this.owner = owner;
            this.damagePerTick = damagePerTick;
            this.tickInterval = tickInterval;
            this.ticksRemaining = durationTicks;
            this.school = school;
        }
    }
}
