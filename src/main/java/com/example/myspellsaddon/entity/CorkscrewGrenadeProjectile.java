/*
 * Keeps a constant velocity along the initial throw direction while shifting the position each
 * step, so the body circles that line at spinRadius, completing one turn every 8 steps. Damage 50
 * and radius 4 reach TrajectoryGrenadeProjectile through the getters.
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
 * Flies along its initial throw direction at its initial speed while its position
 * spirals around that line, so its path corkscrews as it travels.
 */
public class CorkscrewGrenadeProjectile extends TrajectoryGrenadeProjectile {
    private static final float DAMAGE = 50.0f;
    private static final float RADIUS = 4.0f;
    private static final double SPIN_RADIUS = 0.45;
    private static final double ANGULAR_SPEED = Math.PI / 4.0;

    public CorkscrewGrenadeProjectile(EntityType<? extends TrajectoryGrenadeProjectile> type, Level level) {
        super(type, level);
    }
    protected CorkscrewGrenadeProjectile(EntityType<? extends TrajectoryGrenadeProjectile> type, Level level, LivingEntity shooter) {
        super(type, shooter, level);
    }
    public CorkscrewGrenadeProjectile(Level level, LivingEntity shooter) {
        this(ModEntities.CORKSCREW_GRENADE.get(), level, shooter);
    }

    @Override protected Item m_7881_() { return ModItems.CORKSCREW_GRENADE.get(); }
    @Override protected float getDamage() { return DAMAGE; }
    @Override protected float getExplosionRadius() { return RADIUS; }
    /**
     * Constant here, but it is protected and takes the step count, so a subclass can vary the
     * spiral width.
     */
    protected double spinRadius(int ticksAlive) { return SPIN_RADIUS; }

    @Override
    protected Vec3 reshapeVelocity(Vec3 current, int ticksAlive) {
        // Without an initial direction there is no axis to spiral around, so the velocity passes
        // through unchanged.
        if (this.initialDirection == null) {
            return current;
        }
        Vec3[] basis = GrenadeMath.perpendicularBasis(this.initialDirection);
        Vec3 right = basis[0];
        Vec3 up = basis[1];

        double prevAngle = ANGULAR_SPEED * (ticksAlive - 1);
        double curAngle = ANGULAR_SPEED * ticksAlive;
        double prevRadius = this.spinRadius(ticksAlive - 1);
        double curRadius = this.spinRadius(ticksAlive);

        Vec3 prevOffset = right.m_82490_(Math.cos(prevAngle) * prevRadius)
                .m_82549_(up.m_82490_(Math.sin(prevAngle) * prevRadius));
        Vec3 curOffset = right.m_82490_(Math.cos(curAngle) * curRadius)
                .m_82549_(up.m_82490_(Math.sin(curAngle) * curRadius));
        // Only the change between consecutive offsets is added, so the steps telescope: after n
        // steps the sideways shift is offset(n) minus the offset before the first step. Step 1
        // goes from angle 0 to π/4 at radius 0.45, a move of about 0.34.
        Vec3 delta = curOffset.m_82546_(prevOffset);

        this.m_6034_(this.m_20185_() + delta.f_82479_, this.m_20186_() + delta.f_82480_, this.m_20189_() + delta.f_82481_);

        // Ignores current, so each step restarts forward motion at initialSpeed along
        // initialDirection.
        return this.initialDirection.m_82490_(this.initialSpeed);
    }
}
