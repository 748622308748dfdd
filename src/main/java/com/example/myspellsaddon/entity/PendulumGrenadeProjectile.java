package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Pendulum Grenade — a grenade that swings side to side as it flies.
 * Reshapes the trajectory mid-flight via the extensible
 * {@link #reshapeVelocity} hook.
 */
public class PendulumGrenadeProjectile extends TrajectoryGrenadeProjectile {

    private static final float DAMAGE = 45.0f;
    private static final float RADIUS = 3.5f;

    /** Peak sideways deflection of the heading and how long the swing takes to build up. */
    private static final double MAX_LATERAL_STRENGTH = 0.9;
    private static final double GROWTH_TICKS = 30.0;
    /** Full left-right swing period, in ticks. */
    private static final double PERIOD_TICKS = 20.0;

    public PendulumGrenadeProjectile(EntityType<? extends TrajectoryGrenadeProjectile> type, Level level) {
        super(type, level);
    }

    public PendulumGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.PENDULUM_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.PENDULUM_GRENADE.get();
    }

    @Override
    protected float getDamage() {
        return DAMAGE;
    }

    @Override
    protected float getExplosionRadius() {
        return RADIUS;
    }

    @Override
    protected Vec3 reshapeVelocity(Vec3 straight, int ticksAlive) {
        if (initialDirection == null) {
            return straight;
        }
        Vec3[] basis = GrenadeMath.perpendicularBasis(initialDirection);
        Vec3 sideways = basis[0];

        // Swing builds up, then oscillates side to side around the arc.
        double growth = Math.min(1.0, ticksAlive / GROWTH_TICKS);
        double lateral = Math.sin(Math.PI * 2.0 * ticksAlive / PERIOD_TICKS) * MAX_LATERAL_STRENGTH * growth;

        // Nudge the heading sideways, then renormalize so the speed stays
        // at the initial speed.
        Vec3 swung = initialDirection.m_82549_(sideways.m_82490_(lateral)).m_82541_();
        return swung.m_82490_(this.initialSpeed);
    }
}
