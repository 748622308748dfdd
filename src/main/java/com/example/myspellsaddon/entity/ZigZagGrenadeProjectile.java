package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * ZIG-ZAG — tire en ligne droite mais oscille latéralement sur l'axe perpendiculaire
 * à la direction de départ. Flip du sens toutes les 4 ticks. Le décalage latéral est
 * ajouté à la direction de départ puis normalisé, donc la vitesse totale reste
 * celle du tir.
 */
public class ZigZagGrenadeProjectile extends TrajectoryGrenadeProjectile {

    private static final float DAMAGE = 45f;
    private static final float RADIUS = 3.5f;
    private static final double LATERAL_STRENGTH = 0.55;
    private static final int FLIP_INTERVAL = 4;

    public ZigZagGrenadeProjectile(EntityType<? extends TrajectoryGrenadeProjectile> type, Level level) {
        super(type, level);
    }

    public ZigZagGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.ZIGZAG_GRENADE.get(), shooter, level);
    }

    @Override protected Item m_7881_() { return ModItems.ZIGZAG_GRENADE.get(); }
    @Override protected float getDamage() { return DAMAGE; }
    @Override protected float getExplosionRadius() { return RADIUS; }

    @Override
    protected Vec3 reshapeVelocity(Vec3 current, int tickCount) {
        if (initialDirection == null) return current;
        Vec3[] basis = GrenadeMath.perpendicularBasis(initialDirection);
        Vec3 right = basis[0];
        boolean sign = ((tickCount / FLIP_INTERVAL) % 2) == 0;
        double lateral = sign ? LATERAL_STRENGTH : -LATERAL_STRENGTH;
        Vec3 nudged = initialDirection.m_82549_(right.m_82490_(lateral)).m_82541_();
        return nudged.m_82490_(initialSpeed);
    }
}
