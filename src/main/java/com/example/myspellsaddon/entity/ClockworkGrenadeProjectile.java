/*
 * Supplies damage 45 and radius 3.5 to TrajectoryGrenadeProjectile and overrides reshapeVelocity
 * so the grenade lurches sideways in steps. Every STEP_INTERVAL calls a new random lean is drawn
 * across initialDirection. Each call returns initialDirection plus that lean, normalised and
 * scaled to initialSpeed, so the incoming velocity only matters when initialDirection is null.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ClockworkGrenadeProjectile extends TrajectoryGrenadeProjectile {
    private static final float DAMAGE = 45.0f;
    private static final float RADIUS = 3.5f;
    private static final int STEP_INTERVAL = 20;
    private static final double LEAN_STRENGTH = 0.6;

    /**
     * Stays zero until the first step, so before ticksAlive reaches 1 the heading is
     * initialDirection itself.
     */
    private Vec3 currentLean = Vec3.f_82478_;

    public ClockworkGrenadeProjectile(EntityType<? extends TrajectoryGrenadeProjectile> type, Level level) {
        super(type, level);
    }

    public ClockworkGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CLOCKWORK_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.CLOCKWORK_GRENADE.get();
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
        // Without a recorded initialDirection, the parent's velocity passes through unchanged.
        if (initialDirection == null) {
            return current;
        }
        // Pick a new random sideways lean at the start of each step
        if (ticksAlive % STEP_INTERVAL == 1) {
            Vec3[] basis = GrenadeMath.perpendicularBasis(initialDirection);
            double angle = f_19796_.m_188500_() * 2.0 * Math.PI;
            // The second axis gets 0.4 of the strength, 0.24 against 0.6. If the basis vectors and
            // initialDirection are unit length, the widest leans are about 31 degrees along
            // basis[0] and 13.5 degrees along basis[1].
            currentLean = basis[0].m_82490_(Math.cos(angle) * LEAN_STRENGTH)
                .m_82549_(basis[1].m_82490_(Math.sin(angle) * LEAN_STRENGTH * 0.4));
        }
        Vec3 dir = initialDirection.m_82549_(currentLean).m_82541_();
        return dir.m_82490_(initialSpeed);
    }
}
