/*
 * Draws a damaging wireframe cube at the targeted point and, after a delay, fires a damaging shard
 * line outward from each corner. It also holds the unit cube data and the static geometry helpers
 * that the other polyhedron templates in this package reuse. cast reads the parameters, builds the
 * corner positions with place and runs damageLine along every pair in CUBE_EDGES. It then
 * schedules one task that reuses the corners and centre captured at cast time. edgesOf derives
 * edge index pairs from raw vertex data, so a shape only needs its vertex table.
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
import net.minecraft.world.phys.Vec3;

/**
 * Fracture Cube: a damaging wireframe cube appears at the aimed point, then cracks apart,
 * firing a damaging shard line outward from each of its eight corners.
 *
 * <p>Also holds the unit cube and the vertex/edge helpers the other polyhedron templates share.
 */
public class FractureCubeSpellTemplate implements SpellMakerTemplate {
    static final Vec3 UP = new Vec3(0, 1, 0);
    /**
     * Unit cube with corners at ±1 on each axis, so place's scale is the half-size. The first four
     * rows have y = -1 and the last four have y = 1.
     */
    static final double[][] CUBE = {
            {-1, -1, -1}, {1, -1, -1}, {1, -1, 1}, {-1, -1, 1},
            {-1, 1, -1}, {1, 1, -1}, {1, 1, 1}, {-1, 1, 1}
    };
    /**
     * Sides are 2 long, face diagonals about 2.83 and space diagonals about 3.46, so a tolerance
     * of 1.01 keeps only the 12 sides. This must stay below CUBE because static initializers run
     * in textual order.
     */
    static final int[][] CUBE_EDGES = edgesOf(CUBE, 1.01);

    @Override public String id() { return "fracture_cube"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Fracture Cube"; }

    @Override
    public List<ParamDef> params() {
        // Copied into an ArrayList because a List.of result is immutable and addAll would then
        // throw.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:end_rod", "Cube Edge Particle"),
                ParamDef.particleParam("shardParticle", "minecraft:crit", "Shard Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("targetDistance", 12f, "Max Target Range"),
                ParamDef.floatParam("cubeSize", 2f, "Cube Half-Size"),
                ParamDef.floatParam("edgeDamage", 4f, "Damage on Edge Contact"),
                ParamDef.intParam("fractureDelayTicks", 20, "Delay Before Fracturing (ticks)"),
                ParamDef.floatParam("shardLength", 5f, "Shard Length"),
                ParamDef.floatParam("shardDamage", 6f, "Shard Damage")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When a bound spell takes over the cast, none of the geometry below runs.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        // Half-size is floored at 0.25, so zero or negative input still yields a visible cube.
        float size = Math.max(0.25f, values.getFloat("cubeSize", 2f));
        String school = values.getString("school", "irons_spellbooks:evocation");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:end_rod"));
        ParticleOptions shardParticle = SpellMakerUtil.resolveParticle(values.getResourceLocation("shardParticle", "minecraft:crit"));

        // Raising the centre by one half-size puts the bottom face at the targeted height. For
        // example, size 2 lifts the centre 2 blocks and the lower corners sit at 2 - 1*2 = 0
        // relative to the target.
        Vec3 center = SpellMakerUtil.getTargetedPoint(level, caster, values.getFloat("targetDistance", 12f)).m_82520_(0, size, 0);
        // Turned about UP by the negated m_146908_ angle in radians, so the cube's orientation
        // follows the caster's facing at cast time.
        Vec3[] corners = place(CUBE, center, size, UP, Math.toRadians(-caster.m_146908_()));
        float edgeDamage = values.getFloat("edgeDamage", 4f);
        for (int[] edge : CUBE_EDGES) {
            ParticleGeometryUtil.damageLine(level, caster, corners[edge[0]], corners[edge[1]], edgeDamage, school, particle);
        }

        // Read before scheduling so the lambda captures plain values instead of reading values
        // later.
        float shardLength = values.getFloat("shardLength", 5f);
        float shardDamage = values.getFloat("shardDamage", 6f);
        // The shards start from the corners computed at cast time, even if the caster has moved
        // during the delay.
        DelayedTaskScheduler.schedule(() -> {
            if (!caster.m_6084_()) return;
            for (Vec3 corner : corners) {
                // The direction from centre to corner lies along a space diagonal. For the (1,1,1)
                // corner it is about (0.577, 0.577, 0.577), so each shard ends shardLength blocks
                // beyond its corner.
                Vec3 out = corner.m_82546_(center).m_82541_();
                ParticleGeometryUtil.damageLine(level, caster, corner, corner.m_82549_(out.m_82490_(shardLength)), shardDamage, school, shardParticle);
            }
        }, Math.max(1, values.getInt("fractureDelayTicks", 20)));
    }

    /** Scales a unit shape's vertices, spins them by {@code angle} around {@code axis} and moves them to {@code center}. */
    static Vec3[] place(double[][] shape, Vec3 center, double scale, Vec3 axis, double angle) {
        // Output rows match the input rows index for index, which keeps the index pairs from
        // edgesOf valid for the placed vertices. Rotation happens after scaling and before
        // translation, so the axis passes through center.
        Vec3[] out = new Vec3[shape.length];
        for (int i = 0; i < shape.length; i++) {
            Vec3 local = new Vec3(shape[i][0], shape[i][1], shape[i][2]).m_82490_(scale);
            out[i] = center.m_82549_(ParticleGeometryUtil.rotateAroundAxis(local, axis, angle));
        }
        return out;
    }

    /** Every vertex pair no farther apart than {@code tolerance} times the shortest pair: the edges of a regular solid. */
    static int[][] edgesOf(double[][] shape, double tolerance) {
        // Two passes: the first finds the shortest vertex distance and the second keeps every pair
        // within shortest * tolerance. Starting j at i + 1 skips self-pairs and duplicates, and a
        // shape with fewer than two vertices yields an empty array.
        double shortest = Double.MAX_VALUE;
        for (int i = 0; i < shape.length; i++) {
            for (int j = i + 1; j < shape.length; j++) shortest = Math.min(shortest, distance(shape[i], shape[j]));
        }
        List<int[]> edges = new ArrayList<>();
        for (int i = 0; i < shape.length; i++) {
            for (int j = i + 1; j < shape.length; j++) {
                if (distance(shape[i], shape[j]) <= shortest * tolerance) edges.add(new int[]{i, j});
            }
        }
        return edges.toArray(new int[0][]);
    }

    /**
     * Straight-line distance using only the first three components of each row.
     */
    private static double distance(double[] a, double[] b) {
        double dx = a[0] - b[0], dy = a[1] - b[1], dz = a[2] - b[2];
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
