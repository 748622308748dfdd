/*
 * Casts a hitscan beam that starts at the caster and is built one segment at a time. For each
 * segment, raycastNext finds the nearest block or, optionally, living entity in the way. cast then
 * damages targets along that segment and turns the beam, either by mirror reflection off a block
 * face or by a random deflection off an entity. Each segment uses up range and lowers damage
 * linearly with the bounce count. Every segment endpoint is collected in bouncePoints, and only
 * once the whole path is fixed does drawBeamVisual render it, rescheduling itself each tick until
 * its lifetime runs out.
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
 * A hitscan beam that, instead of stopping at the first impact, reflects off
 * whatever it hits - blocks, or optionally entities - and keeps travelling
 * in the new direction until it runs out of one of {@code maxBounces} or
 * {@code maxRange}. Each segment of the beam can apply/queue damage along
 * its own path. The beam visibly persists across every segment it bounces
 * through for a short, tunable lifetime.
 *
 * <p>With {@code damageOverTime} enabled, every enemy hit along the path
 * receives a DoT instead of direct damage.</p>
 */
public class RicochetLaserSpellTemplate implements SpellMakerTemplate {

    @Override
    public String id() {
        return "ricochet_laser";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UNIQUE;
    }

    @Override
    public String displayName() {
        return "Ricochet Laser";
    }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("beamParticle", "minecraft:end_rod", "Beam Core Particle"),
                ParamDef.particleParam("glowParticle", "minecraft:soul_fire_flame", "Impact Glow Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("beamDamage", 6.0f, "Damage Per Segment Hit"),
                ParamDef.floatParam("beamWidth", 0.15f, "Beam Hitbox Width"),
                ParamDef.floatParam("maxRange", 40.0f, "Max Total Travel Distance"),
                ParamDef.intParam("maxBounces", 5, "Max Number of Ricochets"),
                ParamDef.floatParam("damageFalloffPerBounce", 0.15f, "Damage Reduction Per Bounce"),
                ParamDef.intParam("beamLifetimeTicks", 3, "How Long the Beam Renders Before Fading"),
                ParamDef.boolParam("bouncesOffEntities", true, "Ricochet Off Enemies Too, Not Just Blocks"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        float baseDamage = values.getFloat("beamDamage", 6.0f);
        float beamWidth = values.getFloat("beamWidth", 0.15f);
        float maxRange = values.getFloat("maxRange", 40.0f);
        // Negative values clamp to zero, which still leaves one segment because the loop runs from
        // bounce 0 to maxBounces inclusive; the default of 5 allows six segments.
        int maxBounces = Math.max(0, values.getInt("maxBounces", 5));
        float falloff = values.getFloat("damageFalloffPerBounce", 0.15f);
        boolean bouncesOffEntities = values.getBoolean("bouncesOffEntities", true);
        String school = values.getString("school", "irons_spellbooks:evocation");

        boolean damageOverTime = values.getBoolean("damageOverTime", false);
        int dotDurationTicks = values.getInt("dotDurationTicks", 60);
        int dotTickInterval = values.getInt("dotTickInterval", 10);

        Vec3 currentPos = caster.m_146892_();
        Vec3 currentDir = caster.m_20154_();
        List<Vec3> bouncePoints = new ArrayList<>();
        // The start point goes in first, so bouncePoints always holds one more point than there
        // are segments.
        bouncePoints.add(currentPos);

        float remainingRange = maxRange;
        // The 0.01 floor stops the loop from raycasting near-zero segments after a hit lands right
        // at the range limit.
        for (int bounce = 0; bounce <= maxBounces && remainingRange > 0.01f; bounce++) {
            HitResult hit = raycastNext(level, caster, currentPos, currentDir, remainingRange,
                    bouncesOffEntities, beamWidth);
            // On a miss the segment runs its full remaining length, so the total path reaches
            // exactly maxRange.
            Vec3 segmentEnd = hit != null
                    ? hit.m_82450_()
                    : currentPos.m_82549_(currentDir.m_82490_(remainingRange));
            bouncePoints.add(segmentEnd);

            // Falloff is linear and clamped at zero: with damage 6 and falloff 0.15, bounce 2
            // deals 6 × 0.7 = 4.2; if maxBounces is raised, bounce 7 gives 1 − 1.05 < 0 and deals
            // 0.
            float segmentDamage = Math.max(0, baseDamage * (1.0f - falloff * bounce));
            // Target gathering is separate from the raycast, so the damage depends on
            // gatherAlongLine and not on what the beam stopped on; each segment gathers on its
            // own.
            for (LivingEntity target : SpellMakerUtil.gatherAlongLine(level, currentPos, segmentEnd, caster)) {
                SpellMakerUtil.applyDamage(level, caster, caster, target, segmentDamage, school,
                        damageOverTime, dotDurationTicks, dotTickInterval);
            }

            // Range is charged by the real segment length, so 40 blocks with a wall at 12 leaves
            // 28.
            remainingRange = (float) (remainingRange - currentPos.m_82554_(segmentEnd));
            // A miss has already used all the remaining range, so there is nothing to bounce from.
            if (hit == null) break;

            if (hit instanceof BlockHitResult blockHit) {
                // Block faces are axis-aligned, so the struck face's direction is already a unit
                // normal.
                Vec3 normal = Vec3.m_82528_(blockHit.m_82434_().m_122436_());
                currentDir = reflect(currentDir, normal);
            } else {
                // Entity hit - bounce back at a random angle away from the incoming direction
                currentDir = randomEntityBounceDirection(currentDir, level.f_46441_);
            }
            // The 0.05 nudge starts the next raycast just off the surface, so it cannot re-hit the
            // same face or entity at distance zero; the recorded point stays segmentEnd.
            currentPos = segmentEnd.m_82549_(currentDir.m_82490_(0.05));
        }

        drawBeamVisual(level, values, bouncePoints, 0);
    }

    /**
     * Finds the soonest thing this beam should stop on from {@code from}
     * heading {@code dir} - a block, or (if {@code bouncesOffEntities}) a
     * hit-able entity, whichever comes first within {@code maxDist}.
     */
    private HitResult raycastNext(ServerLevel level, LivingEntity caster, Vec3 from, Vec3 dir,
                                  double maxDist, boolean bouncesOffEntities, float beamWidth) {
        // Blocks are cast first so that the entity search covers only the stretch before the wall,
        // and an entity behind a block is never returned.
        Vec3 to = from.m_82549_(dir.m_82490_(maxDist));
        HitResult blockHit = level.m_45547_(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        boolean blockHitFound = blockHit.m_6662_() != HitResult.Type.MISS;
        double blockDist = blockHitFound ? from.m_82554_(blockHit.m_82450_()) : maxDist;

        if (bouncesOffEntities) {
            Vec3 searchEnd = from.m_82549_(dir.m_82490_(blockDist));
            EntityHitResult entityHit = ProjectileUtil.m_37304_(level, caster, from, searchEnd,
                    new AABB(from, searchEnd).m_82400_(beamWidth),
                    e -> e instanceof LivingEntity && e != caster && e.m_6084_());
            if (entityHit != null) return entityHit;
        }

        // Null tells cast that nothing was hit, so cast extends the segment to full range and ends
        // the loop.
        return blockHitFound ? blockHit : null;
    }

    /**
     * Mirror reflection d − 2(d·n)n, renormalised: a beam (1, −1, 0)/√2 striking a floor with
     * normal (0, 1, 0) leaves as (1, 1, 0)/√2.
     */
    private Vec3 reflect(Vec3 incoming, Vec3 normal) {
        double dot = incoming.m_82526_(normal);
        return incoming.m_82546_(normal.m_82490_(2.0 * dot)).m_82541_();
    }

    private Vec3 randomEntityBounceDirection(Vec3 incomingDir, RandomSource random) {
        // Tilts the reversed incoming direction by a random 20° to 120° around a random azimuth,
        // so the beam never returns straight back; above 90° it keeps some forward component.
        Vec3 base = incomingDir.m_82490_(-1);
        double angleRad = Math.toRadians(20 + random.m_188501_() * 100);
        double azimuth = random.m_188501_() * Math.PI * 2;
        // Near-vertical directions switch the helper to the x axis, because a cross product with
        // an almost parallel y axis would be close to zero and normalise unstably.
        Vec3 arbitrary = Math.abs(base.f_82480_) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        Vec3 perp1 = base.m_82537_(arbitrary).m_82541_();
        // base, perp1 and perp2 form an orthonormal frame, so the azimuth sweeps a full circle
        // around base.
        Vec3 perp2 = base.m_82537_(perp1).m_82541_();
        Vec3 offset = perp1.m_82490_(Math.cos(azimuth)).m_82549_(perp2.m_82490_(Math.sin(azimuth)));
        return base.m_82490_(Math.cos(angleRad)).m_82549_(offset.m_82490_(Math.sin(angleRad))).m_82541_();
    }

    /** Draws the fully-computed beam path as a particle line, redrawn every tick for beamLifetimeTicks. */
    private void drawBeamVisual(ServerLevel level, ParamValues values, List<Vec3> bouncePoints, int ticksElapsed) {
        // The clamp guarantees at least one draw; the default of 3 draws at ticks 0, 1 and 2.
        int lifetimeTicks = Math.max(1, values.getInt("beamLifetimeTicks", 3));
        if (ticksElapsed >= lifetimeTicks) return;

        ParticleOptions beamParticle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("beamParticle", "minecraft:end_rod"));
        ParticleOptions glowParticle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("glowParticle", "minecraft:soul_fire_flame"));

        for (int i = 0; i < bouncePoints.size() - 1; i++) {
            Vec3 a = bouncePoints.get(i);
            Vec3 b = bouncePoints.get(i + 1);
            if (beamParticle != null) {
                // Three samples per block with a floor of four, so a 10-block segment gets 30
                // samples.
                int samples = Math.max(4, (int) (a.m_82554_(b) * 3));
                SpellMakerUtil.spawnParticleLine(level, beamParticle, a, b, samples);
            }
            // Skipping index 0 leaves the origin without glow; the final endpoint only ever
            // appears as b, so only the interior bounce points glow.
            if (i > 0 && glowParticle != null) {
                level.m_8767_(glowParticle, a.f_82479_, a.f_82480_, a.f_82481_, 12, 0.3, 0.3, 0.3, 0.02);
            }
        }

        // Each draw schedules the next one a tick later, and the lambda holds level, values and
        // the path until the lifetime check stops the chain.
        DelayedTaskScheduler.schedule(() -> drawBeamVisual(level, values, bouncePoints, ticksElapsed + 1), 1);
    }
}
