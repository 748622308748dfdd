package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * SLINGSHOT GRENADE — pull-back then explosive snap launch.
 *
 * <p>Starts with a backward drift (the "pull-back"), then after
 * {@value #PULLBACK_TICKS} ticks reverses toward the aim direction at
 * {@value #FORWARD_SPEED_MULT}× the initial speed (the "snap-launch"). After launch
 * it flies as a normal straight projectile — no further redirect. Impact radius
 * 4.0, damage 55.
 */
public class SlingshotGrenadeProjectile extends TrajectoryGrenadeProjectile {

    private static final float DAMAGE = 55.0f;
    private static final float RADIUS = 4.0f;

    /** Ticks of the backward "pull-back" drift before the snap-launch. */
    private static final int PULLBACK_TICKS = 6;
    /** The forward snap-launch is this many times the initial speed. */
    private static final double FORWARD_SPEED_MULT = 2.0;

    /** One-shot guard so the snap-launch fires exactly once. */
    private boolean launched = false;

    public SlingshotGrenadeProjectile(EntityType<? extends TrajectoryGrenadeProjectile> type, Level level) {
        super(type, level);
    }

    public SlingshotGrenadeProjectile(Level level, LivingEntity thrower) {
        super(ModEntities.SLINGSHOT_GRENADE.get(), thrower, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.SLINGSHOT_GRENADE.get();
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

        if (ticksAlive <= PULLBACK_TICKS) {
            // PULL-BACK: drift slowly in the OPPOSITE direction (prepare the sling).
            return initialDirection.m_82490_(-initialSpeed * 0.6);
        }

        if (!launched) {
            // SNAP-LAUNCH: reverse and accelerate past the initial speed,
            // aimed along the original throw direction.
            launched = true;
            return initialDirection.m_82490_(initialSpeed * FORWARD_SPEED_MULT);
        }

        // After launch it is a normal straight projectile — base keeps it.
        return current;
    }
}
