/*
 * Runs a timed lightning swarm: cast picks a center point from the caster's aim, creates at least
 * two NodeState objects scattered around it, then hands them to tick, which reschedules itself one
 * tick later through DelayedTaskScheduler until the duration ends. Each tick moves every node
 * toward its own wander target and emits its particle. Every arcCheckIntervalTicks ticks,
 * checkArcs tests each node pair and checkArcLine damages living entities along close pairs. The
 * node list and the UUID-to-tick cooldown map are created once in cast and shared by every later
 * tick, so hit cooldowns carry across checks and pairs.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Several small "static" nodes spawn around a targeted point and slowly wander. Whenever two nodes
 * are within range of each other, any living entity on the line between them takes damage and a
 * lightning arc is drawn along that line.
 */
public class StaticSwarmSpellTemplate implements SpellMakerTemplate {

    /**
     * Mutable per-node state; tick replaces pos and wanderTarget on these same objects each tick,
     * so the list built in cast is the only copy.
     */
    private static final class NodeState {
        Vec3 pos;
        // Where this node is currently wandering toward before picking a new target.
        Vec3 wanderTarget;
    }

    @Override
    public String id() {
        return "static_swarm";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UNIQUE;
    }

    @Override
    public String displayName() {
        return "Static Swarm";
    }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
            ParamDef.particleParam("nodeParticle", "minecraft:electric_spark", "Node Particle"),
            ParamDef.schoolParam("school", "irons_spellbooks:lightning", "School"),
            ParamDef.intParam("nodeCount", 5, "Number of Static Nodes"),
            ParamDef.floatParam("spawnRadius", 5.0f, "Initial Spawn Spread"),
            ParamDef.floatParam("targetDistance", 8.0f, "Max Cast Distance"),
            ParamDef.intParam("swarmDurationTicks", 160, "Total Swarm Duration"),
            ParamDef.floatParam("wanderSpeed", 0.05f, "Node Movement Speed"),
            ParamDef.floatParam("wanderRadius", 6.0f, "Max Distance From Cast Center"),
            ParamDef.floatParam("arcCheckRange", 6.0f, "Max Distance Between Nodes to Consider Arcing"),
            ParamDef.intParam("arcCheckIntervalTicks", 10, "How Often to Check for Arc Opportunities"),
            ParamDef.floatParam("arcHitboxWidth", 0.5f, "Width of the Arc Line Hitbox"),
            ParamDef.floatParam("arcDamage", 4.0f, "Damage Per Arc Hit"),
            ParamDef.intParam("arcHitCooldownTicks", 20, "Per-Entity Hit Cooldown (prevents chain-lock spam)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        // Clamped to at least 2 because arcs only exist between pairs; 5 nodes give 10 pairs per
        // arc check.
        int count = Math.max(2, values.getInt("nodeCount", 5));
        float spawnRadius = values.getFloat("spawnRadius", 5.0f);
        float targetDistance = values.getFloat("targetDistance", 8.0f);
        float wanderRadius = values.getFloat("wanderRadius", 6.0f);

        // The swarm is anchored around a point the caster is aiming at, not their own feet -
        // that point stays put while the nodes inside it move.
        Vec3 center = SpellMakerUtil.getTargetedPoint(level, caster, targetDistance);

        List<NodeState> states = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            double dist = level.f_46441_.m_188500_() * spawnRadius;
            NodeState state = new NodeState();
            // The spawn offset is horizontal (cos and sin of the angle times dist) plus 0.5
            // upward, while wander targets use 0.0, so nodes start slightly above the center's
            // height and drift toward it as they chase targets.
            state.pos = center.m_82520_(Math.cos(angle) * dist, 0.5, Math.sin(angle) * dist);
            state.wanderTarget = pickWanderTarget(level, center, wanderRadius);
            states.add(state);
        }

        // At least 1 so tick runs once; with the default 160 and interval 10, arc checks happen at
        // ticks 0, 10, ... 150, 16 in all.
        int durationTicks = Math.max(1, values.getInt("swarmDurationTicks", 160));
        // Starts the loop at tick 0 with a fresh cooldown map; cast returns at once and all later
        // work happens in scheduled callbacks.
        tick(level, caster, values, center, states, new HashMap<>(), 0, durationTicks);
    }

    private void tick(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 center,
                      List<NodeState> states, Map<UUID, Integer> nextHitAllowedAge,
                      int ticksElapsed, int durationTicks) {
        // Stop condition for the whole loop: once this returns without scheduling, the states and
        // the cooldown map are no longer referenced.
        if (!caster.m_6084_() || ticksElapsed >= durationTicks) return;

        // Read again each tick rather than captured in cast; values is the same object passed
        // through every reschedule.
        float wanderSpeed = values.getFloat("wanderSpeed", 0.05f);
        float wanderRadius = values.getFloat("wanderRadius", 6.0f);
        ParticleOptions nodeParticle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("nodeParticle", "minecraft:electric_spark"));

        for (NodeState state : states) {
            // A new target is picked when none exists or the node is within 0.5 of its current
            // one, so each node keeps heading to one target until it arrives.
            if (state.wanderTarget == null || state.pos.m_82554_(state.wanderTarget) < 0.5) {
                state.wanderTarget = pickWanderTarget(level, center, wanderRadius);
            }
            Vec3 dir = state.wanderTarget.m_82546_(state.pos);
            // Skips the step when the node sits on its target, where the direction has near-zero
            // length and cannot be scaled to wanderSpeed.
            if (dir.m_82556_() > 0.0001) {
                state.pos = state.pos.m_82549_(dir.m_82541_().m_82490_(wanderSpeed));
            }
            // When the configured id resolves to null, the node still moves and arcs but shows no
            // particle.
            if (nodeParticle != null) {
                level.m_8767_(nodeParticle, state.pos.f_82479_, state.pos.f_82480_, state.pos.f_82481_, 1, 0.05, 0.05, 0.05, 0.0);
            }
        }

        int arcCheckIntervalTicks = Math.max(1, values.getInt("arcCheckIntervalTicks", 10));
        // Tick 0 always passes this test, so the first arc check happens on the cast tick itself.
        if (ticksElapsed % arcCheckIntervalTicks == 0) {
            checkArcs(level, caster, values, states, nextHitAllowedAge, ticksElapsed);
        }

        // The next tick gets the same states and map, so movement and cooldowns persist between
        // ticks.
        DelayedTaskScheduler.schedule(() -> tick(level, caster, values, center, states,
                nextHitAllowedAge, ticksElapsed + 1, durationTicks), 1);
    }

    private void checkArcs(ServerLevel level, LivingEntity caster, ParamValues values,
                           List<NodeState> states, Map<UUID, Integer> nextHitAllowedAge,
                           int ticksElapsed) {
        float arcCheckRange = values.getFloat("arcCheckRange", 6.0f);
        float arcHitboxWidth = values.getFloat("arcHitboxWidth", 0.5f);
        float arcDamage = values.getFloat("arcDamage", 4.0f);
        int arcHitCooldownTicks = Math.max(1, values.getInt("arcHitCooldownTicks", 20));
        String school = values.getString("school", "irons_spellbooks:lightning");

        // Each unordered pair is visited once because j starts at i + 1, so a pair never yields
        // two lines in the same check.
        for (int i = 0; i < states.size(); i++) {
            for (int j = i + 1; j < states.size(); j++) {
                Vec3 a = states.get(i).pos;
                Vec3 b = states.get(j).pos;
                if (a.m_82554_(b) > arcCheckRange) continue;

                checkArcLine(level, caster, a, b, arcHitboxWidth, arcDamage, arcHitCooldownTicks,
                        school, nextHitAllowedAge, ticksElapsed);
            }
        }
    }

    private void checkArcLine(ServerLevel level, LivingEntity caster, Vec3 a, Vec3 b,
                              float arcHitboxWidth, float arcDamage, int arcHitCooldownTicks,
                              String school, Map<UUID, Integer> nextHitAllowedAge,
                              int ticksElapsed) {
        // Sample points along the line and check each one for entities - this is what keeps it
        // responsive to nodes moving in real time instead of only checking the two endpoints.
        double lineLength = a.m_82554_(b);
        // One sample per half block, with at least 2 segments: nodes 4.3 apart give (int) 8.6 = 8
        // segments and 9 points, while nodes 0.6 apart give 1, clamped to 2 (3 points).
        int samples = Math.max(2, (int) (lineLength * 2));

        boolean enemyOnLine = false;
        // The inclusive bound makes the fractions run from 0 to 1, so both endpoints a and b are
        // sampled.
        for (int i = 0; i <= samples; i++) {
            Vec3 sample = a.m_165921_(b, (double) i / samples);
            // A cube of half-width arcHitboxWidth around each sample; with the defaults,
            // neighbouring boxes overlap, so one entity is often returned by several samples.
            AABB sampleBox = new AABB(sample.f_82479_ - arcHitboxWidth, sample.f_82480_ - arcHitboxWidth, sample.f_82481_ - arcHitboxWidth,
                    sample.f_82479_ + arcHitboxWidth, sample.f_82480_ + arcHitboxWidth, sample.f_82481_ + arcHitboxWidth);
            List<LivingEntity> targets = level.m_6443_(LivingEntity.class, sampleBox,
                    e -> e != caster && e.m_6084_());

            for (LivingEntity target : targets) {
                // Set for any matched entity, including one still on cooldown, so the arc is drawn
                // even when this check deals no damage.
                enemyOnLine = true;
                UUID id = target.m_20148_();
                // Missing ids default to 0, which no tick count is below, so first contact always
                // hits. After a hit the stored tick is at least one past now, so later samples or
                // pairs in the same check skip it: a hit at tick 20 with cooldown 20 stores 40,
                // the check at 30 skips, and the one at 40 hits again.
                if (ticksElapsed < nextHitAllowedAge.getOrDefault(id, 0)) continue;

                SpellMakerUtil.applyDamage(level, caster, caster, target, arcDamage, school, false, 0, 0);
                // Entries are never removed; the map grows with each distinct entity hit and is
                // dropped when the loop ends.
                nextHitAllowedAge.put(id, ticksElapsed + arcHitCooldownTicks);
            }
        }

        if (enemyOnLine) {
            drawArcParticles(level, a, b);
        }
    }

    private void drawArcParticles(ServerLevel level, Vec3 a, Vec3 b) {
        // Only drawn when the line actually passed over an entity, so the arc never appears on its own.
        int points = 12;
        // Always 13 points at fractions 0, 1/12, ... 1 whatever the line length, so long arcs look
        // sparser than short ones.
        for (int i = 0; i <= points; i++) {
            Vec3 p = a.m_165921_(b, (double) i / points);
            level.m_8767_(ParticleTypes.f_175830_,
                    p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.05, 0.05, 0.05, 0.0);
        }
    }

    /**
     * Builds a horizontal offset from center from cos and sin of a random angle times a distance
     * scaled by wanderRadius, with no vertical offset; cast uses it for initial targets and tick
     * for each new one.
     */
    private Vec3 pickWanderTarget(ServerLevel level, Vec3 center, float wanderRadius) {
        double angle = level.f_46441_.m_188500_() * Math.PI * 2;
        double dist = level.f_46441_.m_188500_() * wanderRadius;
        return center.m_82520_(Math.cos(angle) * dist, 0.0, Math.sin(angle) * dist);
    }
}
