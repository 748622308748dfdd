package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.List;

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
 * One strand of {@link HelixStormGrenadeProjectile}'s braid.
 *
 * <p>While braiding, the grenade owns and moves this entity
 * ({@link #followTo(Vec3)}). {@link #unravel()} detaches it into a normal
 * thrown-projectile state: it acquires the nearest living
 * {@link net.minecraft.world.entity.LivingEntity} within a wide radius and
 * then homes on that target, dealing its damage on contact.
 *
 * <p>If no target exists when unravel() is called, the strand flies straight
 * along +Z and despawns once its homing lifetime runs out.
 */
public class HelixStrandProjectile extends ThrowableItemProjectile {

    /** Each strand deals its own direct damage, independent of its grenade. */
    private static final float DAMAGE = 25.0F;

    private static final int HOMING_LIFETIME_TICKS = 80; // ~4 s of homing
    private static final double TURN_STRENGTH = 0.3;
    private static final double HOMING_SPEED = 1.0;
    /** Wide radius an unraveled strand searches for a target. */
    private static final double SEARCH_RADIUS = 16.0;

    /** True while the grenade's braid drives this strand via followTo(). */
    private boolean following = true;
    private int homingTicks = 0;
    private net.minecraft.world.entity.LivingEntity homingTarget;

    public HelixStrandProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public HelixStrandProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.HELIX_STRAND.get(), level);
        if (shooter != null) {
            this.m_5602_(shooter);
        }
        // No physics while braided; the grenade positions this strand.
        this.f_19794_ = true;
    }

    /**
     * Driven by {@link HelixStormGrenadeProjectile} while braiding — moves
     * this strand to a precomputed braid position rather than letting vanilla
     * throwable physics move it.
     */
    public void followTo(Vec3 pos) {
        if (this.following) {
            this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        }
    }

    /**
     * Called when the braid breaks up: detaches this strand from its braid
     * position, searches a broad radius for the nearest living target and
     * switches to the homing state. Launches toward the target, or along +Z
     * if nothing was found.
     */
    public void unravel() {
        this.following = false;
        this.f_19794_ = false;

        AABB searchArea = this.m_20191_().m_82400_(SEARCH_RADIUS);
        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        List<LivingEntity> candidates = this.m_9236_().m_6443_(LivingEntity.class, searchArea,
                e -> e != owner && e.m_6084_());

        LivingEntity nearest = null;
        double nearestDistSqr = Double.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            double distSqr = candidate.m_20280_(this);
            if (distSqr < nearestDistSqr) {
                nearestDistSqr = distSqr;
                nearest = candidate;
            }
        }
        this.homingTarget = nearest;

        // Launch toward the target, or along +Z when none was found.
        Vec3 initial = this.homingTarget != null
                ? this.homingTarget.m_20191_().m_82399_().m_82546_(this.m_20182_()).m_82541_()
                : new Vec3(0, 0, 1);
        this.m_20256_(initial.m_82490_(HOMING_SPEED));
    }

    @Override
    protected net.minecraft.world.item.Item m_7881_() {
        return (net.minecraft.world.item.Item) ModItems.HELIX_STORM_GRENADE.get();
    }

    // No gravity.
    @Override
    protected float m_7139_() {
        return 0.0F;
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (this.following) {
            return;
        }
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
        if (this.following) {
            return;
        }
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
        if (this.following) {
            // Visually trailing while braided — just keep ticking age for
            // rendering. followTo() already repositioned me this tick.
            this.f_19797_++;
            return;
        }

        this.homingTicks++;
        if (this.homingTicks >= HOMING_LIFETIME_TICKS) {
            this.m_146870_();
            return;
        }
        if (this.homingTarget != null && this.homingTarget.m_6084_()) {
            steerToward(this.homingTarget);
        }

        super.m_8119_();
    }

    /** Same gentle velocity-blending steer as the other homing projectiles. */
    private void steerToward(LivingEntity target) {
        Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(this.m_20182_());
        if (toTarget.m_82556_() < 1.0E-2) {
            return;
        }
        Vec3 currentVelocity = this.m_20184_();
        double speed = Math.max(currentVelocity.m_82553_(), HOMING_SPEED * 0.6);
        Vec3 desiredDirection = toTarget.m_82541_();
        Vec3 currentDirection = currentVelocity.m_82556_() > 1.0E-2 ? currentVelocity.m_82541_() : desiredDirection;
        Vec3 blendedDirection = currentDirection.m_82490_(1.0 - TURN_STRENGTH)
                .m_82549_(desiredDirection.m_82490_(TURN_STRENGTH))
                .m_82541_();
        this.m_20256_(blendedDirection.m_82490_(speed));
    }
}
