/*
 * Turns a thrown projectile into a stationary pull field. While ticksSinceLanded is -1 the
 * inherited flight runs; m_6532_ stores the first hit point as anchorPos and zeroes motion. After
 * that m_8119_ pins the entity to the anchor, waits out ARM_TICKS server calls, then counts
 * ticksSincePulse and calls pullPulse every PULSE_INTERVAL_TICKS. Each pulse adds a fixed-size
 * velocity toward the anchor to the living entities in the surrounding cube, except the owner, and
 * draws a particle ring. After PULSE_COUNT pulses the projectile removes itself.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;

/**
 * Riptide Grenade: slams a stationary gravity well on impact. Enemies caught in the
 * radius get pulled toward the anchor in periodic pulses, then the well collapses
 * (no damage).
 */
public class RiptideGrenadeProjectile extends ThrowableItemProjectile {

    private static final float RADIUS = 5.0F;
    /** Ticks from impact until the well is active. */
    private static final int ARM_TICKS = 20;
    /** Ticks between pulses. */
    private static final int PULSE_INTERVAL_TICKS = 20;
    /** Number of pulses before the well collapses. */
    private static final int PULSE_COUNT = 4;
    /** Pull velocity added per pulse. */
    private static final double PULL_STRENGTH = 0.9;

    /** -1 = still flying. */
    private int ticksSinceLanded = -1;
    /**
     * Reset to 0 after each pulse, so the pulses are evenly spaced once arming ends.
     */
    private int ticksSincePulse = 0;
    /**
     * Counts down from PULSE_COUNT, and the well ends when it reaches 0.
     */
    private int pulsesLeft = PULSE_COUNT;
    private net.minecraft.world.phys.Vec3 anchorPos;

    public RiptideGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public RiptideGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.RIPTIDE_GRENADE.get(), shooter, level);
    }

    @Override
    protected net.minecraft.world.item.Item m_7881_() {
        return ModItems.RIPTIDE_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.05F;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Only the first hit sets the anchor, so a second collision cannot move the well.
        if (ticksSinceLanded < 0) {
            this.ticksSinceLanded = 0;
            this.anchorPos = this.m_20182_();
            this.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
            this.f_19794_ = true;
        }
    }

    @Override
    public void m_8119_() {
        if (ticksSinceLanded < 0) {
            super.m_8119_();
            return;
        }
        // Stay put.
        this.m_6034_(anchorPos.f_82479_, anchorPos.f_82480_, anchorPos.f_82481_);

        // Only the server gets past this point, and the ServerLevel cast below relies on that; the
        // position pin above runs on both sides.
        if (this.m_9236_().f_46443_) return;

        ServerLevel serverLevel = (ServerLevel) this.m_9236_();

        // Landing leaves the count at 0, so 20 calls pass through here before ticksSincePulse
        // starts counting.
        if (ticksSinceLanded < ARM_TICKS) {
            ticksSinceLanded++;
            return;
        }

        ticksSincePulse++;
        // From landing there are 20 arming calls, then a pulse every 20 calls, so pulses fall on
        // calls 40, 60, 80 and 100, and removal comes with the last.
        if (ticksSincePulse >= PULSE_INTERVAL_TICKS) {
            ticksSincePulse = 0;
            pullPulse(serverLevel);
            pulsesLeft--;
            if (pulsesLeft <= 0) {
                // Well collapses — grenade vanishes.
                this.m_146870_();
            }
        }
    }

    private void pullPulse(ServerLevel serverLevel) {
        AABB pullArea = new AABB(
                anchorPos.f_82479_ - RADIUS, anchorPos.f_82480_ - RADIUS, anchorPos.f_82481_ - RADIUS,
                anchorPos.f_82479_ + RADIUS, anchorPos.f_82480_ + RADIUS, anchorPos.f_82481_ + RADIUS);

        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        // A null owner excludes nobody, so every living entity in the cube is pulled.
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, pullArea,
                e -> e != owner);

        for (LivingEntity target : targets) {
            net.minecraft.world.phys.Vec3 toCenter = anchorPos.m_82546_(target.m_20182_());
            double distance = toCenter.m_82553_();
            // Targets within 0.6 blocks of the anchor are left alone, which also avoids
            // normalizing a near-zero vector.
            if (distance < 0.6) continue;

            // The pull does not fall off with distance: a target 4 blocks east and one 1 block
            // east both get 0.9 added westward to their existing velocity.
            net.minecraft.world.phys.Vec3 pull = toCenter.m_82541_().m_82490_(PULL_STRENGTH);
            target.m_20256_(target.m_20184_().m_82549_(pull));
            target.f_19864_ = true;
        }

        // Simple particle pulse on each pulse tick.
        for (int i = 0; i < 12; i++) {
            // Twelve steps of 2π/12 (30°) place points evenly on a circle of radius RADIUS * 0.5 =
            // 2.5 blocks, 0.3 above the anchor.
            double angle = (Math.PI * 2 / 12) * i;
            double px = anchorPos.f_82479_ + Math.cos(angle) * RADIUS * 0.5;
            double pz = anchorPos.f_82481_ + Math.sin(angle) * RADIUS * 0.5;
            serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123772_,
                    px, anchorPos.f_82480_ + 0.3, pz,
                    1, 0.0, 0.01, 0.0, 0.0);
        }
    }
}
