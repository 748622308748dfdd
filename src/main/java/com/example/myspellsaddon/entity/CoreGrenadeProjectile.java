/*
 * Turns a thrown item projectile into a delayed beam. The first m_6532_ call stores the landing
 * point and a unit firing direction taken from the velocity at that moment, then pins the entity
 * there. Afterwards the server side draws shrinking particle rings for 80 calls, then fires once
 * along a 15-long line, damages whatever PiercingBeamUtil.gatherAlongLine returns, and calls
 * m_146870_.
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
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * On landing, charges for a pause then fires a single piercing beam along the direction
 * it was travelling when it landed, hitting everything in its path.
 */
public class CoreGrenadeProjectile extends ThrowableItemProjectile {
    private static final int CHARGE_TICKS = 80;
    private static final double BEAM_RANGE = 15.0;
    private static final float DAMAGE = 120.0f;

    private int ticksSinceLanded = -1;
    private Vec3 landedPos;
    /**
     * Fallback direction along +z, kept when the velocity at landing is too small to normalise.
     */
    private Vec3 fireDirection = new Vec3(0.0, 0.0, 1.0);
    /**
     * Keeps the beam to a single firing even if m_8119_ is still called after m_146870_.
     */
    private boolean fired = false;

    public CoreGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CoreGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CORE_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() { return ModItems.CORE_GRENADE.get(); }

    @Override
    protected float m_7139_() { return 0.05f; }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (this.ticksSinceLanded < 0) {
            this.ticksSinceLanded = 0;
            this.landedPos = this.m_20182_();
            Vec3 currentVelocity = this.m_20184_();
            // A near-zero velocity (0.001 threshold) leaves the +z default in place rather than
            // being normalised.
            if (currentVelocity.m_82556_() > 0.001) {
                this.fireDirection = currentVelocity.m_82541_();
            }
            this.m_20256_(Vec3.f_82478_);
            this.f_19794_ = true;
        }
    }

    @Override
    public void m_8119_() {
        if (this.ticksSinceLanded < 0) {
            super.m_8119_();
            return;
        }

        this.m_6034_(this.landedPos.f_82479_, this.landedPos.f_82480_, this.landedPos.f_82481_);

        if (this.m_9236_().f_46443_) return;
        ServerLevel serverLevel = (ServerLevel) this.m_9236_();

        // Runs before the counter rises, so it sees counts 0, 4, …, 76 and draws 20 bursts before
        // the beam fires on the 80th call.
        this.spawnChargeParticles(serverLevel);

        ++this.ticksSinceLanded;
        if (this.ticksSinceLanded >= CHARGE_TICKS && !this.fired) {
            this.fired = true;
            this.fireBeam(serverLevel);
            this.m_146870_();
        }
    }

    private void spawnChargeParticles(ServerLevel serverLevel) {
        if (this.ticksSinceLanded % 4 != 0) return;
        // The radius shrinks linearly: 1.6 at count 0, 0.85 at 40 and 0.175 at 76. The four points
        // sit 90 degrees apart and turn 0.2 rad per count.
        double fraction = Math.min(1.0, this.ticksSinceLanded / (double) CHARGE_TICKS);
        double radius = 1.5 * (1.0 - fraction) + 0.1;
        for (int i = 0; i < 4; ++i) {
            double angle = (Math.PI / 2.0) * i + this.ticksSinceLanded * 0.2;
            double px = this.landedPos.f_82479_ + Math.cos(angle) * radius;
            double pz = this.landedPos.f_82481_ + Math.sin(angle) * radius;
            serverLevel.m_8767_(ParticleTypes.f_123745_, px, this.landedPos.f_82480_ + 0.3, pz, 1, 0.0, 0.02, 0.0, 0.0);
        }
    }

    private void fireBeam(ServerLevel serverLevel) {
        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        // The beam starts 0.3 above landedPos and ends 15 along fireDirection. For example,
        // landing at (0,64,0) facing +z gives a line from (0,64.3,0) to (0,64.3,15).
        Vec3 from = this.landedPos.m_82520_(0, 0.3, 0);
        Vec3 to = from.m_82549_(this.fireDirection.m_82490_(BEAM_RANGE));
        List<LivingEntity> hit = PiercingBeamUtil.gatherAlongLine(serverLevel, from, to, owner);
        DamageSource source = this.m_269291_().m_269425_();
        // Every returned entity takes the full 120 once, wherever it stands on the line.
        for (LivingEntity struck : hit) {
            struck.m_6469_(source, DAMAGE);
        }

        // Draws 21 particle points, one every 0.75 along the 15-long beam.
        int steps = 20;
        for (int i = 0; i <= steps; ++i) {
            double t = (double) i / steps;
            Vec3 p = from.m_165921_(to, t);
            serverLevel.m_8767_(ParticleTypes.f_123745_, p.f_82479_, p.f_82480_, p.f_82481_, 2, 0.05, 0.05, 0.05, 0.0);
        }
    }
}
