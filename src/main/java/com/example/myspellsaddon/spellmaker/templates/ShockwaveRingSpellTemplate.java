/*
 * Draws and damages a flat ring that grows outward from a point fixed at cast time. cast gives any
 * bound-spell override the first chance, then starts tick at age 0. Each tick rebuilds a polygon
 * of ring points at the current radius, draws its edges with particles, tests nearby living
 * entities against those edges through closestDistanceToSegment, and schedules itself one tick
 * later through DelayedTaskScheduler. Every scheduled call of one cast captures the same
 * alreadyHit set, so no target is damaged twice.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Expanding ring that damages enemies as the wavefront passes them.
 * The ring grows from the caster's position over the expansion duration.
 * Entities already hit this cast are not hit again.
 * Rendering uses a configurable particle. Fully parameterizable.
 */
public class ShockwaveRingSpellTemplate implements SpellMakerTemplate {

    @Override public String id()       { return "shockwave_ring"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Shockwave Ring"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("ringParticle", "minecraft:cloud", "Ring Particle"),
                ParamDef.schoolParam( "school",        "irons_spellbooks:evocation", "School"),
                ParamDef.intParam(    "pointCount",         24,    "Points Around the Ring"),
                ParamDef.floatParam(  "maxRadius",         8.0f,  "Max Expansion Radius"),
                ParamDef.intParam(    "expandDurationTicks", 20,   "Expansion Duration (ticks)"),
                ParamDef.floatParam(  "ringHitboxThickness", 0.4f, "Ring Collision Thickness"),
                ParamDef.floatParam(  "damage",            8.0f,  "Damage on Sweep Contact")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        Vec3 center = caster.m_20182_();
        // At least 1, so the age/duration division in tick never divides by zero; durationTicks
        // stays fixed for the whole cast, while the other values are read again on every tick.
        int durationTicks = Math.max(1, values.getInt("expandDurationTicks", 20));
        // Track entities already hit so we don't re-apply damage on each tick
        Set<LivingEntity> alreadyHit = new HashSet<>();

        // Age 0 gives radius 0, so the first ring collapses onto the start point.
        tick(level, caster, values, center, durationTicks, 0, alreadyHit);
    }

    private void tick(ServerLevel level, LivingEntity caster, ParamValues values,
                      Vec3 center, int durationTicks, int age, Set<LivingEntity> alreadyHit) {
        // Runs for ages 0 through durationTicks inclusive, which is 21 ticks with the default 20,
        // and stops early once caster.m_6084_() is false.
        if (!caster.m_6084_() || age > durationTicks) return;

        // At least 3 points, so the ring always forms a closed polygon; with the default 24 points
        // the vertices sit 15 degrees apart.
        int pointCount = Math.max(3, values.getInt("pointCount", 24));
        float maxRadius = values.getFloat("maxRadius", 8f);
        // Example with defaults: at age 10 of 20, progress is 0.5 and the radius is 4; the radius
        // grows 0.4 per tick, the same as the default thickness.
        float progress = Mth.m_14036_(age / (float) durationTicks, 0f, 1f);
        float currentRadius = maxRadius * progress;

        // Build and draw this tick's ring wavefront
        Vec3[] ring = new Vec3[pointCount];
        for (int i = 0; i < pointCount; i++) {
            double theta = (2 * Math.PI * i) / pointCount;
            // Every offset has y 0, so the ring lies flat at the start point's height.
            ring[i] = new Vec3(Math.cos(theta) * currentRadius, 0, Math.sin(theta) * currentRadius);
        }

        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("ringParticle", "minecraft:cloud"));
        if (particle != null) {
            for (int i = 0; i < pointCount; i++) {
                SpellMakerUtil.spawnParticleLine(level, particle,
                        center.m_82549_(ring[i]), center.m_82549_(ring[(i + 1) % pointCount]), 3);
            }
        }

        checkSweepCollision(level, caster, values, center, ring, pointCount, currentRadius, alreadyHit);

        // Continue expanding on the next tick
        final Vec3 fCenter = center;
        final int fDur = durationTicks;
        final int fAge = age;
        // Each scheduled call captures the same level, caster, values and alreadyHit, so state
        // carries across ticks without fields.
        DelayedTaskScheduler.schedule(
                () -> tick(level, caster, values, fCenter, fDur, fAge + 1, alreadyHit), 1);
    }

    /**
     * Checks if any entity's position is within the ring thickness of the ring's
     * current edges. Uses a broad AABB query to get nearby candidates, then tests
     * each against the ring polygon edges for precision.
     */
    private void checkSweepCollision(ServerLevel level, LivingEntity caster, ParamValues values,
                                     Vec3 center, Vec3[] ring, int pointCount,
                                     float currentRadius, Set<LivingEntity> alreadyHit) {
        float thickness = values.getFloat("ringHitboxThickness", 0.4f);
        float damage    = values.getFloat("damage", 8f);
        String school   = values.getString("school", "irons_spellbooks:evocation");

        // A square of half-width radius plus thickness around the start point, reaching 2 blocks
        // above and below it, so it admits any candidate that could lie near an edge horizontally.
        AABB bounds = new AABB(
                center.f_82479_ - currentRadius - thickness, center.f_82480_ - 2.0,
                center.f_82481_ - currentRadius - thickness,
                center.f_82479_ + currentRadius + thickness, center.f_82480_ + 2.0,
                center.f_82481_ + currentRadius + thickness);

        for (LivingEntity target : level.m_6443_(LivingEntity.class, bounds,
                e -> e != caster && e.m_6084_())) {
            // Skips targets already hit on an earlier tick of this cast.
            if (alreadyHit.contains(target)) continue;

            boolean touching = false;
            // Edges are chords, so between vertices the ring sits slightly inside the radius: with
            // 24 points at radius 8, an edge midpoint is about 7.93 from the start point.
            for (int i = 0; i < pointCount && !touching; i++) {
                Vec3 a = center.m_82549_(ring[i]);
                Vec3 b = center.m_82549_(ring[(i + 1) % pointCount]);
                // The distance is measured in 3D, so a target whose point lies more than the
                // thickness above or below the ring's plane is not touched, even though the box
                // lets it through.
                if (closestDistanceToSegment(target.m_20182_(), a, b) <= thickness) {
                    touching = true;
                }
            }

            if (touching) {
                SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, false, 0, 0);
                // Recorded only after damage is applied, so each target is damaged at most once
                // per cast.
                alreadyHit.add(target);
            }
        }
    }

    /**
     * Returns the minimum distance from a point to a line segment in 3D.
     */
    private static double closestDistanceToSegment(Vec3 point, Vec3 segStart, Vec3 segEnd) {
        Vec3 segDir = segEnd.m_82546_(segStart);
        double lenSq = segDir.m_82556_();
        // Zero-length segments occur at age 0, when all vertices coincide; the distance then falls
        // back to the start point.
        if (lenSq < 1e-6) return point.m_82554_(segStart);
        // t stays between 0 and 1, so the nearest point lies on the segment and not on its
        // extended line. Example: for a segment from (0,0,0) to (2,0,0) and the point (3,1,0), t
        // is 1, the nearest point is (2,0,0) and the distance is about 1.41.
        double t = Mth.m_14008_(point.m_82546_(segStart).m_82526_(segDir) / lenSq, 0, 1);
        return point.m_82554_(segStart.m_82549_(segDir.m_82490_(t)));
    }
}
