package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModMobEffects;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A single pollinator bee. Homes in on the target it is handed, stings on a
 * fixed interval, and applies/stacks Pollinated before dissipating after a
 * short absolute timer. Without a living target it dissipates at once.
 */
public class PollinatorBee extends Bee {

    /** Absolute time before the bee dissipates regardless of its target. */
    private static final int LIFETIME_TICKS = 120; // 6 seconds

    /** Time between successive Pollinated stacks applied to the same target. */
    private static final int STING_INTERVAL_TICKS = 20; // 1 second

    private static final int MAX_STACKS = 5;
    private static final int POLLINATED_DURATION_TICKS = 80; // 4 seconds

    /** How strongly the bee steers toward its target each tick (0–1). */
    private static final double TURN_STRENGTH = 0.25;
    private static final double CONTACT_DISTANCE_SQR = 0.8 * 0.8;

    private static final double FLIGHT_SPEED = 0.5;

    private LivingEntity owner;
    private LivingEntity homingTarget;
    private int ticksAlive = 0;
    private int ticksSinceContact = STING_INTERVAL_TICKS;

    public PollinatorBee(EntityType<? extends Bee> type, Level level) {
        super(type, level);
        // Drop all vanilla goals and target goals so the homing code in
        // m_8119_() drives movement on its own.
        this.f_21345_.m_262460_(g -> true);
        this.f_21346_.m_262460_(g -> true);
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
        ticksSinceContact++;

        if (homingTarget == null || !homingTarget.m_6084_() || ticksAlive >= LIFETIME_TICKS) {
            this.m_146870_();
            return;
        }

        steerToward(homingTarget);

        if (this.m_20238_(homingTarget.m_20191_().m_82399_()) <= CONTACT_DISTANCE_SQR && ticksSinceContact >= STING_INTERVAL_TICKS) {
            ticksSinceContact = 0;
            pollinate(homingTarget);
        }
    }

    private void steerToward(LivingEntity target) {
        Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(this.m_20182_());
        if (toTarget.m_82556_() < 0.01) return;

        Vec3 velocity = this.m_20184_();
        double speed = Math.max(velocity.m_82553_(), FLIGHT_SPEED);
        Vec3 desired = toTarget.m_82541_();
        Vec3 current = velocity.m_82556_() > 0.01 ? velocity.m_82541_() : desired;

        Vec3 blended = current
                .m_82490_(1.0 - TURN_STRENGTH)
                .m_82549_(desired.m_82490_(TURN_STRENGTH))
                .m_82541_();

        this.m_20256_(blended.m_82490_(speed));
        // Face the target.
        this.m_21391_(target, 30.0F, 30.0F);
    }

    private void pollinate(LivingEntity target) {
        MobEffectInstance existing = target.m_21124_(ModMobEffects.POLLINATED.get());
        int currentStacks = existing != null ? existing.m_19564_() + 1 : 0;
        int newStacks = Math.min(currentStacks + 1, MAX_STACKS);

        // m_7292_ replaces the existing effect, resetting duration to our
        // desired length; the amplifier field stores (stacks - 1) since
        // amplifier 0 == level I, which reads as 1 stack.
        target.m_7292_(new MobEffectInstance(ModMobEffects.POLLINATED.get(),
                POLLINATED_DURATION_TICKS, newStacks - 1, false, true));
    }
}
