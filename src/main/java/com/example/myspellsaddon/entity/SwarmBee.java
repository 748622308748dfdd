package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModMobEffects;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * SwarmBee — A projectile entity that flies toward a single locked target
 * and stings it on contact, applying the Stung stacking debuff each time.
 *
 * Behaviour:
 *   - Assigned a target when spawned — no retargeting after that.
 *   - Flies toward target position each tick using simple velocity steering.
 *   - Stings on contact (within STING_DISTANCE blocks) — deals damage + applies Stung.
 *   - Lifetime: 100 ticks (5 sec) — self-removes when it expires or its target dies.
 */
public class SwarmBee extends Bee {

    // How many ticks this bee lives before self-removing
    private static final int LIFETIME_TICKS = 100;

    // Minimum ticks between stings
    private static final int STING_INTERVAL_TICKS = 20;

    // Damage per sting (scales with Stung stacks already on target)
    private static final float BASE_STING_DAMAGE = 3.0f;
    private static final float DAMAGE_PER_STACK  = 2.0f;
    private static final int   MAX_STACKS         = 10;
    private static final int   STUNG_DURATION_TICKS = 60; // 3 seconds

    // Steering strength — how aggressively the bee curves toward target (0–1)
    private static final double TURN_STRENGTH = 0.25;

    // How close the bee must be to sting
    private static final double STING_DISTANCE_SQR = 0.8 * 0.8;

    // Minimum bee flight speed in blocks/tick
    private static final double FLIGHT_SPEED = 0.5;

    private LivingEntity owner;
    private LivingEntity homingTarget;
    private int ticksAlive = 0;
    private int ticksSinceSting = STING_INTERVAL_TICKS;

    public SwarmBee(EntityType<? extends Bee> type, Level level) {
        super(type, level);
        // No goals — we handle all movement manually, this is purely a projectile
        this.f_21345_.m_262460_(goal -> true);
        this.f_21346_.m_262460_(goal -> true);
        // Flight is steered manually, so gravity is off
        this.m_20242_(true);
    }

    public void setOwner(LivingEntity owner) {
        this.owner = owner;
    }

    public void setHomingTarget(LivingEntity target) {
        this.homingTarget = target;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (this.m_9236_().f_46443_) return;

        ticksAlive++;
        ticksSinceSting++;

        if (homingTarget != null && homingTarget.m_6084_() && ticksAlive < LIFETIME_TICKS) {
            steerToward(homingTarget);

            // Check for sting contact
            double distSqr = this.m_20238_(homingTarget.m_20191_().m_82399_()); // to the centre it steers to
            if (distSqr <= STING_DISTANCE_SQR && ticksSinceSting >= STING_INTERVAL_TICKS) {
                ticksSinceSting = 0;
                sting(homingTarget);
            }
        } else {
            // No live target or lifetime over — remove
            this.m_146870_();
        }
    }

    /**
     * Steers the bee's velocity toward the target using lerp for smooth curving.
     */
    private void steerToward(LivingEntity target) {
        Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(this.m_20182_());
        if (toTarget.m_82556_() < 0.01) return;

        Vec3 currentVel = this.m_20184_();
        double currentSpeed = Math.max(currentVel.m_82553_(), FLIGHT_SPEED);

        Vec3 desiredDir = toTarget.m_82541_();
        Vec3 currentDir = currentVel.m_82556_() > 0.01 ? currentVel.m_82541_() : desiredDir;

        // Blend current direction toward desired direction
        Vec3 newDir = currentDir.m_82490_(1.0 - TURN_STRENGTH).m_82549_(desiredDir.m_82490_(TURN_STRENGTH)).m_82541_();

        this.m_20256_(newDir.m_82490_(currentSpeed));
        this.m_21391_(target, 30f, 30f);
    }

    /**
     * Stings the target — deals damage scaled to existing Stung stacks.
     */
    private void sting(LivingEntity target) {
        MobEffectInstance existing = target.m_21124_(ModMobEffects.STUNG.get());
        int currentStacks = existing != null ? existing.m_19564_() + 1 : 0;

        float damage = BASE_STING_DAMAGE + (DAMAGE_PER_STACK * currentStacks);
        DamageSource source = this.m_269291_().m_269425_();
        target.m_6469_(source, damage);

        // Apply / refresh Stung stack
        int newStacks = Math.min(currentStacks + 1, MAX_STACKS);
        target.m_7292_(new MobEffectInstance(
                ModMobEffects.STUNG.get(),
                STUNG_DURATION_TICKS,
                newStacks - 1,
                false, true
        ));
    }
}
