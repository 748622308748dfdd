/*
 * Registers the "vortex_shard_ring" template. Its cast starts tick at age 0, and each tick
 * reschedules itself one game tick later through DelayedTaskScheduler. This stops when age reaches
 * durationTicks or the caster fails its m_6084_ check. Each step sets the centre from the caster's
 * m_20182_ raised by half of m_20206_, and shrinks the radius linearly from outerRadius toward
 * innerRadius. It places shardCount arcs evenly around FractureCubeSpellTemplate.UP with
 * SpinningRingCageSpellTemplate.ringPoint. On damage ticks the arcs go through
 * ParticleGeometryUtil.damageLine, otherwise through drawLine. Entities outside the current radius
 * are then pulled toward the centre.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.ParticleGeometryUtil;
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
 * Vortex Shard Ring: a ring of shards whirls around the caster, spiralling in from the outer
 * radius to the inner one while dragging nearby entities in to the ring; shards cut whatever
 * they pass through.
 */
public class VortexShardRingSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "vortex_shard_ring"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Vortex Shard Ring"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:snowflake", "Shard Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:ice", "School"),
                ParamDef.intParam("shardCount", 8, "Number of Shards"),
                ParamDef.floatParam("outerRadius", 6f, "Starting Radius"),
                ParamDef.floatParam("innerRadius", 1.5f, "Final Radius"),
                ParamDef.floatParam("shardLength", 1.2f, "Shard Length"),
                ParamDef.floatParam("spinSpeed", 12f, "Spin Speed (deg/tick)"),
                ParamDef.intParam("durationTicks", 60, "Duration (ticks)"),
                ParamDef.floatParam("pullStrength", 0.15f, "Inward Pull Strength"),
                ParamDef.floatParam("damage", 2f, "Shard Damage"),
                ParamDef.intParam("damageIntervalTicks", 5, "Damage Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;
        // durationTicks is clamped to at least 1 and fixed at cast time by being passed along. All
        // other parameters are reread every tick.
        tick(level, caster, values, Math.max(1, values.getInt("durationTicks", 60)), 0);
    }

    private void tick(ServerLevel level, LivingEntity caster, ParamValues values, int durationTicks, int age) {
        if (!caster.m_6084_() || age >= durationTicks) return;

        Vec3 center = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.5, 0);
        float outerRadius = values.getFloat("outerRadius", 6f);
        // Linear interpolation by age / durationTicks, floored at 0.5. With 6 → 1.5 over 60 ticks,
        // age 30 gives 6 + (1.5 − 6) × 0.5 = 3.75. The last tick, age 59, gives 1.575, just above
        // innerRadius.
        double radius = Math.max(0.5, outerRadius + (values.getFloat("innerRadius", 1.5f) - outerRadius) * age / (double) durationTicks);
        // shardCount is clamped to the range 1 to 32.
        int shardCount = Math.max(1, Math.min(32, values.getInt("shardCount", 8)));
        // halfArc is half the shard's angular width: its length divided by the radius, in radians,
        // so shards keep their length as the ring shrinks. A length of 1.2 gives ±0.1 rad at
        // radius 6 and ±0.4 rad at 1.5. The 0.5 radius floor keeps this finite.
        double halfArc = values.getFloat("shardLength", 1.2f) / (2 * radius);
        double spin = Math.toRadians(age * values.getFloat("spinSpeed", 12f));
        // Age 0 is always a damage tick, and every fifth age after it with the default interval.
        // Ticks in between only draw the shards.
        boolean damageTick = age % Math.max(1, values.getInt("damageIntervalTicks", 5)) == 0;
        float damage = values.getFloat("damage", 2f);
        String school = values.getString("school", "irons_spellbooks:ice");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:snowflake"));

        for (int i = 0; i < shardCount; i++) {
            double angle = spin + 2 * Math.PI * i / shardCount;
            Vec3 tail = SpinningRingCageSpellTemplate.ringPoint(center, FractureCubeSpellTemplate.UP, radius, angle - halfArc);
            Vec3 tip = SpinningRingCageSpellTemplate.ringPoint(center, FractureCubeSpellTemplate.UP, radius, angle + halfArc);
            if (damageTick) ParticleGeometryUtil.damageLine(level, caster, tail, tip, damage, school, particle);
            else ParticleGeometryUtil.drawLine(level, particle, tail, tip, 3);
        }

        float pullStrength = values.getFloat("pullStrength", 0.15f);
        // The pull box spans the full outerRadius horizontally and ±2 blocks vertically, so it
        // does not shrink with the ring.
        AABB bounds = new AABB(center.f_82479_ - outerRadius, center.f_82480_ - 2, center.f_82481_ - outerRadius,
                center.f_82479_ + outerRadius, center.f_82480_ + 2, center.f_82481_ + outerRadius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, bounds, e -> e != caster && e.m_6084_())) {
            Vec3 toCenter = center.m_82546_(target.m_20182_());
            // Y is dropped, so the pull is purely horizontal.
            Vec3 flat = new Vec3(toCenter.f_82479_, 0, toCenter.f_82481_);
            // drawn in only as far as the shard ring, so the shards keep sweeping through it
            if (flat.m_82553_() > radius) {
                // Adds a vector of length pullStrength toward the centre on top of the target's
                // existing velocity. This repeats every tick while the target stays outside the
                // ring.
                target.m_20256_(target.m_20184_().m_82549_(flat.m_82541_().m_82490_(pullStrength)));
                target.f_19864_ = true;
            }
        }

        // The same ParamValues and durationTicks are carried into every step.
        DelayedTaskScheduler.schedule(() -> tick(level, caster, values, durationTicks, age + 1), 1);
    }
}
