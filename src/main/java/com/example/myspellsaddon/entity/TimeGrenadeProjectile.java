/*
 * Supplies the item, damage and radius hooks of TrajectoryGrenadeProjectile from constants and
 * overrides reshapeVelocity, which keeps the current heading but sets its speed to the stored
 * launch speed times a sine-shaped multiplier over the first 40 ticks alive.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Slows down sharply during its first 40 ticks of flight (down to a fraction
 * of its launch speed at the midpoint), then continues at launch speed and
 * explodes on impact.
 */
public class TimeGrenadeProjectile extends TrajectoryGrenadeProjectile {

    private static final float DAMAGE = 55.0f;
    private static final float RADIUS = 4.0f;
    private static final double WINDOW_TICKS = 40.0;
    private static final double MIN_MULTIPLIER = 0.08;

    public TimeGrenadeProjectile(final EntityType<? extends TrajectoryGrenadeProjectile> entityType,
                                 final Level level) {
        super(entityType, level);
    }

    public TimeGrenadeProjectile(final Level level, final LivingEntity thrower) {
        super(ModEntities.TIME_GRENADE.get(), thrower, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.TIME_GRENADE.get();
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
    protected Vec3 reshapeVelocity(final Vec3 current, final int ticksAlive) {
        if (this.initialDirection == null) return current;

        // Only the heading of the current velocity is kept; a near-zero velocity falls back to the
        // launch direction so normalizing never works on an almost empty vector.
        final Vec3 liveDir = current.m_82556_() > 1.0e-6 ? current.m_82541_() : this.initialDirection;
        final double multiplier;
        if (ticksAlive >= WINDOW_TICKS) {
            multiplier = 1.0;
        } else {
            final double t = ticksAlive / WINDOW_TICKS;
            final double dip = Math.sin(Math.PI * t);
            // Example: tick 10 gives t=0.25, sin≈0.707, multiplier 1-0.707*0.92≈0.35; tick 20
            // gives the minimum 0.08; ticks 0 and 40 both give 1.0.
            multiplier = 1.0 - dip * (1.0 - MIN_MULTIPLIER);
        }
        // Speed is rebuilt from initialSpeed on every call, so earlier slowdown does not compound.
        return liveDir.m_82490_(this.initialSpeed * multiplier);
    }
}
