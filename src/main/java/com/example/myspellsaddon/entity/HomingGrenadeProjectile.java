/*
 * A throwable grenade that steers toward the closest living Mob near it and explodes on whatever
 * it hits. On the server, each tick first blends the velocity toward that target, keeping the same
 * speed, and then runs the inherited throwable movement. The thrower is never chosen as a target.
 * Any block or entity hit makes the server call explode() once, which creates a blast that breaks
 * no blocks and then damages every living entity inside a cube, except the owner. Damage and both
 * radii are read from their fields at the moment they are used.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Grenade that gently steers toward nearby hostile mobs while in flight.
 * Damage, explosion radius and search radius can be adjusted through the
 * setters before spawning it.
 */
public class HomingGrenadeProjectile extends ThrowableItemProjectile {

    private float damage = 14.0F;
    private float explosionRadius = 3.0F;
    private double searchRadius = 10.0;
    /**
     * Share of the target direction mixed in each tick, and no setter changes it. Example: flying
     * along +X at a target straight along +Z gives 0.9·(1,0,0)+0.1·(0,0,1), normalized to about
     * (0.994, 0, 0.110), a turn of roughly 6° per tick.
     */
    private double turnStrength = 0.1;

    public HomingGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public HomingGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.HOMING_GRENADE.get(), shooter, level);
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public void setExplosionRadius(float radius) {
        this.explosionRadius = radius;
    }

    public void setSearchRadius(double radius) {
        this.searchRadius = radius;
    }

    @Override
    protected Item m_7881_() {
        return ModItems.HOMING_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        // Gravity that the inherited throwable movement uses each tick.
        return 0.03F;
    }

    @Override
    public void m_8119_() {
        // Steering runs before super's tick, so the inherited movement uses the blended velocity
        // in this same tick.
        if (!this.m_9236_().f_46443_) {
            steerTowardNearestTarget();
        }
        super.m_8119_();
    }

    /**
     * Blend the current velocity direction with the direction toward the
     * nearest hostile mob inside the search box, preserving speed so the
     * weapon still feels like a ballistic throwable and just curves slightly.
     */
    private void steerTowardNearestTarget() {
        LivingEntity target = findNearestHostile();
        if (target == null) {
            return;
        }
        Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(this.m_20182_());
        // At the target's centre the offset has no usable direction to normalize.
        if (toTarget.m_82556_() < 1.0E-2) {
            return;
        }
        Vec3 currentVelocity = this.m_20184_();
        double speed = currentVelocity.m_82553_();
        // A near-stopped grenade has no heading to blend, and scaling by its tiny speed would
        // leave it stopped anyway.
        if (speed < 1.0E-2) {
            return;
        }
        Vec3 desiredDirection = toTarget.m_82541_();
        Vec3 currentDirection = currentVelocity.m_82541_();
        Vec3 blendedDirection = currentDirection
                .m_82490_(1.0 - turnStrength)
                .m_82549_(desiredDirection.m_82490_(turnStrength))
                .m_82541_();
        this.m_20256_(blendedDirection.m_82490_(speed));
    }

    private LivingEntity findNearestHostile() {
        // Inflating the box gives a cube and not a sphere, so a target in a corner can be up to
        // √3·searchRadius away. Comparing squared distances picks the same nearest entity without
        // square roots, and on a tie the first one found is kept.
        AABB searchArea = this.m_20191_().m_82400_(searchRadius);
        List<LivingEntity> candidates = this.m_9236_().m_6443_(
                LivingEntity.class,
                searchArea,
                // Never steer back toward the thrower.
                e -> e != this.m_19749_() && e.m_6084_() && isValidTarget(e)
        );
        LivingEntity nearest = null;
        double nearestDistSqr = Double.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            double distSqr = candidate.m_20280_(this);
            if (distSqr < nearestDistSqr) {
                nearestDistSqr = distSqr;
                nearest = candidate;
            }
        }
        return nearest;
    }

    /** "Hostile" here simply means any {@link Mob} — players don't extend Mob. */
    private boolean isValidTarget(LivingEntity entity) {
        return entity instanceof Mob;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            // The cast holds because this branch runs only on the server. Discarding right after
            // the blast means one hit gives one explosion.
            explode((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // Damage is applied by explode() as area-of-effect.
    }

    private void explode(ServerLevel serverLevel) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        // The owner, or else the grenade, is the blast's source. The false flag and
        // ExplosionInteraction.NONE mean no fire is set and no blocks break.
        serverLevel.m_255391_(this.m_19749_() != null ? this.m_19749_() : this, x, y, z, explosionRadius, false, Level.ExplosionInteraction.NONE);

        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        DamageSource source = this.m_269291_().m_269036_(this, owner);
        // The cube reaches explosionRadius from the centre on each axis, so a radius of 3 gives a
        // 6×6×6 box. Each entity in it takes the full damage, however far it is from the centre.
        AABB area = new AABB(
                x - explosionRadius, y - explosionRadius, z - explosionRadius,
                x + explosionRadius, y + explosionRadius, z + explosionRadius
        );
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, e -> e != this.m_19749_());
        for (LivingEntity target : targets) {
            target.m_6469_(source, damage);
        }
    }
}
