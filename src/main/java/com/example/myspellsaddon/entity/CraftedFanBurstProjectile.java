/*
 * Adds a one-time fan burst to the impact projectile. configure reads the burst settings on top of
 * the parent's, and m_8119_ counts ticks while f_46443_ is false. Once burstDelayTicks have
 * passed, m_8119_ calls fireBurst a single time. fireBurst spreads burstCount
 * CraftedImpactProjectile children evenly across burstSpreadAngle around the current heading. Each
 * child copies the parent's visual, particle, school and damage-over-time settings but uses the
 * child damage, radius and speed, and the parent keeps flying.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class CraftedFanBurstProjectile extends CraftedImpactProjectile {

    protected int burstDelayTicks = 4;
    protected int burstCount = 6;
    protected float burstSpreadAngle = 60f;// degrees
    protected float childDamage = 6f;
    protected float childRadius = 1.5f;
    protected float childSpeed = 1.0f;

    private boolean burstFired = false;
    private int ticksAlive = 0;

    public CraftedFanBurstProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedFanBurstProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_FAN_BURST.get(), level, shooter);
    }

    @Override
    public void configure(ParamValues values) {
        super.configure(values);

        // Delay and count are clamped to at least 1, so the burst waits for at least one counted
        // tick and the fan loop always spawns a child.
        this.burstDelayTicks = Math.max(1, values.getInt("burstDelayTicks", 4));
        this.burstCount = Math.max(1, values.getInt("burstCount", 6));
        this.burstSpreadAngle = values.getFloat("burstSpreadAngle", 60.0f);
        this.childDamage = values.getFloat("childDamage", 6.0f);
        this.childRadius = values.getFloat("childRadius", 1.5f);
        this.childSpeed = values.getFloat("childSpeed", 1.0f);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (this.m_9236_().f_46443_) return;
        // ticksAlive only advances while the burst is pending and m_6084_ is true, so only those
        // ticks count toward the delay.
        if (burstFired || !this.m_6084_()) return;

        ticksAlive++;
        if (ticksAlive >= burstDelayTicks) {
            // The flag is set before fireBurst, so if fireBurst returns early (near-zero velocity
            // or no living owner) the burst is never retried.
            burstFired = true;
            fireBurst((ServerLevel) this.m_9236_());
            // Do NOT discard here — let the parent projectile live on normally
        }
    }

    private void fireBurst(ServerLevel serverLevel) {
        // Get current forward direction
        Vec3 velocity = this.m_20184_();
        // A squared length below 1.0e-6 gives no usable heading, so no children are spawned.
        if (velocity.m_82556_() < 1.0e-6) return;

        Vec3 forward = velocity.m_82541_();

        // Build a horizontal right vector for fanning out
        Vec3 right = new Vec3(-forward.f_82481_, 0, forward.f_82479_);
        // A heading with no horizontal component makes this side vector zero length, so a fixed
        // axis is used instead.
        if (right.m_82556_() < 1.0e-6) {
            right = new Vec3(1, 0, 0);
        }
        right = right.m_82541_();

        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        // Each child is constructed with an owner, so without a living owner nothing is spawned.
        if (owner == null) return;

        // Burst effect at current position
        if (this.impactParticle != null) {
            serverLevel.m_8767_(
                    this.impactParticle,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    10, 0.1, 0.1, 0.1, 0.02
            );
        }

        for (int i = 0; i < burstCount; i++) {
            // t goes 0 to 1 across the fan
            double t = burstCount == 1 ? 0.5 : (double) i / (burstCount - 1);
            double offsetDeg = (t - 0.5) * burstSpreadAngle;
            double rad = Math.toRadians(offsetDeg);

            // Rotate forward by rad around the up axis (right vector perpendicular)
            Vec3 direction = forward.m_82490_(Math.cos(rad))
                    .m_82549_(right.m_82490_(Math.sin(rad)))
                    .m_82541_();

            // Only damage, radius and speed come from the child fields; everything else is copied
            // from this projectile.
            CraftedImpactProjectile child = new CraftedImpactProjectile(serverLevel, owner);
            child.visualItem = this.visualItem;
            SpellMakerUtil.applyVisual(child, child.visualItem);
            child.impactParticle = this.impactParticle;
            child.damage = childDamage;
            child.radius = childRadius;
            child.school = this.school;
            child.damageOverTime = this.damageOverTime;
            child.dotDurationTicks = this.dotDurationTicks;
            child.dotTickInterval = this.dotTickInterval;

            child.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
            child.m_6686_(
                    direction.f_82479_,
                    direction.f_82480_,
                    direction.f_82481_,
                    childSpeed,
                    0f
            );

            serverLevel.m_7967_(child);
        }

        // Do NOT call this.discard() here — the parent continues its solo flight
    }
}
