package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A single piranha. Flies toward its target like a guided missile, then latches
 * on and bites rapidly before bursting for a final hit.
 */
public class PiranhaSubProjectile extends ThrowableItemProjectile {

    private static final float BITE_DAMAGE = 6.0f;
    private static final int BITE_INTERVAL_TICKS = 10;  // bite every half second
    private static final int BITE_COUNT = 6;             // total bites before burst
    private static final float FINAL_BURST_DAMAGE = 7.0f;

    /** How strongly the piranha steers toward its target each tick (0–1). */
    private static final double TURN_STRENGTH = 0.20;
    /** Distance at which the piranha latches on. */
    private static final double LATCH_DISTANCE_SQR = 0.7 * 0.7;

    private LivingEntity homingTarget;
    private boolean latched = false;
    private Vec3 latchOffset = Vec3.f_82478_;
    private int ticksSinceLatch = 0;
    private int bitesLeft = BITE_COUNT;

    public PiranhaSubProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public PiranhaSubProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.PIRANHA_SUB.get(), level);
        // An owner is set only when a shooter is given.
        if (shooter != null) this.m_5602_(shooter);
    }

    public void setHomingTarget(LivingEntity target) {
        this.homingTarget = target;
    }

    @Override
    protected Item m_7881_() {
        return ModItems.PIRANHA_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        return 0f; // no gravity
    }

    @Override
    public void m_8119_() {
        // The client only runs the default movement. Homing, latching and bites are decided on the
        // server.
        if (this.m_9236_().f_46443_) {
            super.m_8119_();
            return;
        }

        // If setHomingTarget was never called, the piranha is removed on its first server tick.
        if (homingTarget == null || !homingTarget.m_6084_()) {
            this.m_146870_();
            return;
        }

        if (!latched) {
            // Home toward target: integrate a steered velocity as a guided missile.
            steerToward(homingTarget);
            super.m_8119_();

            // The latch test runs after this tick's move and compares squares: within 0.7 blocks
            // of the box centre, 0.49 squared.
            if (homingTarget.m_20191_().m_82399_().m_82546_(this.m_20182_()).m_82556_() <= LATCH_DISTANCE_SQR) {
                latch(homingTarget);
            }
            return;
        }

        // --- Latched: ride the target and bite ---
        this.m_6034_(
                homingTarget.m_20185_() + latchOffset.f_82479_,
                homingTarget.m_20186_() + latchOffset.f_82480_,
                homingTarget.m_20189_() + latchOffset.f_82481_);
        // Velocity is cleared every tick so nothing drags it off its spot on the target.
        this.m_20256_(Vec3.f_82478_);
        this.f_19797_++;
        ticksSinceLatch++;

        // The first bite lands 10 ticks after latching. Six bites finish at tick 60, for 6×6 + 7 =
        // 43 damage in all.
        if (ticksSinceLatch % BITE_INTERVAL_TICKS == 0) {
            DamageSource src = this.m_269291_().m_269425_();
            homingTarget.m_6469_(src, BITE_DAMAGE);
            bitesLeft--;

            // The last bite and the burst land in the same tick with the same source.
            if (bitesLeft <= 0) {
                // Final burst for a bit more damage, then retreat (despawn).
                homingTarget.m_6469_(src, FINAL_BURST_DAMAGE);
                this.m_146870_();
            }
        }
    }

    private void latch(LivingEntity target) {
        latched = true;
        // Keep the position we arrived at, relative to the target.
        latchOffset = this.m_20182_().m_82546_(target.m_20182_());
        this.m_20256_(Vec3.f_82478_);
        this.f_19794_ = true; // clip through blocks once latched
        this.m_20242_(true);
    }

    /** Homing steer: blend the current heading toward the prey's bounding-box center. */
    private void steerToward(LivingEntity target) {
        Vec3 targetPos = target.m_20191_().m_82399_();
        Vec3 toTarget = targetPos.m_82546_(this.m_20182_());
        // Within 0.1 blocks there is no usable direction, so the heading is left unchanged.
        if (toTarget.m_82556_() < 0.01) return;

        Vec3 velocity = this.m_20184_();
        // The set speed is never below 0.5, even from near rest.
        double speed = Math.max(velocity.m_82553_(), 0.5); // keep a minimum swim speed
        Vec3 desired = toTarget.m_82541_();
        // A near-still piranha takes the target direction outright, so a zero vector is never
        // normalised.
        Vec3 current = velocity.m_82556_() > 0.01 ? velocity.m_82541_() : desired;

        // This is an 80/20 blend, then normalised. Heading (1,0,0) with target direction (0,0,1)
        // becomes about (0.97,0,0.24), so a sharp turn takes several ticks.
        Vec3 blended = current
                .m_82490_(1.0 - TURN_STRENGTH)
                .m_82549_(desired.m_82490_(TURN_STRENGTH))
                .m_82541_();

        this.m_20256_(blended.m_82490_(speed));
    }
}
