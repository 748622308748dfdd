/*
 * A turret mob that lives for 200 ticks and, every fireIntervalTicks ticks, launches a
 * MagicMissileBoltProjectile at the closest living entity within 8 blocks of its bounding box. Its
 * goal sets are emptied at construction, so the tick override drives all of its actions. Whoever
 * spawns it sets the owner, interval and damage after construction. Each bolt is created with the
 * sentry's owner rather than the sentry itself.
 */
package com.example.myspellsaddon.entity;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class SentryMob extends PathfinderMob {

    private static final double SEARCH_RADIUS = 8.0d;
    private static final double BOLT_SPEED = 1.2d;

    /**
     * A value of 1 or less makes the sentry fire on every tick, since ticksSinceFire is already 1
     * when it is first checked.
     */
    private int fireIntervalTicks = 8;
    private float boltDamage = 6.0f;
    /**
     * This is decremented once per counted tick, so with 200 the sentry is removed on its 200th
     * counted tick.
     */
    private int lifetimeTicksLeft = 200;
    private LivingEntity owner;
    private int ticksSinceFire = 0;

    public SentryMob(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
        // Strip all goals and target goals; the sentry acts only through its own tick.
        this.f_21345_.m_262460_(g -> true);
        this.f_21346_.m_262460_(g -> true);
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
    }

    public void setFireIntervalTicks(int fireIntervalTicks) {
        this.fireIntervalTicks = fireIntervalTicks;
    }

    public void setBoltDamage(float boltDamage) {
        this.boltDamage = boltDamage;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // When the f_46443_ flag is set, or the sentry is dead, the lifetime and firing logic are
        // skipped completely.
        if (this.m_9236_().f_46443_ || !this.m_6084_()) return;

        this.lifetimeTicksLeft--;
        if (this.lifetimeTicksLeft <= 0) {
            this.m_146870_(); // despawn
            return;
        }

        // With the default interval of 8, shots land on ticks 8, 16, and so on up to 192. That
        // gives 24 shots, because tick 200 despawns the sentry before it can fire.
        this.ticksSinceFire++;
        if (this.ticksSinceFire >= this.fireIntervalTicks) {
            this.ticksSinceFire = 0;
            fireAtNearestEnemy();
        }
    }

    private void fireAtNearestEnemy() {
        if (!(this.m_9236_() instanceof ServerLevel level)) return;

        AABB area = this.m_20191_().m_82400_(SEARCH_RADIUS);
        // The filter excludes the owner, the sentry itself, dead entities and any other sentry, so
        // sentries never target their owner or each other. A null owner excludes no extra entity.
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, area,
                e -> e != this.owner && e != (LivingEntity) this && e.m_6084_()
                        && !(e instanceof SentryMob));

        LivingEntity target = null;
        double nearestDistSqr = Double.MAX_VALUE;
        // A linear scan keeps the candidate with the smallest squared distance; when two are tied,
        // the earlier one wins.
        for (LivingEntity candidate : candidates) {
            double distSqr = candidate.m_20280_(this);
            if (distSqr < nearestDistSqr) {
                nearestDistSqr = distSqr;
                target = candidate;
            }
        }

        if (target == null) return;

        // Fire from 80% of eye height above the sentry's position.
        Vec3 from = this.m_20182_().m_82520_(0.0d, this.m_20192_() * 0.8, 0.0d);
        // Aim at the target's center of mass.
        Vec3 to = target.m_20191_().m_82399_();
        Vec3 direction = to.m_82546_(from);
        // The shot is skipped when the target's centre sits almost exactly at the firing point,
        // because normalising a near-zero vector gives no usable direction.
        if (direction.m_82556_() < 0.0001) return;
        direction = direction.m_82541_();

        // Orient the sentry to face the target before launching.
        this.m_21391_(target, 180.0f, 180.0f);

        MagicMissileBoltProjectile bolt = new MagicMissileBoltProjectile(this.m_9236_(), this.owner);
        bolt.m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
        // The velocity is the unit direction times 1.2, so the launch speed is the same at any
        // range.
        bolt.m_20256_(direction.m_82490_(BOLT_SPEED));
        bolt.setDamage(this.boltDamage);
        level.m_7967_(bolt);
    }
}
