/*
 * Defines a grenade projectile that rescales its speed every tick along a linear ramp of its
 * initial speed. It supplies fixed damage, blast radius and item to the parent grenade class,
 * which passes the velocity and tick count into reshapeVelocity.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * WIND-UP GRENADE — accélère progressivement sur une rampe de ~1.5 s. Vitesse de
 * départ = 0.15×, atteint 2.2× à la tick 30, puis reste à ce plafond.
 */
public class WindUpGrenadeProjectile extends TrajectoryGrenadeProjectile {

    private static final float DAMAGE = 55f;
    private static final float RADIUS = 4.0f;
    private static final double RAMP_TICKS = 30.0;
    private static final double START_MULTIPLIER = 0.15;
    private static final double PEAK_MULTIPLIER = 2.20;

    public WindUpGrenadeProjectile(EntityType<? extends TrajectoryGrenadeProjectile> type, Level level) {
        super(type, level);
    }

    public WindUpGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.WIND_UP_GRENADE.get(), shooter, level);
    }

    @Override protected Item m_7881_() { return ModItems.WIND_UP_GRENADE.get(); }
    @Override protected float getDamage() { return DAMAGE; }
    @Override protected float getExplosionRadius() { return RADIUS; }

    @Override
    protected Vec3 reshapeVelocity(Vec3 current, int tickCount) {
        // Without a recorded initial direction the velocity is returned unchanged, so no ramp
        // applies.
        if (initialDirection == null) return current;
        // Keeps the current heading unless the check on current is 1.0e-6 or less, in which case
        // initialDirection is reused.
        Vec3 dir = current.m_82556_() > 1.0e-6 ? current.m_82541_() : initialDirection;
        // t is clamped to 1. For example, tick 15 gives t 0.5 and a multiplier of 0.15 + 2.05 ×
        // 0.5 = 1.175, while tick 45 stays at 2.2.
        double t = Math.min(1.0, tickCount / RAMP_TICKS);
        double multiplier = START_MULTIPLIER + (PEAK_MULTIPLIER - START_MULTIPLIER) * t;
        return dir.m_82490_(initialSpeed * multiplier);
    }
}
