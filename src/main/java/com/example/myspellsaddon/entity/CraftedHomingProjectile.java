/*
 * Homes on the nearest living entity other than its owner and explodes through the inherited
 * onImpact on contact or when its lifetime runs out. On the server, each tick counts age and picks
 * a new target when there is none or the current one fails m_6084_. It then blends the velocity
 * toward that target before running the parent tick. presetTarget can supply a target before the
 * first tick.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class CraftedHomingProjectile extends CraftedImpactProjectile {

    /**
     * Half-width of a search box, not a sphere, so candidates in a corner can be up to 16√3 ≈ 27.7
     * blocks away.
     */
    private static final double SEARCH_RADIUS = 16.0;

    /**
     * Weight of the target direction in each tick's blend: 0 never turns and 1 points straight at
     * the target at once.
     */
    private float turnStrength = 0.3F;
    private int lifetimeTicks = 100;
    private int ticksAlive = 0;
    protected LivingEntity homingTarget;

    public CraftedHomingProjectile(EntityType<? extends CraftedImpactProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedHomingProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_HOMING.get(), level, shooter);
    }

    @Override
    public void configure(ParamValues values) {
        super.configure(values);
        turnStrength = values.getFloat("turnStrength", 0.3F);
        lifetimeTicks = Math.max(1, values.getInt("homingLifetimeTicks", 100));
    }

    @Override
    protected float m_7139_() {
        return 0.0F;
    }

    public void presetTarget(LivingEntity target) {
        this.homingTarget = target;
    }

    @Override
    public void m_8119_() {
        if (this.m_9236_().f_46443_) {
            super.m_8119_();
            return;
        }

        this.ticksAlive++;
        // Reaching the lifetime calls onImpact, so the bolt still deals its area damage instead of
        // vanishing quietly.
        if (this.ticksAlive >= lifetimeTicks) {
            onImpact((ServerLevel) this.m_9236_());
            this.m_146870_();
            return;
        }

        if (homingTarget == null || !homingTarget.m_6084_()) {
            homingTarget = findNearestEnemy();
        }
        if (homingTarget != null) {
            steerToward(homingTarget);
        }
        super.m_8119_();
    }

    private LivingEntity findNearestEnemy() {
        LivingEntity owner = this.m_19749_() instanceof LivingEntity o ? o : null;
        AABB searchArea = this.m_20191_().m_82400_(SEARCH_RADIUS);
        List<LivingEntity> candidates = this.m_9236_().m_6443_(
                LivingEntity.class, searchArea,
                entity -> entity != owner && entity.m_6084_());
        LivingEntity nearest = null;
        double nearestDistSqr = Double.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            // Nearest is judged by squared distance; on a tie the first candidate in the list is
            // kept.
            double distSqr = candidate.m_20280_(this);
            if (distSqr < nearestDistSqr) {
                nearestDistSqr = distSqr;
                nearest = candidate;
            }
        }
        return nearest;
    }

    private void steerToward(LivingEntity target) {
        Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(this.m_20182_());
        // Within 0.1 blocks of the target's box centre there is no usable direction, so the
        // velocity is left as is.
        if (toTarget.m_82556_() < 0.01) {
            return;
        }
        Vec3 currentVelocity = this.m_20184_();
        // Speed is floored at 0.6, so steering can speed up a slow bolt but never slows it.
        double speed = Math.max(currentVelocity.m_82553_(), 0.6);
        Vec3 desiredDirection = toTarget.m_82541_();
        Vec3 currentDirection = currentVelocity.m_82556_() > 0.01
                ? currentVelocity.m_82541_() : desiredDirection;
        // Example: current (1,0,0), desired (0,0,1) and turnStrength 0.3 blend to (0.7,0,0.3),
        // which normalises to about (0.92,0,0.39), a turn of about 23°.
        Vec3 blendedDirection = currentDirection.m_82490_(1.0 - turnStrength)
                .m_82549_(desiredDirection.m_82490_(turnStrength)).m_82541_();
        this.m_20256_(blendedDirection.m_82490_(speed));
    }
}
