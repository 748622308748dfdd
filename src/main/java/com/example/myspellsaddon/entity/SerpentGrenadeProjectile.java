package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * SERPENT GRENADE — Serpentine Coil.
 *
 * <p>It slithers left/right as it flies along a SMOOTH SINE — the arc curves
 * like a snake's spine and it lands a heavy blast (45 damage). The long roll
 * period makes the swerve read as a wide coil.
 */
public class SerpentGrenadeProjectile extends TrajectoryGrenadeProjectile {

    private static final float DAMAGE = 45.0f;
    private static final float RADIUS = 3.5f;

    /** Coil amplitude toward the right vector (unit * speed). */
    private static final double LATERAL_STRENGTH = 0.55;
    /** Ticks per full left/right coil — a long, sweeping snake coil. */
    private static final double PERIOD_TICKS = 16.0;

    public SerpentGrenadeProjectile(EntityType<? extends TrajectoryGrenadeProjectile> type, Level level) {
        super(type, level);
    }

    public SerpentGrenadeProjectile(Level level, LivingEntity thrower) {
        super(ModEntities.SERPENT_GRENADE.get(), thrower, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.SERPENT_GRENADE.get();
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
    protected Vec3 reshapeVelocity(Vec3 current, int ticksAlive) {
        if (initialDirection == null) {
            return current;
        }
        Vec3 right = GrenadeMath.perpendicularBasis(initialDirection)[0];
        // Smooth sine = sinuous serpent coil; amplitude oscillates both ways.
        double lateral = Math.sin((Math.PI * 2.0 / PERIOD_TICKS) * ticksAlive) * LATERAL_STRENGTH;
        Vec3 coiled = initialDirection.m_82549_(right.m_82490_(lateral)).m_82541_();
        return coiled.m_82490_(initialSpeed);
    }
}
