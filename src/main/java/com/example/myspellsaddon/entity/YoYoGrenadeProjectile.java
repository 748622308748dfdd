package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * YOYO — accélération/décélération sinusoïdale en ligne droite : la grenade accélère,
 * ralentit, puis ré-accélère sur un cycle de ~14 ticks. Facteur de vitesse =
 * 0.35 + 0.75 × sin(ωt), appliqué à la vitesse de départ.
 */
public class YoYoGrenadeProjectile extends TrajectoryGrenadeProjectile {

    private static final float DAMAGE = 45f;
    private static final float RADIUS = 3.5f;
    private static final double DRIFT = 0.35;
    private static final double AMPLITUDE = 0.75;
    // ω = 2π / 14 ticks ≈ 0.4488 rad/tick
    private static final double PERIOD_TICKS = 14.0;

    public YoYoGrenadeProjectile(EntityType<? extends TrajectoryGrenadeProjectile> type, Level level) {
        super(type, level);
    }

    public YoYoGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.YOYO_GRENADE.get(), shooter, level);
    }

    @Override protected Item m_7881_() { return ModItems.YOYO_GRENADE.get(); }
    @Override protected float getDamage() { return DAMAGE; }
    @Override protected float getExplosionRadius() { return RADIUS; }

    @Override
    protected Vec3 reshapeVelocity(Vec3 current, int tickCount) {
        if (initialDirection == null) return current;
        double omega = (Math.PI * 2.0) / PERIOD_TICKS;
        // Toujours basé sur la direction d'origine : un facteur négatif fait
        // brièvement reculer la grenade le long de cet axe.
        double factor = DRIFT + AMPLITUDE * Math.sin(omega * tickCount);
        return initialDirection.m_82490_(initialSpeed * factor);
    }
}
