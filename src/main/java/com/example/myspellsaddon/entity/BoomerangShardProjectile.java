/*
 * Runs a thrown shard that curves back toward the entity returned by m_19749_, damaging living
 * things it strikes on the way and ricocheting off blocks. When the level's f_46443_ flag is
 * false, each m_8119_ call removes the shard if that owner is missing, fails m_6084_, is within
 * ARRIVAL_RADIUS, or ticksAlive has reached MAX_LIFETIME_TICKS. Otherwise steerToward bends the
 * velocity before super.m_8119_ runs. m_5790_ deals damage to entities, and m_6532_ bounces off
 * blocks and passes every other hit to the parent.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class BoomerangShardProjectile extends ThrowableItemProjectile {
    private static final float DAMAGE = 8f;
    private static final double TURN_STRENGTH = 0.16;
    private static final int MAX_LIFETIME_TICKS = 60;
    private static final double ARRIVAL_RADIUS = 1.2;
    private static final float BOUNCE_RESTITUTION = 0.5f;

    /**
     * Counts m_8119_ calls on both sides, but only the branch where f_46443_ is false compares it
     * with the 60-call lifetime.
     */
    private int ticksAlive = 0;

    public BoomerangShardProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * A null shooter leaves no owner set, so the first m_8119_ call with f_46443_ false removes
     * the shard.
     */
    public BoomerangShardProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.BOOMERANG_SHARD.get(), level);
        if (shooter != null) {
            this.m_5602_(shooter);
        }
    }

    @Override
    protected Item m_7881_() {
        return ModItems.BOOMERANG_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.02f;
    }

    @Override
    public void m_8119_() {
        ticksAlive++;

        if (!this.m_9236_().f_46443_) {
            LivingEntity caster = this.m_19749_() instanceof LivingEntity livingOwner ? livingOwner : null;
            if (caster == null || !caster.m_6084_()) {
                this.m_146870_();
                return;
            }

            // m_20280_ is compared with ARRIVAL_RADIUS squared, 1.2 * 1.2 = 1.44. Reaching the
            // owner and timing out both just remove the shard with no further effect.
            if (this.m_20280_(caster) <= ARRIVAL_RADIUS * ARRIVAL_RADIUS || ticksAlive >= MAX_LIFETIME_TICKS) {
                this.m_146870_();
                return;
            }

            // Steering runs before super.m_8119_, so the parent call works with the adjusted
            // velocity.
            steerToward(caster);
        }

        super.m_8119_();
    }

    private void steerToward(LivingEntity caster) {
        Vec3 toCaster = caster.m_20191_().m_82399_().m_82546_(this.m_20182_());
        // Skips steering when the shard is almost at the caster's box centre, where a near-zero
        // offset gives no usable heading.
        if (toCaster.m_82556_() < 1.0e-2) {
            return;
        }

        Vec3 currentVelocity = this.m_20184_();
        double speed = currentVelocity.m_82553_();
        // A near-stationary shard has no heading to blend, so it is launched straight at the
        // caster at a fixed 0.4 instead.
        if (speed < 1.0e-2) {
            this.m_20256_(toCaster.m_82541_().m_82490_(0.4));
            return;
        }

        // Blend the current heading toward the caster while keeping the speed
        Vec3 desiredDirection = toCaster.m_82541_();
        Vec3 currentDirection = currentVelocity.m_82541_();
        // Example: a heading of (1,0,0) with the caster along (0,0,1) blends to (0.84,0,0.16).
        // Normalised, that is about (0.982,0,0.187), a turn of roughly 10.8 degrees per call.
        Vec3 blendedDirection = currentDirection.m_82490_(1.0 - TURN_STRENGTH)
            .m_82549_(desiredDirection.m_82490_(TURN_STRENGTH))
            .m_82541_();
        this.m_20256_(blendedDirection.m_82490_(speed));
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (this.m_9236_().f_46443_) {
            return;
        }
        // When the hit entity is the owner, the method returns early: nothing is damaged and the
        // shard is not removed.
        if (result.m_82443_() == this.m_19749_()) {
            return;
        }

        if (result.m_82443_() instanceof LivingEntity target) {
            // A living owner gives a damage source built from that owner; otherwise the owner-less
            // source from m_269425_ is used.
            DamageSource source = this.m_19749_() instanceof LivingEntity owner
                ? this.m_269291_().m_269333_(owner)
                : this.m_269291_().m_269425_();
            target.m_6469_(source, DAMAGE);
        }
        // The shard is removed after any non-owner entity hit, whether or not the target was
        // living.
        this.m_146870_();
    }

    @Override
    protected void m_6532_(HitResult result) {
        if (result instanceof BlockHitResult blockHit) {
            Vec3 normal = Vec3.m_82528_(blockHit.m_82434_().m_122436_());
            Vec3 velocity = this.m_20184_();
            double dot = velocity.m_82526_(normal);
            // Reflects the velocity across the face normal and halves it. For example,
            // (0.4,-0.6,0) off a face with normal (0,1,0) gives dot -0.6, then the reflection
            // (0.4,0.6,0), then (0.2,0.3,0).
            Vec3 reflected = velocity.m_82546_(normal.m_82490_(2.0 * dot)).m_82490_(BOUNCE_RESTITUTION);
            this.m_20256_(reflected);
            // Moves the shard 0.05 off the struck face so it starts outside the block it just hit.
            this.m_6034_(this.m_20185_() + normal.f_82479_ * 0.05, this.m_20186_() + normal.f_82480_ * 0.05, this.m_20189_() + normal.f_82481_ * 0.05);
        } else {
            // Hit results that are not block hits keep the parent's handling.
            super.m_6532_(result);
        }
    }
}
