/*
 * A thrown projectile that, on the server side, counts its own ticks and, before each parent
 * update, bends its velocity toward a stored living target until LIFETIME_TICKS is reached.
 * Steering only starts once setHomingTarget is called with a live target. Living entities it hits
 * take DAMAGE from a source built with the owner when that owner is a LivingEntity.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Homing seed — gently steers toward the target set via
 * {@link #setHomingTarget} for ~4 seconds, then simply despawns on its own.
 * Contact damage is 5 per seed.
 */
public class HomingSeedProjectile extends ThrowableItemProjectile {

    private static final float DAMAGE = 5.0F;
    private static final int LIFETIME_TICKS = 80; // ~4 s
    /**
     * Share of the target direction blended in each tick; 0.3 keeps 70% of the current heading.
     */
    private static final double TURN_STRENGTH = 0.3;

    private LivingEntity homingTarget;
    private int ticksAlive = 0;

    public HomingSeedProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public HomingSeedProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.HOMING_SEED.get(), level);
        if (shooter != null) {
            this.m_5602_(shooter);
        }
    }

    public void setHomingTarget(LivingEntity target) {
        this.homingTarget = target;
    }

    @Override
    protected net.minecraft.world.item.Item m_7881_() {
        // default renderer requires a concrete item; reuses the magic missile bolt
        return (net.minecraft.world.item.Item) ModItems.MAGIC_MISSILE_BOLT.get();
    }

    @Override
    protected float m_7139_() {
        return 0.0F;
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (!this.m_9236_().f_46443_ && result.m_82443_() instanceof LivingEntity target) {
            LivingEntity owner = this.m_19749_() instanceof LivingEntity o ? o : null;
            DamageSource source = this.m_269291_().m_269104_(this, owner);
            target.m_6469_(source, DAMAGE);
            this.m_146870_();
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Entity hits are excluded because m_5790_ handles them; any other hit ends with
        // m_146870_.
        if (!this.m_9236_().f_46443_ && !(result instanceof EntityHitResult)) {
            this.m_146870_();
        }
    }

    @Override
    public void m_8119_() {
        if (this.m_9236_().f_46443_) {
            super.m_8119_();
            return;
        }
        this.ticksAlive++;
        // On the 80th server tick the return skips both steering and the parent update.
        if (this.ticksAlive >= LIFETIME_TICKS) {
            this.m_146870_();
            return;
        }
        if (this.homingTarget != null && this.homingTarget.m_6084_()) {
            steerToward(this.homingTarget);
        }
        super.m_8119_();
    }

    private void steerToward(LivingEntity target) {
        Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(this.m_20182_());
        // A squared distance under 0.01 (under 0.1 blocks) would give an unstable direction, so
        // steering is skipped.
        if (toTarget.m_82556_() < 1.0E-2) {
            return;
        }
        Vec3 currentVelocity = this.m_20184_();
        // Speed is floored at 0.6, so a slowed seed speeds back up while homing.
        double speed = Math.max(currentVelocity.m_82553_(), 0.6);
        Vec3 desiredDirection = toTarget.m_82541_();
        Vec3 currentDirection = currentVelocity.m_82556_() > 1.0E-2 ? currentVelocity.m_82541_() : desiredDirection;
        // Example: heading (1,0,0) and target direction (0,1,0) blend to (0.7,0.3,0), normalised
        // to about (0.92,0.39,0), a turn of about 23 degrees per tick.
        Vec3 blendedDirection = currentDirection.m_82490_(1.0 - TURN_STRENGTH)
                .m_82549_(desiredDirection.m_82490_(TURN_STRENGTH))
                .m_82541_();
        this.m_20256_(blendedDirection.m_82490_(speed));
    }
}
