/*
 * This grenade acts only on the server when it hits something. It reads its own position as the
 * center and creates PELLET_COUNT pellet projectiles there. Each pellet gets that center and an
 * evenly spaced start angle through setOrbit. The grenade then removes itself with m_146870_, so
 * it triggers only once.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Thrown projectile: arcs once to a landing spot. On
 * landing it spawns 6 orbit-pellet projectiles around itself,
 * then despawns.
 */
public class BlackHoleOrbitGrenadeProjectile
        extends ThrowableItemProjectile {

    private static final int PELLET_COUNT = 6;

    public BlackHoleOrbitGrenadeProjectile(
            EntityType<? extends ThrowableItemProjectile> type,
            Level level) {
        super(type, level);
    }

    public BlackHoleOrbitGrenadeProjectile(
            Level level, LivingEntity shooter) {
        super(ModEntities.BLACK_HOLE_ORBIT_GRENADE.get(),
                shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.BLACK_HOLE_ORBIT_GRENADE.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // The client side returns here, so pellets are created only by the server; this also makes
        // the ServerLevel cast below valid.
        if (m_9236_().f_46443_) return;
        spawnPellets((ServerLevel) m_9236_());
        m_146870_();
    }

    private void spawnPellets(ServerLevel serverLevel) {
        // If m_19749_ is not a LivingEntity, owner is null and every pellet is built without a
        // shooter.
        LivingEntity owner = m_19749_() instanceof LivingEntity le ? le : null;
        Vec3 center = m_20182_();
        for (int i = 0; i < PELLET_COUNT; i++) {
            // The step is 2π/6, which is 60°, so the pellets start at 0, π/3, 2π/3, π, 4π/3 and
            // 5π/3.
            double startAngle = i * (2 * Math.PI / PELLET_COUNT);
            BlackHoleOrbitPelletProjectile pellet =
                    new BlackHoleOrbitPelletProjectile(m_9236_(), owner);
            // Every pellet starts exactly at the center, and only its orbit angle tells them
            // apart.
            pellet.m_6034_(center.f_82479_, center.f_82480_, center.f_82481_);
            pellet.setOrbit(center, startAngle);
            serverLevel.m_7967_(pellet);
        }
    }
}
