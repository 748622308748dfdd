package com.example.myspellsaddon.entity;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Shared flight logic for grenades with a custom trajectory:
 *  - gravity is disabled; a subclass reshapes the velocity each server tick via
 *    reshapeVelocity;
 *  - any hit explodes the grenade once; entity hits deal no direct damage;
 *  - after MAX_LIFETIME_TICKS it explodes on its own.
 */
public abstract class TrajectoryGrenadeProjectile extends CraftedVisualProjectile {

    private static final int MAX_LIFETIME_TICKS = 300; // 15s backstop

    protected int ticksAlive = 0;
    protected Vec3 initialDirection;
    /**
     * Kept if the grenade never moves fast enough to capture a speed.
     */
    protected double initialSpeed = 1.4;
    private boolean hasExploded = false;

    protected TrajectoryGrenadeProjectile(final EntityType<? extends ThrowableItemProjectile> entityType, final Level level) {
        super(entityType, level);
    }

    protected TrajectoryGrenadeProjectile(final EntityType<? extends ThrowableItemProjectile> entityType, final LivingEntity thrower, final Level level) {
        super(entityType, thrower, level);
    }

    protected abstract float getDamage();

    protected abstract float getExplosionRadius();

    @Override
    protected float m_7139_() {
        return 0.0f; // no gravity: flight is shaped by reshapeVelocity
    }

    /**
     * Returns this tick's velocity, given the current one and the ticks flown so far.
     * Return the input for unchanged flight, or null to leave the velocity as it is.
     */
    protected abstract Vec3 reshapeVelocity(Vec3 current, int ticksAlive);

    @Override
    public void m_8119_() {
        if (!this.m_9236_().f_46443_ && !this.hasExploded) {
            // Captures direction and speed once, on the first server tick whose squared speed
            // exceeds 1.0e-6 (speed above 0.001), so a zero vector is never normalized. Subclasses
            // see a null initialDirection until then.
            if (this.initialDirection == null && this.m_20184_().m_82556_() > 1.0e-6) {
                this.initialDirection = this.m_20184_().m_82541_();
                this.initialSpeed = this.m_20184_().m_82553_();
            }
            // Incremented before reshapeVelocity, so its first call receives 1.
            this.ticksAlive++;

            final Vec3 reshaped = this.reshapeVelocity(this.m_20184_(), this.ticksAlive);
            if (reshaped != null) this.m_20256_(reshaped);

            if (this.ticksAlive >= MAX_LIFETIME_TICKS && !this.hasExploded) {
                this.hasExploded = true;
                this.onExplode((ServerLevel) this.m_9236_());
                // Returning skips the base tick, so there is no movement or hit after the lifetime
                // explosion.
                this.m_146870_();
                return;
            }
        }

        // Runs after the velocity change so this tick's movement uses the reshaped velocity. On
        // the client it is the only step.
        super.m_8119_();
    }

    /** Any hit explodes the grenade once. */
    @Override
    protected void m_6532_(final HitResult hitResult) {
        super.m_6532_(hitResult);
        if (!this.m_9236_().f_46443_ && !this.hasExploded) {
            // Set before onExplode so any further hit in the same tick does nothing.
            this.hasExploded = true;
            this.onExplode((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    /** Entity hits deal no direct damage; only the explosion does. */
    @Override
    protected void m_5790_(final EntityHitResult entityHitResult) {
        // no direct damage
    }

    /**
     * Subclasses can override this to change damage or radius; explode itself is final.
     */
    protected void onExplode(final ServerLevel serverLevel) {
        this.explode(serverLevel, this.getDamage(), this.getExplosionRadius());
    }

    protected final void explode(final ServerLevel serverLevel, final float damage, final float radius) {
        final double x = this.m_20185_();
        final double y = this.m_20186_();
        final double z = this.m_20189_();
        // The explosion is credited to the owner when there is one, else to the grenade. The
        // damage loop below is separate from it.
        serverLevel.m_255391_(this.m_19749_() != null ? this.m_19749_() : this, x, y, z, radius, false, Level.ExplosionInteraction.NONE);

        // If the owner is not a LivingEntity, shooter is null and the filter excludes nobody.
        final LivingEntity shooter = this.m_19749_() instanceof LivingEntity living ? living : null;
        final DamageSource dmgSource = this.m_269291_().m_269036_(this, shooter);

        // Cube box: its corners reach radius × √3 from the centre.
        final AABB area = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        final List<LivingEntity> targets =
                serverLevel.m_6443_(LivingEntity.class, area, entity -> entity != shooter);
        for (final LivingEntity target : targets) {
            target.m_6469_(dmgSource, damage);
        }
    }
}
