/*
 * Runs a swarm of small wandering vortices around a point the caster aims at, pulling, lifting and
 * periodically damaging living entities near each one. cast places the twisters at random around
 * that point and runs tick 0 at once; each tick then schedules the next through
 * DelayedTaskScheduler with ticksElapsed + 1, so one states list is shared and changed in place
 * across the whole run. Two twisters that come close can merge: one is hidden and the other grows
 * by a multiplier for a while, then splits back into two.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class TwisterSwarmSpellTemplate implements SpellMakerTemplate {
    /**
     * Mutable per-twister record kept across ticks; alive is false only while the twister is held
     * inside another twister's absorbed field.
     */
    private static final class TwisterState {
        Vec3 pos;
        Vec3 wanderTarget;
        boolean alive = true;
        boolean merged = false;
        int mergedTicksLeft = 0;
        /**
         * Set only when this twister merges and cleared when it splits, so the hidden twister can
         * be placed back into the swarm.
         */
        TwisterState absorbed;
    }

    @Override public String id() { return "twister_swarm"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Twister Swarm"; }
    @Override public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
            ParamDef.particleParam("vortexParticle", "minecraft:cloud", "Vortex Particle"),
            ParamDef.schoolParam("school", "irons_spellbooks:wind", "School"),
            ParamDef.intParam("twisterCount", 4, "Number of Mini Twisters"),
            ParamDef.floatParam("spawnRadius", 5.0f, "Initial Spawn Spread"),
            ParamDef.floatParam("targetDistance", 8.0f, "Max Cast Distance"),
            ParamDef.intParam("swarmDurationTicks", 160, "Total Swarm Duration"),
            ParamDef.floatParam("wanderSpeed", 0.06f, "Twister Movement Speed"),
            ParamDef.floatParam("wanderRadius", 6.0f, "Max Distance From Cast Center"),
            ParamDef.floatParam("pullRadius", 3.0f, "Pull-In Radius"),
            ParamDef.floatParam("pullStrength", 0.12f, "Pull Strength"),
            ParamDef.floatParam("liftStrength", 0.08f, "Upward Lift While Caught"),
            ParamDef.floatParam("tickDamage", 1.0f, "Damage Per Tick While Caught"),
            ParamDef.intParam("damageTickInterval", 10, "Damage Tick Rate"),
            ParamDef.boolParam("mergeOnCollision", true, "Twisters Merge When They Touch"),
            ParamDef.floatParam("mergeRadius", 1.5f, "Distance Counted as Collision"),
            ParamDef.intParam("mergedDurationTicks", 60, "How Long Merged Twister Lasts Before Splitting"),
            ParamDef.floatParam("mergedSizeMultiplier", 1.8f, "Size/Pull/Damage Multiplier While Merged")
        ));
        // The shared spell-only parameters are appended after this template's own entries.
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // A bound spell override replaces the whole swarm, so no twisters are created.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        // Clamped so a count of 0 or less still spawns one twister.
        int count = Math.max(1, values.getInt("twisterCount", 4));
        float spawnRadius = values.getFloat("spawnRadius", 5.0f);
        float targetDistance = values.getFloat("targetDistance", 8.0f);
        Vec3 center = SpellMakerUtil.getTargetedPoint(level, caster, targetDistance);

        List<TwisterState> states = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Random angle plus random distance up to spawnRadius; y is left unchanged, so every
            // twister starts at the height of the targeted point.
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double dist = level.f_46441_.m_188500_() * spawnRadius;
            TwisterState state = new TwisterState();
            state.pos = center.m_82520_(Math.cos(angle) * dist, 0, Math.sin(angle) * dist);
            state.wanderTarget = pickWanderTarget(level, center, values.getFloat("wanderRadius", 6.0f));
            states.add(state);
        }

        // Clamped to at least 1 so the tick call right below gets to run tick 0.
        int durationTicks = Math.max(1, values.getInt("swarmDurationTicks", 160));
        tick(level, caster, values, center, states, 0, durationTicks);
    }

    private void tick(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 center,
                      List<TwisterState> states, int ticksElapsed, int durationTicks) {
        // Ends the self-rescheduling chain; with the default 160, ticks 0 to 159 do work and the
        // call for tick 160 returns at once.
        if (!caster.m_6084_() || ticksElapsed >= durationTicks) return;

        // Parameters are read again from the captured values on every tick rather than cached.
        float wanderSpeed = values.getFloat("wanderSpeed", 0.06f);
        float wanderRadius = values.getFloat("wanderRadius", 6.0f);
        float pullRadius = values.getFloat("pullRadius", 3.0f);
        float pullStrength = values.getFloat("pullStrength", 0.12f);
        float liftStrength = values.getFloat("liftStrength", 0.08f);
        float tickDamage = values.getFloat("tickDamage", 1.0f);
        int damageTickInterval = Math.max(1, values.getInt("damageTickInterval", 10));
        boolean mergeOnCollision = values.getBoolean("mergeOnCollision", true);
        float mergeRadius = values.getFloat("mergeRadius", 1.5f);
        int mergedDurationTicks = Math.max(1, values.getInt("mergedDurationTicks", 60));
        float mergedSizeMultiplier = values.getFloat("mergedSizeMultiplier", 1.8f);
        String school = values.getString("school", "irons_spellbooks:wind");
        ParticleOptions vortexParticle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("vortexParticle", "minecraft:cloud"));
        // The interval is clamped to 1 so the modulo never divides by zero; with the default 10,
        // damage lands on ticks 0, 10, 20 and so on, 16 times over 160 ticks.
        boolean applyDamageThisTick = ticksElapsed % damageTickInterval == 0;

        for (TwisterState state : states) {
            // Absorbed twisters are skipped: they neither move, draw, pull nor merge until split
            // out again.
            if (!state.alive) continue;

            // wander toward target
            if (state.wanderTarget == null || state.pos.m_82554_(state.wanderTarget) < 0.5) {
                // A new target is chosen when there is none or the twister has come within 0.5 of
                // the old one.
                state.wanderTarget = pickWanderTarget(level, center, wanderRadius);
            }
            Vec3 dir = state.wanderTarget.m_82546_(state.pos);
            // Skips the step when the twister is already on its target, because a zero vector has
            // no direction to normalize.
            if (dir.m_82556_() > 0.0001) {
                state.pos = state.pos.m_82549_(dir.m_82541_().m_82490_(wanderSpeed));
            }

            // While merged, ring size, pull radius, pull, lift and damage all scale; with defaults
            // the pull radius becomes 3.0 × 1.8 = 5.4.
            float sizeMult = state.merged ? mergedSizeMultiplier : 1.0f;
            drawVortex(level, state.pos, sizeMult, ticksElapsed, vortexParticle);

            // pull and damage entities in radius
            float radius = pullRadius * sizeMult;
            // Only the horizontal extent scales; the box always reaches 2 below and 4 above the
            // twister.
            AABB area = new AABB(state.pos.f_82479_ - radius, state.pos.f_82480_ - 2, state.pos.f_82481_ - radius,
                                 state.pos.f_82479_ + radius, state.pos.f_82480_ + 4, state.pos.f_82481_ + radius);
            for (LivingEntity target : level.m_6443_(LivingEntity.class, area,
                    e -> e != caster && e.m_6084_())) {
                Vec3 toTwister = state.pos.m_82546_(target.m_20182_());
                double dist = toTwister.m_82553_();
                // Targets almost at the twister's center are skipped, since their direction toward
                // it is undefined.
                if (dist < 0.1) continue;
                // Only the horizontal parts of the pull are used; the vertical change comes from
                // liftStrength instead, and both add to the current velocity each tick, so with
                // defaults an entity gains 0.12 toward the twister and 0.08 upward per tick.
                Vec3 pull = toTwister.m_82541_().m_82490_(pullStrength * sizeMult);
                target.m_20256_(target.m_20184_().m_82520_(
                        pull.f_82479_, liftStrength * sizeMult, pull.f_82481_));
                target.f_19864_ = true;

                if (applyDamageThisTick) {
                    SpellMakerUtil.applyDamage(level, caster, caster, target,
                            tickDamage * sizeMult, school, false, 0, 0);
                }
            }

            // Merged twisters only count down and possibly split, then skip the merge check below,
            // so a merged twister can hold at most one other.
            if (state.merged) {
                state.mergedTicksLeft--;
                if (state.mergedTicksLeft <= 0) {
                    state.merged = false;
                    if (state.absorbed != null) {
                        // On splitting, the hidden twister reappears mergeRadius away on a random
                        // side and this one moves mergeRadius the other way, leaving them 2 × 1.5
                        // = 3.0 apart with defaults, beyond merge distance.
                        double splitAngle = level.f_46441_.m_188500_() * Math.PI * 2.0;
                        Vec3 offset = new Vec3(Math.cos(splitAngle) * mergeRadius, 0, Math.sin(splitAngle) * mergeRadius);
                        state.absorbed.pos = state.pos.m_82549_(offset);
                        state.absorbed.wanderTarget = pickWanderTarget(level, center, wanderRadius);
                        state.absorbed.alive = true;
                        state.absorbed = null;
                        state.pos = state.pos.m_82546_(offset);
                    }
                }
                continue;
            }

            // This twister takes only the first live, unmerged twister it finds within
            // mergeRadius; that one is marked dead, so later iterations this tick skip it.
            if (mergeOnCollision) {
                for (TwisterState other : states) {
                    if (other == state || !other.alive || other.merged) continue;
                    if (state.pos.m_82554_(other.pos) <= mergeRadius) {
                        other.alive = false;
                        state.absorbed = other;
                        state.merged = true;
                        state.mergedTicksLeft = mergedDurationTicks;
                        break;
                    }
                }
            }
        }

        // Reschedules one tick later; the chain ends only through the check at the top of tick.
        DelayedTaskScheduler.schedule(() ->
            tick(level, caster, values, center, states, ticksElapsed + 1, durationTicks), 1);
    }

    /**
     * Picks a random point within wanderRadius of the cast center at the center's height, so
     * twisters stay near where the spell was aimed.
     */
    private Vec3 pickWanderTarget(ServerLevel level, Vec3 center, float wanderRadius) {
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
        double dist = level.f_46441_.m_188500_() * wanderRadius;
        return center.m_82520_(Math.cos(angle) * dist, 0, Math.sin(angle) * dist);
    }

    /**
     * Draws two rings of 8 particles 45° apart, one at 0.2 above the twister and one at 1.2 ×
     * sizeMult, each of radius 0.5 × sizeMult; nothing is drawn when the particle is null.
     */
    private void drawVortex(ServerLevel level, Vec3 pos, float sizeMult, int ticksElapsed, ParticleOptions particle) {
        if (particle == null) return;
        double ringRadius = 0.5 * sizeMult;
        // Rotates the rings 20° per tick, so by tick 9 they have turned 180°.
        double spin = Math.toRadians(ticksElapsed * 20.0);
        for (int k = 0; k < 8; k++) {
            double angle = (Math.PI * 0.25 * k) + spin;
            double x = pos.f_82479_ + Math.cos(angle) * ringRadius;
            double z = pos.f_82481_ + Math.sin(angle) * ringRadius;
            level.m_8767_(particle, x, pos.f_82480_ + 0.2, z, 1, 0, 0, 0, 0.0);
            level.m_8767_(particle, x, pos.f_82480_ + 1.2 * sizeMult, z, 1, 0, 0, 0, 0.0);
        }
    }
}
