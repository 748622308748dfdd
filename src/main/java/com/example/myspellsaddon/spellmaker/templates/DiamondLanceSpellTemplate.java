/*
 * Launches a lance that moves one step per server tick along a fixed line, stopping at the first
 * block collider within maxRange, damaging each living entity it crosses at most once per flight
 * and drawing a spinning double-pyramid wireframe at its head. cast fixes the origin, direction
 * and stopping distance, then calls travelTick once. travelTick reschedules itself through
 * DelayedTaskScheduler with a one-tick delay, carrying the distance covered so far and a shared
 * alreadyHit set from call to call. On each tick it passes the new head position to drawLance,
 * which rotates the fixed vertex table with orientedLanceVerts and traces every edge as a particle
 * line.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class DiamondLanceSpellTemplate implements SpellMakerTemplate {
    // Double-pyramid lance model, drawn as wireframe edges.
    // Local +Z maps to the travel direction.
    private static final double[][] LANCE_VERTS = {
            {0, 0, -1.6},      // 0
            {-0.5, -0.5, 0},   // 1
            {0.5, -0.5, 0},    // 2
            {0.5, 0.5, 0},     // 3
            {-0.5, 0.5, 0},    // 4
            {0, 0, 1.6}        // 5
    };
    /**
     * Index pairs into LANCE_VERTS: the first four form the square waist, the next four join it to
     * the tip at -1.6 and the last four join it to the forward tip at +1.6, giving twelve edges.
     */
    private static final int[][] LANCE_EDGES = {
            {1, 2}, {2, 3}, {3, 4}, {4, 1},
            {0, 1}, {0, 2}, {0, 3}, {0, 4},
            {5, 1}, {5, 2}, {5, 3}, {5, 4}
    };

    @Override public String id() { return "diamond_lance"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Diamond Lance"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("edgeParticle", "minecraft:end_rod", "Lance Edge Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("lanceScale", 1.0f, "Lance Size Scale"),
                ParamDef.floatParam("maxRange", 30.0f, "Max Travel Distance"),
                ParamDef.floatParam("travelSpeed", 1.5f, "Travel Speed (blocks/tick)"),
                ParamDef.floatParam("spinSpeed", 25.0f, "Drill Spin Speed Around Travel Axis (deg/tick)"),
                ParamDef.floatParam("damage", 8.0f, "Damage Per Entity (once per flight, piercing)"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When tryBoundSpellOverride returns true, no lance is launched and nothing is scheduled.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        Vec3 origin = caster.m_146892_();
        Vec3 dir = caster.m_20154_();
        float maxRange = values.getFloat("maxRange", 30.0f);

        // The trace stops only at block colliders and ignores fluids, with the caster given as
        // context; a wall hit at 12 blocks with maxRange 30 makes the flight 12 blocks long, and a
        // miss keeps the full 30.
        HitResult blockHit = level.m_45547_(new ClipContext(origin, origin.m_82549_(dir.m_82490_(maxRange)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        double actualMaxDist = blockHit.m_6662_() != HitResult.Type.MISS
                ? origin.m_82554_(blockHit.m_82450_())
                : maxRange;

        // One set is shared by every scheduled tick of this flight, so a target standing on the
        // path for several ticks is still struck only once.
        Set<LivingEntity> alreadyHit = new HashSet<>();
        travelTick(level, caster, values, origin, dir, actualMaxDist, 0.0, alreadyHit);
    }

    private void travelTick(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 origin, Vec3 dir,
                            double actualMaxDist, double traveledSoFar, Set<LivingEntity> alreadyHit) {
        // This check is the only exit from the reschedule chain; with the defaults, 30 blocks at
        // 1.5 per tick gives 20 drawing ticks before the 21st call returns.
        if (!caster.m_6084_() || traveledSoFar >= actualMaxDist) return;

        float travelSpeed = values.getFloat("travelSpeed", 1.5f);
        float lanceScale = values.getFloat("lanceScale", 1.0f);
        float damage = values.getFloat("damage", 8.0f);
        String school = values.getString("school", "irons_spellbooks:evocation");
        boolean damageOverTime = values.getBoolean("damageOverTime", false);
        int dotDurationTicks = values.getInt("dotDurationTicks", 60);
        int dotTickInterval = values.getInt("dotTickInterval", 10);

        // Clamped so the final step ends exactly at actualMaxDist, e.g. from 29.0 at speed 1.5 the
        // segment runs to 30.0 and not past the block hit.
        double nextTraveled = Math.min(actualMaxDist, traveledSoFar + travelSpeed);
        Vec3 currentPos = origin.m_82549_(dir.m_82490_(traveledSoFar));
        Vec3 nextPos = origin.m_82549_(dir.m_82490_(nextTraveled));

        // Each tick checks only the segment from currentPos to nextPos, and each segment starts
        // where the previous one ended, so the line is swept with no gaps.
        for (LivingEntity target : SpellMakerUtil.gatherAlongLine(level, currentPos, nextPos, caster)) {
            // Set.add returns false for a target already struck in this flight, which limits
            // damage to once per entity.
            if (alreadyHit.add(target)) {
                SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, damageOverTime, dotDurationTicks, dotTickInterval);
            }
        }

        // The lance is drawn at the segment's far end, and spin comes from distance travelled
        // rather than from a tick count.
        drawLance(level, values, nextPos, dir, (float) nextTraveled, lanceScale);

        DelayedTaskScheduler.schedule(() -> travelTick(level, caster, values, origin, dir, actualMaxDist, nextTraveled, alreadyHit), 1);
    }

    private void drawLance(ServerLevel level, ParamValues values, Vec3 position, Vec3 travelDir, float traveledSoFar, float scale) {
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("edgeParticle", "minecraft:end_rod"));
        // An unresolved particle skips drawing only; damage and rescheduling in travelTick still
        // go ahead.
        if (particle == null) return;

        float spinSpeed = values.getFloat("spinSpeed", 25.0f);
        // The angle grows with distance, e.g. 3.0 blocks at 25 gives 75 degrees.
        float spinAngle = traveledSoFar * spinSpeed;

        Vec3[] worldVerts = orientedLanceVerts(travelDir, spinAngle, scale);
        for (int[] edge : LANCE_EDGES) {
            Vec3 from = position.m_82549_(worldVerts[edge[0]]);
            Vec3 to = position.m_82549_(worldVerts[edge[1]]);
            SpellMakerUtil.spawnParticleLine(level, particle, from, to, 4);
        }
    }

    private Vec3[] orientedLanceVerts(Vec3 travelDir, float spinAngleDeg, float scale) {
        Vec3 forward = (travelDir.m_82556_() < 1.0e-6) ? new Vec3(0, 0, 1) : travelDir.m_82541_();
        Vec3 arbitrary = Math.abs(forward.f_82480_) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 right = forward.m_82537_(arbitrary).m_82541_();
        Vec3 up = right.m_82537_(forward).m_82541_();

        double spinRad = Math.toRadians(spinAngleDeg);
        double cos = Math.cos(spinRad);
        double sin = Math.sin(spinRad);

        Vec3[] worldVerts = new Vec3[LANCE_VERTS.length];
        for (int i = 0; i < LANCE_VERTS.length; i++) {
            // scale multiplies all three axes, so scale 2 puts the tips 3.2 blocks from the head
            // position and makes the waist 2 blocks wide.
            double lx = LANCE_VERTS[i][0] * scale;
            double ly = LANCE_VERTS[i][1] * scale;
            double lz = LANCE_VERTS[i][2] * scale;

            // Rotation about local Z by the spin angle; lz is untouched, so the tips stay on the
            // travel axis and only the waist turns, e.g. at 90 degrees vertex 1 at (-0.5, -0.5)
            // moves to (0.5, -0.5).
            double spunX = lx * cos - ly * sin;
            double spunY = lx * sin + ly * cos;

            // Local X, Y and Z are carried onto right, up and forward, which puts local +Z along
            // the travel direction as the model comment requires.
            worldVerts[i] = right.m_82490_(spunX).m_82549_(up.m_82490_(spunY)).m_82549_(forward.m_82490_(lz));
        }
        return worldVerts;
    }
}
