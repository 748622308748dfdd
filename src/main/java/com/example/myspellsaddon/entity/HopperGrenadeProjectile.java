package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Hopper Grenade: explodes for 50 damage in a radius of 4. While in flight it
 * is relaunched every {@link #HOP_INTERVAL_TICKS} ticks, up to
 * {@link #MAX_HOPS} times, toward the nearest living entity within
 * {@link #SEARCH_RADIUS} (or along its initial direction if there is none).
 * The last hop is shorter and lower than the others.
 *
 * <p>Hops are applied by overriding {@link #reshapeVelocity}. They are timed,
 * not distance-based, so the grenade hops every {@link #HOP_INTERVAL_TICKS}
 * ticks regardless of what it passes over.
 */
public class HopperGrenadeProjectile extends TrajectoryGrenadeProjectile {

    private static final float DAMAGE = 50.0F;
    private static final float RADIUS = 4.0F;

    /** Ticks of ballistic flight between hops (~1 s apart). */
    private static final int HOP_INTERVAL_TICKS = 20;
    /** Number of hops per throw. */
    private static final int MAX_HOPS = 3;
    /**
     * The box extends 12 blocks beyond the grenade's box on each side.
     */
    private static final double SEARCH_RADIUS = 12.0;
    /**
     * Horizontal speed of a regular hop; the last hop uses 60% of it, 0.66.
     */
    private static final double HOP_SPEED = 1.1;
    /** Upward speed given at the start of each hop. */
    private static final double HOP_UP_SPEED = 0.35;

    private int hopsUsed = 0;

    public HopperGrenadeProjectile(EntityType<? extends TrajectoryGrenadeProjectile> type, Level level) {
        super(type, level);
    }

    public HopperGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.HOPPER_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.HOPPER_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.05F;
    }

    @Override
    protected float getDamage() {
        return DAMAGE;
    }

    @Override
    protected float getExplosionRadius() {
        return RADIUS;
    }

    @Override
    protected Vec3 reshapeVelocity(Vec3 current, int ticksAlive) {
        // After three hops the flight stays plain ballistic until impact.
        if (this.hopsUsed >= MAX_HOPS) {
            return current; // no hops left
        }
        // Hops fire only on ticks that are multiples of 20.
        if (ticksAlive % HOP_INTERVAL_TICKS != 0) {
            return current; // mid-flight ballistic arc
        }

        // Counted before the last-hop check below, so the third hop (hopsUsed == 3) is the short
        // one.
        this.hopsUsed++;

        AABB searchArea = this.m_20191_().m_82400_(SEARCH_RADIUS);
        List<LivingEntity> candidates = this.m_9236_().m_6443_(LivingEntity.class, searchArea,
                e -> e != this.m_19749_() && e.m_6084_());
        LivingEntity nearest = null;
        double nearestDistSqr = Double.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            double distSqr = candidate.m_20280_(this);
            if (distSqr < nearestDistSqr) {
                nearestDistSqr = distSqr;
                nearest = candidate;
            }
        }

        // Only the horizontal part of the aim is kept, and all lift comes from HOP_UP_SPEED. The
        // returned velocity replaces the current one, so each hop drops the previous arc's
        // momentum.
        Vec3 horizontal;
        if (nearest != null) {
            Vec3 toTarget = nearest.m_20182_().m_82546_(this.m_20182_());
            horizontal = new Vec3(toTarget.f_82479_, 0, toTarget.f_82481_);
            horizontal = horizontal.m_82556_() > 1.0E-6 ? horizontal.m_82541_()
                    : (this.initialDirection != null ? this.initialDirection : new Vec3(0, 0, 1));
        } else {
            horizontal = this.initialDirection != null
                    ? new Vec3(this.initialDirection.f_82479_, 0, this.initialDirection.f_82481_).m_82541_()
                    : new Vec3(0, 0, 1);
        }
        // Last hop: 1.1·0.6 = 0.66 across and 0.35·0.5 = 0.175 up.
        if (this.hopsUsed >= MAX_HOPS) {
            // Last hop: shorter and lower.
            return horizontal.m_82490_(HOP_SPEED * 0.6).m_82520_(0.0, HOP_UP_SPEED * 0.5, 0.0);
        }
        // Regular hop.
        return horizontal.m_82490_(HOP_SPEED).m_82520_(0.0, HOP_UP_SPEED, 0.0);
    }
}
