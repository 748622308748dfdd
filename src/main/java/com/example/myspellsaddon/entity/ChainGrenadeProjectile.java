/*
 * Grenade that bounces for FUSE_TICKS calls, then locks in place and sets off a series of small
 * explosions. m_8119_ runs two phases. Before settling, it slows horizontal motion. On settling,
 * it records settlePos, zeroes motion and sets f_19794_. After that, it holds the entity at
 * settlePos and calls pulse every PULSE_INTERVAL_TICKS calls until pulsesLeft runs out, and then
 * removes it. m_6532_ ignores hits once settled. Each pulse sets off a small explosion, spawns
 * particles and deals MICRO_DAMAGE to nearby living entities.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ChainGrenadeProjectile extends ThrowableItemProjectile {
    private static final float MICRO_DAMAGE = 3.0f;
    private static final float MICRO_RADIUS = 1.2f;
    private static final int FUSE_TICKS = 40;
    private static final int PULSE_INTERVAL_TICKS = 12;
    /**
     * Also used in pulse as the number of particles spawned each pulse.
     */
    private static final int PULSE_COUNT = 5;
    private static final float BOUNCE_RESTITUTION = 0.55f;

    private int ticksAlive = 0;
    private boolean settled = false;
    private int pulsesLeft = PULSE_COUNT;
    private int ticksSincePulse = 0;
    /**
     * Null until the settling step sets it; only the settled branch reads it, so that order must
     * hold.
     */
    private Vec3 settlePos;

    public ChainGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public ChainGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CHAIN_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.CHAIN_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.06f;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        ticksAlive++;
        // Everything below runs only when f_46443_ is false, which the ServerLevel cast in the
        // pulse call needs.
        if (this.m_9236_().f_46443_) {
            return;
        }

        if (!settled) {
            // Settling happens on the 40th call, and that call returns before any pulse counting
            // starts.
            if (ticksAlive >= FUSE_TICKS) {
                settled = true;
                settlePos = this.m_20182_();
                this.m_20256_(Vec3.f_82478_);
                this.f_19794_ = true;
            } else if (this.m_20096_()) {
                Vec3 motion = this.m_20184_();
                this.m_20256_(motion.m_82542_(0.9, 1.0, 0.9));
            }
            return;
        }

        // Resetting position and motion on every call undoes any movement super.m_8119_ made
        // earlier in the same call.
        this.m_6034_(settlePos.f_82479_, settlePos.f_82480_, settlePos.f_82481_);
        this.m_20256_(Vec3.f_82478_);

        ticksSincePulse++;
        // Timeline: settled at call 40, pulses at calls 52, 64, 76, 88 and 100, with removal right
        // after the last one.
        if (ticksSincePulse >= PULSE_INTERVAL_TICKS) {
            ticksSincePulse = 0;
            pulse((ServerLevel) this.m_9236_());
            pulsesLeft--;
            // Uses <= so the entity is removed even if the count drops below zero.
            if (pulsesLeft <= 0) {
                this.m_146870_();
            }
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        // Once settled, hits are ignored so the pinned grenade is not knocked off settlePos.
        if (settled) {
            return;
        }
        if (result instanceof BlockHitResult blockHit) {
            bounce(blockHit);
        } else if (result instanceof EntityHitResult) {
            // As with blocks, an entity hit is reflected using a vector taken from the current
            // motion through m_82541_.
            bounceOffSurface(this.m_20184_().m_82541_());
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
    }

    private void bounce(BlockHitResult blockHit) {
        Vec3 normal = Vec3.m_82528_(blockHit.m_82434_().m_122436_());
        bounceOffSurface(normal);
    }

    // Reflects the velocity about the given normal, damps it and nudges the grenade off the surface
    private void bounceOffSurface(Vec3 normal) {
        Vec3 velocity = this.m_20184_();
        double dot = velocity.m_82526_(normal);
        Vec3 reflected = velocity.m_82546_(normal.m_82490_(2.0 * dot)).m_82490_(BOUNCE_RESTITUTION);
        this.m_20256_(reflected);
        this.m_6034_(this.m_20185_() + normal.f_82479_ * 0.05, this.m_20186_() + normal.f_82480_ * 0.05, this.m_20189_() + normal.f_82481_ * 0.05);
    }

    private void pulse(ServerLevel serverLevel) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();

        serverLevel.m_255391_(this.m_19749_() != null ? this.m_19749_() : this, x, y, z, MICRO_RADIUS, false, Level.ExplosionInteraction.NONE);

        for (int i = 0; i < PULSE_COUNT; i++) {
            // Moves each particle off centre by (r - 0.5) * 0.6; a draw of 0.75 gives an offset of
            // 0.15.
            double ox = (f_19796_.m_188500_() - 0.5) * 0.6;
            double oy = (f_19796_.m_188500_() - 0.5) * 0.6;
            double oz = (f_19796_.m_188500_() - 0.5) * 0.6;
            serverLevel.m_8767_(ParticleTypes.f_123813_, x + ox, y + oy, z + oz, 1, 0, 0, 0, 0);
        }

        LivingEntity owner = this.m_19749_() instanceof LivingEntity livingOwner ? livingOwner : null;
        DamageSource source = this.m_269291_().m_269036_(this, owner);
        // A 2.4-block cube centred on the grenade.
        AABB area = new AABB(
            x - MICRO_RADIUS, y - MICRO_RADIUS, z - MICRO_RADIUS,
            x + MICRO_RADIUS, y + MICRO_RADIUS, z + MICRO_RADIUS
        );
        // Filters on the local owner, which is null when m_19749_() is not a LivingEntity, so a
        // non-living owner is not excluded. BouncingGrenadeProjectile instead compares against
        // m_19749_() itself.
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner);
        for (LivingEntity target : targets) {
            target.m_6469_(source, MICRO_DAMAGE);
        }
    }
}
