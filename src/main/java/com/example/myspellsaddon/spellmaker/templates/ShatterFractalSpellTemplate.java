package com.example.myspellsaddon.spellmaker.templates;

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
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Shatter Fractal — a beam that splits recursively on impact.
 *
 * The beam travels outward segment by segment. When a segment connects to a
 * solid block, it splits into {min..max} child beams that each continue from
 * the impact point in rolled directions biased around the bounce angle. Each
 * child that connects to a solid becomes a parent for ITS child splits. The
 * factor {@code bouncesOffEntities} additionally lets any segment end early
 * on an entity hit, propagating a recursive split from the struck entity.
 *
 * A global segment cap per cast keeps extreme fractal settings bounded.
 * Fracture count, cone spread of children, damage falloff per generation and
 * maximum depth are all parameterizable.
 */
public class ShatterFractalSpellTemplate implements SpellMakerTemplate {

    /** Global ceiling on the total number of segments that may be fired per cast. */
    private static final int MAX_SEGMENTS = 2000;

    @Override public String id()       { return "shatter_fractal"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Shatter Fractal"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle",     "minecraft:end_rod",           "Beam Particle"),
                ParamDef.schoolParam(  "school",       "irons_spellbooks:evocation",  "School"),
                ParamDef.floatParam(   "beamDamage",   8.0f,  "Damage Per Segment"),
                ParamDef.floatParam(   "beamWidth",    0.15f, "Beam Hitbox Width"),
                ParamDef.floatParam(   "segmentRange", 10.0f, "Max Range Per Segment"),
                ParamDef.intParam(     "maxDepth",     4,     "Max Fracture Generations"),
                ParamDef.intParam(     "minFractureCount",    2,      "Min Children Per Fracture"),
                ParamDef.intParam(     "maxFractureCount",    4,      "Max Children Per Fracture"),
                ParamDef.floatParam(   "fractureSpreadDegrees", 45f,  "Cone Spread of Fractured Children"),
                ParamDef.floatParam(   "damageFalloffPerFracture", 0.2f,
                        "Damage Reduction Per Fracture Generation"),
                ParamDef.boolParam(    "bouncesOffEntities", true,
                        "Fracture Off Enemies Too, Not Just Blocks")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;
        Vec3 origin = caster.m_146892_();
        Vec3 dir    = caster.m_20154_();
        float baseDamage = values.getFloat("beamDamage", 8f);
        int maxDepth = Math.max(1, values.getInt("maxDepth", 4));
        // Use a mutable holder so the recursive calls share a single budget
        int[] segmentBudget = { MAX_SEGMENTS };
        fireSegment(level, caster, values, origin, dir, baseDamage, 1, maxDepth,
                level.f_46441_, segmentBudget);
    }

    /**
     * Fire a single segment from {@code start} in {@code dir}. Damages entities
     * touched along the way. At the end, if depth allows, spawns child segments.
     */
    private void fireSegment(ServerLevel level, LivingEntity caster, ParamValues values,
                             Vec3 start, Vec3 dir, float damage,
                             int depth, int maxDepth, RandomSource random,
                             int[] segmentBudget) {
        // Global segment cap — prevents explosions at extreme depth/fracture settings
        if (segmentBudget[0] <= 0) return;
        segmentBudget[0]--;

        float segmentRange = values.getFloat("segmentRange", 10f);
        float beamWidth    = values.getFloat("beamWidth", 0.15f);
        boolean bouncesOffEntities = values.getBoolean("bouncesOffEntities", true);
        String school      = values.getString("school", "irons_spellbooks:evocation");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:end_rod"));

        // Raycast forward to find the next impact (block or entity)
        HitResult hit = raycastNext(level, caster, start, dir, segmentRange,
                bouncesOffEntities, beamWidth);
        Vec3 end = hit != null ? hit.m_82450_()
                : start.m_82549_(dir.m_82490_(segmentRange));

        // Draw visual for this segment and deal damage to everything swept
        if (particle != null) {
            SpellMakerUtil.spawnParticleLine(level, particle, start, end,
                    Math.max(4, (int)(start.m_82554_(end) * 3)));
        }
        for (LivingEntity target : SpellMakerUtil.gatherAlongLine(level, start, end, caster)) {
            SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, false, 0, 0);
        }

        // No fracture on misses or depth cap
        if (hit == null || depth >= maxDepth) return;

        // Roll child count
        int minF = Math.max(1, values.getInt("minFractureCount", 2));
        int maxF = Math.max(minF, values.getInt("maxFractureCount", 4));
        float spreadDeg = values.getFloat("fractureSpreadDegrees", 45f);
        float damageFalloff = values.getFloat("damageFalloffPerFracture", 0.2f);
        int childCount = minF + random.m_188503_(maxF - minF + 1);
        float childDamage = Math.max(0f, damage * (1f - damageFalloff));

        // Compute the cone axis — reflection off the face normal for block hits,
        // a random backward direction for entity hits
        Vec3 coneAxis;
        if (hit instanceof BlockHitResult blockHit) {
            Vec3 normal = Vec3.m_82528_(blockHit.m_82434_().m_122436_());
            coneAxis = reflect(dir, normal);
        } else {
            coneAxis = randomEntityBounceDirection(dir, random);
        }

        // Build N child directions around the cone axis
        List<Vec3> childDirs = buildFractureDirections(coneAxis, childCount, spreadDeg, random);
        for (Vec3 childDir : childDirs) {
            if (segmentBudget[0] <= 0) break;
            // Nudge start out of block to avoid immediate clip
            Vec3 childStart = end.m_82549_(childDir.m_82490_(0.05));
            fireSegment(level, caster, values, childStart, childDir, childDamage,
                    depth + 1, maxDepth, random, segmentBudget);
        }
    }

    // ==================== Geometry Helpers ====================

    /**
     * Raycast step used for this segment. Returns the first thing hit within
     * {@code maxDist}, or null on a miss. Entity hits are only returned when
     * {@code bouncesOffEntities} is true.
     */
    private HitResult raycastNext(ServerLevel level, LivingEntity caster,
                                  Vec3 from, Vec3 dir, double maxDist,
                                  boolean bouncesOffEntities, float beamWidth) {
        Vec3 to = from.m_82549_(dir.m_82490_(maxDist));

        // Block check first — uses vanilla ray trace which respects block shapes
        HitResult blockHit = level.m_45547_(new ClipContext(
                from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        boolean blockHitFound = blockHit.m_6662_() != HitResult.Type.MISS;
        double blockDist = blockHitFound
                ? from.m_82554_(blockHit.m_82450_()) : maxDist;

        // Entity check — only when we care about bouncing off entities, and only
        // before the block (so a mob in front of a wall is hit before the wall)
        if (bouncesOffEntities) {
            Vec3 searchEnd = from.m_82549_(dir.m_82490_(blockDist));
            EntityHitResult entityHit = ProjectileUtil.m_37304_(
                    level, caster, from, searchEnd,
                    new AABB(from, searchEnd).m_82400_(beamWidth),
                    e -> e instanceof LivingEntity && e != caster && e.m_6084_());
            if (entityHit != null) return entityHit;
        }
        return blockHitFound ? blockHit : null;
    }

    /**
     * Build {@code count} directions fanning out from {@code coneAxis} within
     * {@code spreadDegrees} of cone opening. Uses azimuth+elevation polar sampling
     * with a jittered azimuth.
     */
    private List<Vec3> buildFractureDirections(Vec3 coneAxis, int count, float spreadDegrees, RandomSource random) {
        // Build a basis perpendicular to coneAxis so the spread is uniform around it
        Vec3 arbitrary = Math.abs(coneAxis.f_82480_) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 perp1 = coneAxis.m_82537_(arbitrary).m_82541_();
        Vec3 perp2 = coneAxis.m_82537_(perp1).m_82541_();
        List<Vec3> dirs = new ArrayList<>(count);
        double spreadRad = Math.toRadians(spreadDegrees);
        for (int i = 0; i < count; i++) {
            // Equal angular distribution with slight jitter so they don't look synchronized
            double azimuth = (2 * Math.PI * i / count) + random.m_188501_() * 0.3;
            double elevation = spreadRad * (0.4 + random.m_188501_() * 0.6);
            // Polar → Cartesian relative to coneAxis
            Vec3 offset = perp1.m_82490_(Math.cos(azimuth))
                    .m_82549_(perp2.m_82490_(Math.sin(azimuth)));
            Vec3 childDir = coneAxis.m_82490_(Math.cos(elevation))
                    .m_82549_(offset.m_82490_(Math.sin(elevation))).m_82541_();
            dirs.add(childDir);
        }
        return dirs;
    }

    private Vec3 reflect(Vec3 incoming, Vec3 normal) {
        double dot = incoming.m_82526_(normal);
        return incoming.m_82546_(normal.m_82490_(2 * dot)).m_82541_();
    }

    /** When the beam hits an entity, the bounce direction is random
     *  within a wide cone pointing backward. */
    private Vec3 randomEntityBounceDirection(Vec3 incomingDir, RandomSource random) {
        Vec3 base = incomingDir.m_82490_(-1);
        double elevation = Math.toRadians(20 + random.m_188501_() * 100);
        double azimuth = random.m_188501_() * Math.PI * 2;
        Vec3 arbitrary = Math.abs(base.f_82480_) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 perp1 = base.m_82537_(arbitrary).m_82541_();
        Vec3 perp2 = base.m_82537_(perp1).m_82541_();
        Vec3 offset = perp1.m_82490_(Math.cos(azimuth)).m_82549_(perp2.m_82490_(Math.sin(azimuth)));
        return base.m_82490_(Math.cos(elevation))
                .m_82549_(offset.m_82490_(Math.sin(elevation))).m_82541_();
    }
}
