/*
 * Places a cluster of invisible wisps, drawn only as particles, at the caster's targeted point and
 * advances them one step per server tick. cast builds the WispState list and runs the first tick
 * right away. Each later tick is queued through DelayedTaskScheduler and receives the same list,
 * so positions and alive flags carry over between steps. The loop stops when the lifetime runs
 * out, when the caster is no longer alive, or when every wisp has detonated.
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

/**
 * Will-o'-Wisp Cluster
 * ====================
 *
 * Summons a small swarm of wisps at a targeted point. Each wisp drifts lazily
 * with a gentle bobbing motion until a living entity other than the caster
 * gets within triggerRadius, at which point that wisp detonates, damaging and
 * igniting everything nearby, and is removed from the swarm.
 */
public class WillOWispClusterSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "will_o_wisp_cluster"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Will-o-Wisp Cluster"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> defs = new ArrayList<>(List.of(
                ParamDef.particleParam("wispParticle", "minecraft:soul_fire_flame", "Wisp Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.intParam("wispCount", 6, "Number of Wisps"),
                ParamDef.floatParam("spawnRadius", 4.0F, "Initial Spawn Spread"),
                ParamDef.floatParam("targetDistance", 8.0F, "Max Cast Distance"),
                ParamDef.intParam("wispLifetimeTicks", 200, "Max Lifetime If Never Triggered"),
                ParamDef.floatParam("driftSpeed", 0.03F, "Lazy Drift Speed"),
                ParamDef.floatParam("bobAmplitude", 0.15F, "Vertical Bob Amount"),
                ParamDef.floatParam("wanderRadius", 5.0F, "Max Drift Distance From Spawn"),
                ParamDef.floatParam("triggerRadius", 1.8F, "Distance to Enemy That Triggers Detonation"),
                ParamDef.floatParam("detonateDamage", 5.0F, "Detonation Damage"),
                ParamDef.floatParam("detonateRadius", 2.0F, "Detonation AoE Radius"),
                ParamDef.intParam("igniteDurationTicks", 60, "Burn Duration Applied on Detonation")
        ));
        defs.addAll(SpellMakerUtil.spellOnlyParams());
        return defs;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        // Clamped to at least one, so a zero or negative count still spawns a single wisp.
        int count = Math.max(1, values.getInt("wispCount", 6));
        float spawnRadius = values.getFloat("spawnRadius", 4.0F);
        float targetDistance = values.getFloat("targetDistance", 8.0F);
        float wanderRadius = values.getFloat("wanderRadius", 5.0F);

        Vec3 center = SpellMakerUtil.getTargetedPoint(level, caster, targetDistance);

        List<WispState> wisps = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Angle is uniform over a full circle and distance is uniform up to spawnRadius, so
            // wisps bunch toward the center. With spawnRadius 4 and a roll of 0.5, a wisp starts 2
            // blocks out. The height offset falls between 0 and 2 above the point.
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double dist = level.f_46441_.m_188500_() * spawnRadius;
            double heightVariance = level.f_46441_.m_188500_() * 2.0;
            WispState state = new WispState();
            state.pos = center.m_82520_(Math.cos(angle) * dist, heightVariance, Math.sin(angle) * dist);
            state.wanderTarget = pickWanderTarget(level, state.pos, wanderRadius);
            wisps.add(state);
        }

        // tick is called directly with zero elapsed, so the first movement and trigger check
        // happen inside cast itself.
        int lifetimeTicks = Math.max(1, values.getInt("wispLifetimeTicks", 200));
        tick(level, caster, values, wisps, 0, lifetimeTicks);
    }

    private void tick(ServerLevel level, LivingEntity caster, ParamValues values,
                      List<WispState> wisps, int ticksElapsed, int lifetimeTicks) {
        // Stopping here needs no cleanup, because the wisps exist only as list entries and
        // particles.
        if (!caster.m_6084_() || ticksElapsed >= lifetimeTicks) return;

        float driftSpeed = values.getFloat("driftSpeed", 0.03F);
        float bobAmplitude = values.getFloat("bobAmplitude", 0.15F);
        float wanderRadius = values.getFloat("wanderRadius", 5.0F);
        float triggerRadius = values.getFloat("triggerRadius", 1.8F);
        ParticleOptions wispParticle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("wispParticle", "minecraft:soul_fire_flame"));

        // Set only by a wisp that survives this tick. If none does, no further tick is scheduled.
        boolean anyAlive = false;
        for (WispState state : wisps) {
            if (!state.alive) continue;

            // A wisp picks a new target once it is within 0.3 blocks of the old one, so it keeps
            // wandering.
            if (state.wanderTarget == null || state.pos.m_82554_(state.wanderTarget) < 0.3) {
                state.wanderTarget = pickWanderTarget(level, state.pos, wanderRadius);
            }

            Vec3 dir = state.wanderTarget.m_82546_(state.pos);
            // Vertical step per tick is sin(ticks*0.1)*bobAmplitude*0.05, with a period of about
            // 63 ticks. With the default 0.15 it never exceeds 0.0075 blocks.
            double bob = Math.sin(ticksElapsed * 0.1) * bobAmplitude * 0.05;
            // Skips normalizing a near-zero vector. Only the x and z of the normalized direction
            // are applied, so a target higher or lower than the wisp slows its horizontal drift
            // below driftSpeed.
            if (dir.m_82556_() > 1.0E-4) {
                Vec3 horiz = dir.m_82541_().m_82490_(driftSpeed);
                state.pos = state.pos.m_82520_(horiz.f_82479_, bob, horiz.f_82481_);
            } else {
                state.pos = state.pos.m_82520_(0.0, bob, 0.0);
            }

            if (wispParticle != null) {
                level.m_8767_(wispParticle, state.pos.f_82479_, state.pos.f_82480_, state.pos.f_82481_, 1, 0.05, 0.05, 0.05, 0.0);
            }

            // The trigger area is a cube, not a sphere, so its corners reach triggerRadius*√3.
            // With the default 1.8 that is about 3.1 blocks.
            AABB triggerArea = new AABB(
                    state.pos.f_82479_ - triggerRadius, state.pos.f_82480_ - triggerRadius, state.pos.f_82481_ - triggerRadius,
                    state.pos.f_82479_ + triggerRadius, state.pos.f_82480_ + triggerRadius, state.pos.f_82481_ + triggerRadius);
            // Any living entity except the caster triggers the wisp, and only whether one exists
            // matters.
            LivingEntity trigger = level.m_6443_(LivingEntity.class, triggerArea,
                            e -> e != caster && e.m_6084_())
                    .stream().findFirst().orElse(null);
            if (trigger != null) {
                detonate(level, caster, values, state.pos);
                // A detonated wisp stays in the list but is skipped on every later tick.
                state.alive = false;
                continue;
            }
            anyAlive = true;
        }

        if (!anyAlive) return;

        // Requeued one tick later with the same list and the elapsed count incremented.
        DelayedTaskScheduler.schedule(
                () -> tick(level, caster, values, wisps, ticksElapsed + 1, lifetimeTicks),
                1);
    }

    private void detonate(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 pos) {
        float detonateDamage = values.getFloat("detonateDamage", 5.0F);
        float detonateRadius = values.getFloat("detonateRadius", 2.0F);
        // Negative values clamp to zero, which turns off ignition.
        int igniteDurationTicks = Math.max(0, values.getInt("igniteDurationTicks", 60));
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions wispParticle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("wispParticle", "minecraft:soul_fire_flame"));

        if (wispParticle != null) {
            level.m_8767_(wispParticle, pos.f_82479_, pos.f_82480_, pos.f_82481_, 20, detonateRadius * 0.3, detonateRadius * 0.3, detonateRadius * 0.3, 0.1);
        }

        AABB blast = new AABB(
                pos.f_82479_ - detonateRadius, pos.f_82480_ - detonateRadius, pos.f_82481_ - detonateRadius,
                pos.f_82479_ + detonateRadius, pos.f_82480_ + detonateRadius, pos.f_82481_ + detonateRadius);
        // The blast hits every living entity in the cube except the caster, so other wisps'
        // targets nearby are hit too.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, blast, e -> e != caster);
        for (LivingEntity target : targets) {
            SpellMakerUtil.applyDamage(level, caster, caster, target, detonateDamage, school, false, 0, 0);
            if (igniteDurationTicks > 0) {
                // Ticks become whole seconds by integer division: 60 gives 3, and any value below
                // 20 sets zero seconds.
                target.m_20254_(igniteDurationTicks / 20);
            }
        }
    }

    /**
     * The new target is measured from the wisp's current position, not its spawn point, so over
     * many retargets a wisp can drift beyond wanderRadius from where it started. The vertical
     * offset falls in [-1, 1).
     */
    private Vec3 pickWanderTarget(ServerLevel level, Vec3 around, float wanderRadius) {
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
        double dist = level.f_46441_.m_188500_() * wanderRadius;
        return around.m_82520_(
                Math.cos(angle) * dist,
                (level.f_46441_.m_188500_() - 0.5) * 2.0,
                Math.sin(angle) * dist);
    }

    /**
     * Mutable per-wisp state that is shared by reference across every scheduled tick.
     */
    private static final class WispState {
        Vec3 pos;
        Vec3 wanderTarget;
        boolean alive = true;
    }
}
