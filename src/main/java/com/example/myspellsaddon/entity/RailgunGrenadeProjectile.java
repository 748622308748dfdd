package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/**
 * Railgun Grenade: the farther it travels, the faster it flies and the more
 * it hits for on impact.
 */
public class RailgunGrenadeProjectile extends TrajectoryGrenadeProjectile {

    private static final float MIN_DAMAGE = 40.0F;
    private static final float MAX_DAMAGE = 100.0F;
    private static final float RADIUS = 3.0F;
    /** Distance (blocks) travelled by which damage and velocity max out. */
    private static final double MAX_RANGE = 20.0;
    /** Multiplier applied to the initial shot speed at full wind-up. */
    private static final double MAX_SPEED_MULT = 2.5;

    private double distanceTraveled = 0.0;
    private net.minecraft.world.phys.Vec3 lastPos;

    public RailgunGrenadeProjectile(EntityType<? extends TrajectoryGrenadeProjectile> type, Level level) {
        super(type, level);
    }

    public RailgunGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.RAILGUN_GRENADE.get(), shooter, level);
    }

    @Override
    protected net.minecraft.world.item.Item m_7881_() {
        return ModItems.RAILGUN_GRENADE.get();
    }

    @Override
    protected float getDamage() {
        double fraction = Math.min(1.0, distanceTraveled / MAX_RANGE);
        return (float) (MIN_DAMAGE + (MAX_DAMAGE - MIN_DAMAGE) * fraction);
    }

    @Override
    protected float getExplosionRadius() {
        return RADIUS;
    }

    @Override
    protected net.minecraft.world.phys.Vec3 reshapeVelocity(net.minecraft.world.phys.Vec3 current, int ticksAlive) {
        // Measure distance travelled this tick and scale the speed.
        if (lastPos != null) {
            distanceTraveled += this.m_20182_().m_82554_(lastPos);
        }
        lastPos = this.m_20182_();

        if (current.m_82556_() < 1.0E-6) return current;

        double fraction = Math.min(1.0, distanceTraveled / MAX_RANGE);
        // Accelerate from 1.0x to MAX_SPEED_MULT as it travels further.
        double speedMult = 1.0 + (MAX_SPEED_MULT - 1.0) * fraction;
        return current.m_82541_().m_82490_(initialSpeed * speedMult);
    }
}
