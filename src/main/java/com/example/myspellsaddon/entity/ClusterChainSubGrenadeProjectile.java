/*
 * A sub-projectile that flies until it hits something or until FUSE_TICKS counted calls of m_8119_
 * have passed, then pins itself in place and fires PULSE_COUNT explosion-and-damage pulses, one
 * every PULSE_INTERVAL_TICKS calls, and calls m_146870_ after the last one. The settled flag
 * splits m_8119_ into a flight phase handled by the superclass and a stationary phase. settle,
 * reached from either m_6532_ or the fuse, records settlePos, and pulse reads that value as its
 * centre, so pulse must never run before settle.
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
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ClusterChainSubGrenadeProjectile extends ThrowableItemProjectile {
    private static final float PULSE_DAMAGE = 15.0f;
    private static final float PULSE_RADIUS = 2.0f;
    /**
     * With PULSE_INTERVAL_TICKS of 16 and PULSE_COUNT of 3, a sub-grenade that never hits anything
     * settles on call 10 and pulses on calls 26, 42 and 58 after it spawns.
     */
    private static final int FUSE_TICKS = 10;
    private static final int PULSE_INTERVAL_TICKS = 16;
    private static final int PULSE_COUNT = 3;

    private int ticksAlive = 0;
    private boolean settled = false;
    /**
     * Drops by one per pulse; when it reaches zero or below, the entity ends after that pulse.
     */
    private int pulsesLeft = PULSE_COUNT;
    private int ticksSincePulse = 0;
    /**
     * Null until settle runs; the settled branch of m_8119_ and pulse both dereference it, so they
     * rely on settled being true.
     */
    private Vec3 settlePos;

    public ClusterChainSubGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public ClusterChainSubGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CLUSTER_CHAIN_SUB_GRENADE.get(), level);
        // With a null shooter, m_5602_ is skipped and pulse may find no owner; the explosion is
        // then attributed to this entity and no target is excluded.
        if (shooter != null) this.m_5602_(shooter);
    }

    @Override
    protected Item m_7881_() { return ModItems.CLUSTER_CHAIN_GRENADE.get(); }

    @Override
    protected float m_7139_() { return 0.06f; }

    @Override
    protected void m_6532_(HitResult result) {
        // The settled guard stops a later hit from resetting settlePos. This runs only where
        // f_46443_ is false, and superclass m_6532_ is not called here.
        if (!this.settled && !this.m_9236_().f_46443_) {
            this.settle();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) { }

    private void settle() {
        this.settled = true;
        this.settlePos = this.m_20182_();
        this.m_20256_(Vec3.f_82478_);
        this.f_19794_ = true;
    }

    @Override
    public void m_8119_() {
        if (!this.settled) {
            super.m_8119_();
            ++this.ticksAlive;
            if (!this.m_9236_().f_46443_ && this.ticksAlive >= FUSE_TICKS) {
                this.settle();
            }
            return;
        }

        // Position and zero motion are reapplied on every call while settled, on both sides, and
        // only after that does the f_46443_ check stop further work.
        this.m_6034_(this.settlePos.f_82479_, this.settlePos.f_82480_, this.settlePos.f_82481_);
        this.m_20256_(Vec3.f_82478_);

        if (this.m_9236_().f_46443_) return;

        ++this.ticksSincePulse;
        // ticksSincePulse resets to 0 on each pulse, so pulses are exactly PULSE_INTERVAL_TICKS
        // calls apart.
        if (this.ticksSincePulse >= PULSE_INTERVAL_TICKS) {
            this.ticksSincePulse = 0;
            pulse((ServerLevel) this.m_9236_());
            --this.pulsesLeft;
            if (this.pulsesLeft <= 0) this.m_146870_();
        }
    }

    private void pulse(ServerLevel serverLevel) {
        double x = this.settlePos.f_82479_;
        double y = this.settlePos.f_82480_;
        double z = this.settlePos.f_82481_;
        // The explosion is attributed to the owner when there is one, else to this entity; the
        // fixed damage below is applied separately.
        serverLevel.m_255391_(this.m_19749_() != null ? this.m_19749_() : this, x, y, z, PULSE_RADIUS, false, Level.ExplosionInteraction.NONE);

        // Small pulse particles
        for (int i = 0; i < 5; i++) {
            // With (r - 0.5) * 0.6, a value of 0.5 gives no offset, and 0 or 1 give -0.3 or 0.3.
            double ox = (this.f_19796_.m_188500_() - 0.5) * 0.6;
            double oy = (this.f_19796_.m_188500_() - 0.5) * 0.6;
            double oz = (this.f_19796_.m_188500_() - 0.5) * 0.6;
            serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123813_, x + ox, y + oy, z + oz, 1, 0.0, 0.0, 0.0, 0.0);
        }

        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        DamageSource source = this.m_269291_().m_269036_(this, owner);
        // A cube of side 4 (2 × PULSE_RADIUS) around settlePos, so entities near its corners, up
        // to about 3.46 away, are hit too.
        AABB area = new AABB(x - PULSE_RADIUS, y - PULSE_RADIUS, z - PULSE_RADIUS,
                x + PULSE_RADIUS, y + PULSE_RADIUS, z + PULSE_RADIUS);
        // An owner that is not a LivingEntity becomes null here, and then no target is excluded.
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner);
        for (LivingEntity target : targets) {
            // Each target takes the full 15 per pulse regardless of distance, up to 45 over three
            // pulses.
            target.m_6469_(source, PULSE_DAMAGE);
        }
    }
}
