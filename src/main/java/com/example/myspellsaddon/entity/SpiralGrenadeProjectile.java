package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

/**
 * SPIRAL GRENADE — a true coil OUTWARD: spins around the axis like a corkscrew
 * while the orbit radius grows from 0 to 2.2 blocks.
 *
 * <p>Reuses the corkscrew helix with a growing radius. See
 * {@link CorkscrewGrenadeProjectile} for the spin/advance math.
 */
public class SpiralGrenadeProjectile extends CorkscrewGrenadeProjectile {

    private static final float DAMAGE = 50.0f;
    private static final float RADIUS = 4.0f;

    /** Max outward orbit radius once the spiral has fully expanded. */
    private static final double MAX_SPIN_RADIUS = 2.2;
    /** Radius added per tick — reaches MAX_SPIN_RADIUS after 44 ticks. */
    private static final double GROWTH_PER_TICK = 0.05;

    public SpiralGrenadeProjectile(EntityType<? extends TrajectoryGrenadeProjectile> type, Level level) {
        super(type, level);
    }

    public SpiralGrenadeProjectile(Level level, LivingEntity thrower) {
        super(ModEntities.SPIRAL_GRENADE.get(), level, thrower);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.SPIRAL_GRENADE.get();
    }

    @Override
    protected float getDamage() {
        return DAMAGE;
    }

    @Override
    protected float getExplosionRadius() {
        return RADIUS;
    }

    /**
     * At tick 20 the radius is 1.0. Negative tick counts are clamped to radius 0, and the min cap
     * absorbs floating-point overshoot at tick 44.
     */
    @Override
    protected double spinRadius(int ticksAlive) {
        // Radius grows with flight time up to MAX_SPIN_RADIUS.
        return Math.min(MAX_SPIN_RADIUS, GROWTH_PER_TICK * Math.max(0, ticksAlive));
    }
}
