/*
 * Shapes a grenade's flight so it keeps its launch speed but leans off its launch direction in
 * sudden sideways steps. reshapeVelocity takes a velocity and a tick number. Every WOBBLE_INTERVAL
 * ticks it draws a new random lean from the two axes perpendicular to initialDirection, and it
 * keeps that lean in currentLean until the next draw. Damage, radius and item are fixed constants.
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
 * Drunken Grenade: flat trajectory with periodic small perpendicular deviations
 * applied to the launch direction.
 */
public class DrunkenGrenadeProjectile extends TrajectoryGrenadeProjectile {

    private static final float DAMAGE = 45.0f;
    private static final float RADIUS = 3.5f;
    private static final double WOBBLE_STRENGTH = 0.5;
    private static final int WOBBLE_INTERVAL = 6;

    private Vec3 currentLean = Vec3.f_82478_;

    public DrunkenGrenadeProjectile(EntityType<? extends TrajectoryGrenadeProjectile> type, Level level) { super(type, level); }
    public DrunkenGrenadeProjectile(Level level, LivingEntity shooter) { super(ModEntities.DRUNKEN_GRENADE.get(), shooter, level); }

    @Override protected Item m_7881_() { return ModItems.DRUNKEN_GRENADE.get(); }
    @Override protected float getDamage() { return DAMAGE; }
    @Override protected float getExplosionRadius() { return RADIUS; }

    @Override
    protected Vec3 reshapeVelocity(Vec3 velocity, int tick) {
        // While no launch direction is set, the incoming velocity passes through unchanged.
        if (this.initialDirection == null) return velocity;

        if (tick % WOBBLE_INTERVAL == 0) {
            Vec3[] basis = GrenadeMath.perpendicularBasis(this.initialDirection);
            // Random offset each wobble
            double a = (this.f_19796_.m_188500_() - 0.5) * 2.0;
            // Each draw maps a value in [0,1) to [-1,1), so a draw of 0.75 gives 0.5.
            double b = (this.f_19796_.m_188500_() - 0.5) * 2.0;
            // The second axis is halved, so with WOBBLE_STRENGTH 0.5 the lean reaches 0.5 on
            // basis[0] but only 0.25 on basis[1]; a = 0.5 gives 0.25 on the first axis.
            currentLean = basis[0].m_82490_(a * WOBBLE_STRENGTH)
                    .m_82549_(basis[1].m_82490_(b * WOBBLE_STRENGTH * 0.5));
        }

        // Normalising the leaned direction and scaling it by initialSpeed keeps the speed the same
        // however large the lean, so the wobble only turns the grenade.
        Vec3 direction = this.initialDirection.m_82549_(currentLean).m_82541_();
        return direction.m_82490_(this.initialSpeed);
    }
}
