package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Bat Grenade - trajectory-based grenade. Physical feel is
 * "ballistic + nudge": mostly arcs like a grenade, but
 * mid-flight it jitters its direction a little so it doesn't
 * go exactly where you aimed. Big damage, big radius.
 */
public class BatGrenadeProjectile extends TrajectoryGrenadeProjectile {

    private static final float DAMAGE = 45.0f;
    private static final float RADIUS = 3.5f;
    private static final double JITTER_STRENGTH = 0.1;

    public BatGrenadeProjectile(
            EntityType<? extends TrajectoryGrenadeProjectile> type,
            Level level) {
        super(type, level);
    }

    public BatGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.BAT_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.BAT_GRENADE.get();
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
        if (current.m_82556_() < 1.0E-6) return current;
        // Normalize, nudge in a small random direction,
        // re-normalize, scale back to original magnitude.
        // Result: grenade still arcs like a grenade, but its
        // direction wobbles a bit like a bat.
        double speed = current.m_82553_(); // original speed
        Vec3 dir = current.m_82541_();
        Vec3 jitter = new Vec3(
                (f_19796_.m_188500_() - 0.5) * JITTER_STRENGTH,
                (f_19796_.m_188500_() - 0.5) * JITTER_STRENGTH * 0.5,
                (f_19796_.m_188500_() - 0.5) * JITTER_STRENGTH
        );
        return dir.m_82549_(jitter).m_82541_().m_82490_(speed);
    }
}
