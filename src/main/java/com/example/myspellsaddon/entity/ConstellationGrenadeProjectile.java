/*
 * Turns a thrown item projectile into a timed hazard. The first m_6532_ call records the landing
 * point, and from then on m_8119_ skips the superclass flight logic and pins the entity in place.
 * On the server, that landed loop lays out the ring lazily. Every tenth call it draws particle
 * beams along each edge of the closed ring and damages living entities near an edge, until the
 * landing counter reaches 120 and m_146870_ is called.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * On landing, places 5 points in a ring around the impact and links neighbouring points
 * with beams that periodically damage anything close to them for a fixed duration.
 */
public class ConstellationGrenadeProjectile extends ThrowableItemProjectile {
    private static final int MINE_COUNT = 5;
    private static final double FORMATION_RADIUS = 3.0;
    private static final int DURATION_TICKS = 120;
    private static final int DAMAGE_TICK_INTERVAL = 10;
    private static final float BEAM_DAMAGE = 8.0f;
    private static final double BEAM_HIT_DISTANCE = 0.75;

    private Vec3 landedPos;
    private final List<Vec3> minePoints = new ArrayList<>();
    private int ticksSinceLanded = -1;
    private int ticksSinceDamage = 0;

    public ConstellationGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public ConstellationGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CONSTELLATION_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() { return ModItems.CONSTELLATION_GRENADE.get(); }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Only the first hit records landedPos; later hits leave the landing point and the
        // counters untouched.
        if (this.ticksSinceLanded < 0) {
            this.ticksSinceLanded = 0;
            this.landedPos = this.m_20182_();
            this.m_20256_(Vec3.f_82478_);
            this.f_19794_ = true;
        }
    }

    @Override
    public void m_8119_() {
        if (this.ticksSinceLanded < 0) {
            super.m_8119_();
            return;
        }

        this.m_6034_(this.landedPos.f_82479_, this.landedPos.f_82480_, this.landedPos.f_82481_);

        // The client side stops here, and m_9236_() is cast to ServerLevel only past this check,
        // so only the server builds points or deals damage.
        if (this.m_9236_().f_46443_) return;

        // Built on the first server call after landing, because landedPos is known only from then.
        if (this.minePoints.isEmpty()) this.buildFormation();
        ServerLevel serverLevel = (ServerLevel) this.m_9236_();

        ++this.ticksSinceDamage;
        // The counter rises before the test, so the first pulse comes on the tenth call after
        // landing. Over the 120-call lifetime that gives 12 pulses, the last on the same call that
        // reaches m_146870_.
        if (this.ticksSinceDamage >= DAMAGE_TICK_INTERVAL) {
            this.ticksSinceDamage = 0;
            this.drawBeamsAndDamage(serverLevel);
        }

        ++this.ticksSinceLanded;
        if (this.ticksSinceLanded >= DURATION_TICKS) this.m_146870_();
    }

    private void buildFormation() {
        for (int i = 0; i < MINE_COUNT; ++i) {
            // Point i sits at 72·i degrees at the landing height, so point 0 is offset (3, 0, 0)
            // and point 1 about (0.93, 0, 2.85).
            double angle = 2.0 * Math.PI * i / MINE_COUNT;
            double x = this.landedPos.f_82479_ + Math.cos(angle) * FORMATION_RADIUS;
            double z = this.landedPos.f_82481_ + Math.sin(angle) * FORMATION_RADIUS;
            this.minePoints.add(new Vec3(x, this.landedPos.f_82480_, z));
        }
    }

    private void drawBeamsAndDamage(ServerLevel serverLevel) {
        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        DamageSource source = this.m_269291_().m_269425_();

        for (int i = 0; i < this.minePoints.size(); ++i) {
            Vec3 from = this.minePoints.get(i);
            // The modulo closes the ring: edge 4 runs back to point 0, giving five edges each
            // about 3.53 long.
            Vec3 to = this.minePoints.get((i + 1) % this.minePoints.size());

            int steps = 12;
            for (int s = 0; s <= steps; ++s) {
                double t = (double) s / steps;
                Vec3 p = from.m_165921_(to, t);
                serverLevel.m_8767_(ParticleTypes.f_175830_, p.f_82479_, p.f_82480_ + 0.2, p.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
            }

            AABB searchArea = new AABB(from, to).m_82400_(BEAM_HIT_DISTANCE + 1.0);
            // Excludes the owner when it is a LivingEntity; with a null owner the filter keeps
            // every entity.
            List<LivingEntity> nearby = serverLevel.m_6443_(LivingEntity.class, searchArea, e -> e != owner);
            for (LivingEntity target : nearby) {
                double distance = this.distanceToSegment(target.m_20182_(), from, to);
                // A target near a shared point passes this test for two edges and so gets two
                // m_6469_ calls in one pulse.
                if (distance <= BEAM_HIT_DISTANCE) {
                    target.m_6469_(source, BEAM_DAMAGE);
                }
            }
        }
    }

    /**
     * Clamps the projection parameter t to [0, 1], so points past an end measure to that end. For
     * example, with a = (0,0,0), b = (4,0,0) and point (5,0,1), t = 20/16 = 1.25 clamps to 1, the
     * closest point is b, and the distance is √2 ≈ 1.41.
     */
    private double distanceToSegment(Vec3 point, Vec3 a, Vec3 b) {
        Vec3 ab = b.m_82546_(a);
        double lengthSqr = ab.m_82556_();
        // Guards the division below against a near-zero squared length by falling back to the
        // distance to a.
        if (lengthSqr < 1.0e-6) return point.m_82554_(a);
        double t = Math.max(0.0, Math.min(1.0, point.m_82546_(a).m_82526_(ab) / lengthSqr));
        Vec3 closest = a.m_82549_(ab.m_82490_(t));
        return point.m_82554_(closest);
    }
}
