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
 * Cat O' Nine Tails.
 *
 * Fires 1 main beam that travels up to the max range (40 blocks by default). Where the
 * beam first meets a surface it SPLITS into several beams in a fanned-out cone around the
 * ricochet direction, and each of those split beams ricochets off blocks (and, optionally,
 * entities) up to N times, losing damage with every bounce.
 *
 * This is not a projectile entity with branching — it is instant raycast geometry plus
 * temporary particle lines.
 */
public class CatONineTailsSpellTemplate implements SpellMakerTemplate {

    @Override
    public String id() {
        return "cat_o_nine_tails";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UNIQUE;
    }

    @Override
    public String displayName() {
        return "Cat O' Nine Tails";
    }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> list = new ArrayList<>(List.of(
                ParamDef.particleParam("beamParticle", "minecraft:end_rod", "Beam Core Particle"),
                ParamDef.particleParam("glowParticle", "minecraft:soul_fire_flame", "Impact Glow Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("beamDamage", 6.0f, "Damage Per Segment Hit"),
                ParamDef.floatParam("beamWidth", 0.15f, "Beam Hitbox Width"),
                ParamDef.floatParam("maxRange", 40.0f, "Max Total Travel Distance"),
                ParamDef.intParam("splitCount", 9, "Number of Beams on First Impact Split"),
                ParamDef.floatParam("splitSpreadDegrees", 35.0f, "Cone Spread of Split Beams (Degrees)"),
                ParamDef.intParam("maxBounces", 1, "Max Ricochets Per Split Beam"),
                ParamDef.floatParam("damageFalloffPerBounce", 0.15f, "Damage Reduction Per Bounce/Split"),
                ParamDef.intParam("beamLifetimeTicks", 3, "How Long the Beam Renders Before Fading"),
                ParamDef.boolParam("bouncesOffEntities", true, "Ricochet/Split Off Enemies Too, Not Just Blocks"),
                ParamDef.boolParam("piercing", true, "Trunk Beam Pierces Entities Before Its First Surface Hit"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        list.addAll(SpellMakerUtil.spellOnlyParams());
        return list;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) {
            return;
        }

        float baseDamage = values.getFloat("beamDamage", 6.0f);
        float beamWidth = values.getFloat("beamWidth", 0.15f);
        float maxRange = values.getFloat("maxRange", 40.0f);
        int splitCount = Math.max(1, values.getInt("splitCount", 9));
        float splitSpreadDeg = values.getFloat("splitSpreadDegrees", 35.0f);
        int maxBounces = Math.max(0, values.getInt("maxBounces", 1));
        float falloff = values.getFloat("damageFalloffPerBounce", 0.15f);
        boolean bouncesOffEntities = values.getBoolean("bouncesOffEntities", true);
        boolean piercing = values.getBoolean("piercing", true);
        String school = values.getString("school", "irons_spellbooks:evocation");
        boolean damageOverTime = values.getBoolean("damageOverTime", false);
        int dotDurationTicks = values.getInt("dotDurationTicks", 60);
        int dotTickInterval = values.getInt("dotTickInterval", 10);

        Vec3 origin = caster.m_146892_();
        Vec3 dir = caster.m_20154_();

        List<List<Vec3>> allBeams = new ArrayList<>();

        // --- Phase 1: main beam up to first surface impact ---
        List<Vec3> trunkPoints = new ArrayList<>();
        trunkPoints.add(origin);

        HitResult firstHit = raycastFirstSurface(level, caster, origin, dir, maxRange, bouncesOffEntities, piercing, beamWidth);
        Vec3 impactPoint = firstHit != null ? firstHit.m_82450_() : origin.m_82549_(dir.m_82490_(maxRange));
        trunkPoints.add(impactPoint);
        allBeams.add(trunkPoints);

        for (LivingEntity target : SpellMakerUtil.gatherAlongLine(level, origin, impactPoint, caster)) {
            SpellMakerUtil.applyDamage(level, caster, caster, target, baseDamage, school, damageOverTime, dotDurationTicks, dotTickInterval);
        }

        float remainingRangeAfterTrunk = maxRange - (float) origin.m_82554_(impactPoint);

        // --- Phase 2: split at impact, each child bounces up to maxBounces times ---
        if (firstHit != null && remainingRangeAfterTrunk > 0.01f) {
            List<Vec3> splitDirs = buildSplitDirections(dir, firstHit, splitCount, splitSpreadDeg, level.f_46441_);

            for (Vec3 splitDir : splitDirs) {
                List<Vec3> childPoints = new ArrayList<>();
                Vec3 childStart = impactPoint.m_82549_(splitDir.m_82490_(0.05));
                childPoints.add(impactPoint); // visually connect back to the impact point

                Vec3 currentPos = childStart;
                Vec3 currentDir = splitDir;
                float childRemainingRange = remainingRangeAfterTrunk;

                for (int bounce = 0; bounce <= maxBounces && childRemainingRange > 0.01f; bounce++) {
                    HitResult hit = raycastNext(level, caster, currentPos, currentDir, childRemainingRange, bouncesOffEntities, beamWidth);
                    Vec3 segmentEnd = hit != null ? hit.m_82450_() : currentPos.m_82549_(currentDir.m_82490_(childRemainingRange));
                    childPoints.add(segmentEnd);

                    float segmentDamage = Math.max(0.0f, baseDamage * (1.0f - falloff * (bounce + 1)));
                    for (LivingEntity target : SpellMakerUtil.gatherAlongLine(level, currentPos, segmentEnd, caster)) {
                        SpellMakerUtil.applyDamage(level, caster, caster, target, segmentDamage, school, damageOverTime, dotDurationTicks, dotTickInterval);
                    }

                    childRemainingRange -= (float) currentPos.m_82554_(segmentEnd);
                    if (hit == null) {
                        break;
                    }
                    if (hit instanceof BlockHitResult blockHit) {
                        Vec3 normal = Vec3.m_82528_(blockHit.m_82434_().m_122436_());
                        currentDir = reflect(currentDir, normal);
                    } else {
                        currentDir = randomEntityBounceDirection(currentDir, level.f_46441_);
                    }
                    currentPos = segmentEnd.m_82549_(currentDir.m_82490_(0.05));
                }
                allBeams.add(childPoints);
            }
        }

        // --- Phase 3: redraw all beams for beamLifetimeTicks ---
        drawBeamVisual(level, values, allBeams, 0);
    }

    /**
     * Finds where the trunk beam first stops: the nearest living entity when it bounces off
     * entities and is not piercing, otherwise the first solid block (or null on a miss).
     */
    private HitResult raycastFirstSurface(ServerLevel level, LivingEntity caster, Vec3 from, Vec3 dir,
                                          double maxDist, boolean bouncesOffEntities, boolean piercing, float beamWidth) {
        Vec3 to = from.m_82549_(dir.m_82490_(maxDist));
        HitResult blockHit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        boolean blockHitFound = blockHit.m_6662_() != HitResult.Type.MISS;
        double blockDist = blockHitFound ? from.m_82554_(blockHit.m_82450_()) : maxDist;

        if (bouncesOffEntities && !piercing) {
            Vec3 searchEnd = from.m_82549_(dir.m_82490_(blockDist));
            EntityHitResult entityHit = ProjectileUtil.m_37304_(
                    level, caster, from, searchEnd,
                    new AABB(from, searchEnd).m_82400_(beamWidth),
                    e -> e instanceof LivingEntity && e != caster && e.m_6084_()
            );
            if (entityHit != null) {
                return entityHit;
            }
        }

        return blockHitFound ? blockHit : null;
    }

    /**
     * Bounces/split children stop at the first thing they hit of either kind, unless
     * bounces-off-entities is disabled, in which case they pass straight through entities
     * and only stop at solid surfaces.
     */
    private HitResult raycastNext(ServerLevel level, LivingEntity caster, Vec3 from, Vec3 dir,
                                  double maxDist, boolean bouncesOffEntities, float beamWidth) {
        Vec3 to = from.m_82549_(dir.m_82490_(maxDist));
        HitResult blockHit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        boolean blockHitFound = blockHit.m_6662_() != HitResult.Type.MISS;
        double blockDist = blockHitFound ? from.m_82554_(blockHit.m_82450_()) : maxDist;

        if (bouncesOffEntities) {
            Vec3 searchEnd = from.m_82549_(dir.m_82490_(blockDist));
            EntityHitResult entityHit = ProjectileUtil.m_37304_(
                    level, caster, from, searchEnd,
                    new AABB(from, searchEnd).m_82400_(beamWidth),
                    e -> e instanceof LivingEntity && e != caster && e.m_6084_()
            );
            if (entityHit != null) {
                return entityHit;
            }
        }

        return blockHitFound ? blockHit : null;
    }

    /**
     * Builds the starting direction for each of the split beams: the reflected direction
     * off the surface the trunk hit (or a random scatter direction if the trunk struck an
     * entity), then fanned out in a cone around it at evenly spaced, slightly jittered
     * azimuth angles around the cone axis.
     */
    private List<Vec3> buildSplitDirections(Vec3 trunkDir, HitResult hit, int splitCount, float spreadDegrees, RandomSource random) {
        Vec3 coneAxis;
        if (hit instanceof BlockHitResult blockHit) {
            Vec3 normal = Vec3.m_82528_(blockHit.m_82434_().m_122436_());
            coneAxis = reflect(trunkDir, normal);
        } else {
            coneAxis = randomEntityBounceDirection(trunkDir, random);
        }

        Vec3 arbitrary = Math.abs(coneAxis.f_82480_) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 perp1 = coneAxis.m_82537_(arbitrary).m_82541_();
        Vec3 perp2 = coneAxis.m_82537_(perp1).m_82541_();

        List<Vec3> dirs = new ArrayList<>(splitCount);
        double spreadRad = Math.toRadians(spreadDegrees);
        for (int i = 0; i < splitCount; i++) {
            double azimuth = (2.0 * Math.PI * i / splitCount) + random.m_188501_() * 0.3;
            double angle = spreadRad * (0.4 + random.m_188501_() * 0.6);

            Vec3 offset = perp1.m_82490_(Math.cos(azimuth)).m_82549_(perp2.m_82490_(Math.sin(azimuth)));
            Vec3 result = coneAxis.m_82490_(Math.cos(angle)).m_82549_(offset.m_82490_(Math.sin(angle))).m_82541_();
            dirs.add(result);
        }
        return dirs;
    }

    /** Standard mirror reflection around a surface normal. */
    private Vec3 reflect(Vec3 incoming, Vec3 normal) {
        double dot = incoming.m_82526_(normal);
        return incoming.m_82546_(normal.m_82490_(2 * dot)).m_82541_();
    }

    /**
     * Scatters a beam back off a hit entity: roughly opposite the incoming direction,
     * tilted 20 to 120 degrees away from it at a random azimuth.
     */
    private Vec3 randomEntityBounceDirection(Vec3 incomingDir, RandomSource random) {
        Vec3 base = incomingDir.m_82490_(-1.0);
        double angleRad = Math.toRadians(20.0f + random.m_188501_() * 100.0f);
        double azimuth = random.m_188501_() * Math.PI * 2.0;

        Vec3 arbitrary = Math.abs(base.f_82480_) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 perp1 = base.m_82537_(arbitrary).m_82541_();
        Vec3 perp2 = base.m_82537_(perp1).m_82541_();
        Vec3 offset = perp1.m_82490_(Math.cos(azimuth)).m_82549_(perp2.m_82490_(Math.sin(azimuth)));
        return base.m_82490_(Math.cos(angleRad)).m_82549_(offset.m_82490_(Math.sin(angleRad))).m_82541_();
    }

    /**
     * Draws one frame of the laser lines, then schedules the next frame until
     * {@code ticksElapsed} reaches {@code beamLifetimeTicks}.
     */
    private void drawBeamVisual(ServerLevel level, ParamValues values, List<List<Vec3>> allBeams, int ticksElapsed) {
        int lifetimeTicks = Math.max(1, values.getInt("beamLifetimeTicks", 3));
        if (ticksElapsed >= lifetimeTicks) {
            return;
        }

        ParticleOptions beamParticle = SpellMakerUtil.resolveParticle(values.getResourceLocation("beamParticle", "minecraft:end_rod"));
        ParticleOptions glowParticle = SpellMakerUtil.resolveParticle(values.getResourceLocation("glowParticle", "minecraft:soul_fire_flame"));

        for (List<Vec3> beamPoints : allBeams) {
            for (int i = 0; i < beamPoints.size() - 1; i++) {
                Vec3 a = beamPoints.get(i);
                Vec3 b = beamPoints.get(i + 1);
                if (beamParticle != null) {
                    int samples = Math.max(4, (int) (a.m_82554_(b) * 3));
                    SpellMakerUtil.spawnParticleLine(level, beamParticle, a, b, samples);
                }
                // A small glow at each bounce point of a beam.
                if (i > 0 && glowParticle != null) {
                    level.m_8767_(glowParticle, a.f_82479_, a.f_82480_, a.f_82481_, 12, 0.3, 0.3, 0.3, 0.02);
                }
            }
        }

        DelayedTaskScheduler.schedule(() -> drawBeamVisual(level, values, allBeams, ticksElapsed + 1), 1);
    }
}
