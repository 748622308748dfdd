/*
 * Implements a thrown grenade that freezes what it hits. When m_5790_ receives a living entity it
 * stores it in directHit. When m_6532_ runs and f_46443_ is false, detonate gathers every living
 * entity except the owner in a cube around the grenade. It then triggers an explosion with
 * ExplosionInteraction.NONE, spawns ten particles, damages each target and applies FROSTBITE. The
 * stored entity also gets FROZEN, and m_146870_ is called afterward.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;
import com.example.myspellsaddon.registry.ModMobEffects;
import com.example.myspellsaddon.registry.ModParticles;

import java.util.List;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class CryoGrenadeProjectile extends ThrowableItemProjectile {

    /**
     * Both values are read only when detonate runs, so the setters must be called before impact to
     * take effect.
     */
    private float damage = 4.0f;
    private float explosionRadius = 3.0f;
    private static final int SLOW_DURATION_TICKS = 60;
    private static final int FREEZE_DURATION_TICKS = 50;

    /**
     * Stays null unless m_5790_ sees a LivingEntity before detonate runs, and then no FROZEN
     * effect is applied.
     */
    private LivingEntity directHit;

    public CryoGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CryoGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRYO_GRENADE.get(), shooter, level);
    }

    public void setDamage(float damage) { this.damage = damage; }
    public void setExplosionRadius(float radius) { this.explosionRadius = radius; }

    @Override
    protected Item m_7881_() { return ModItems.CRYO_GRENADE.get(); }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (result.m_82443_() instanceof LivingEntity living) directHit = living;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // The level is cast to ServerLevel only on this branch, where f_46443_ is false.
        if (!m_9236_().f_46443_) { detonate((ServerLevel) m_9236_()); this.m_146870_(); }
    }

    private void detonate(ServerLevel serverLevel) {
        double x = m_20185_(), y = m_20186_(), z = m_20189_();
        // The area is a cube, not a sphere. With radius 3 at x = 10 it spans x 7 to 13, so
        // entities near a corner, about 5.2 away, are still caught.
        AABB area = new AABB(x - explosionRadius, y - explosionRadius, z - explosionRadius,
                x + explosionRadius, y + explosionRadius, z + explosionRadius);
        LivingEntity owner = (m_19749_() instanceof LivingEntity le) ? le : null;
        // Targets are collected before the explosion call, so the list holds the entities present
        // at that moment. The owner is excluded, and when there is no living owner nothing is
        // excluded.
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner);

        serverLevel.m_255391_(owner != null ? owner : this, x, y, z, explosionRadius, false, Level.ExplosionInteraction.NONE);
        spawnCryoExplosionParticles(serverLevel, x, y, z);

        DamageSource source = m_269291_().m_269036_(this, owner);
        for (LivingEntity target : targets) {
            target.m_6469_(source, damage);
            target.m_7292_(new MobEffectInstance((MobEffect) ModMobEffects.FROSTBITE.get(), SLOW_DURATION_TICKS, 0, false, true));
        }
        // the entity struck directly is frozen as well
        if (directHit != null && directHit.m_6084_()) {
            directHit.m_7292_(new MobEffectInstance((MobEffect) ModMobEffects.FROZEN.get(), FREEZE_DURATION_TICKS, 0, false, true));
        }
    }

    private void spawnCryoExplosionParticles(ServerLevel serverLevel, double x, double y, double z) {
        for (int i = 0; i < 10; i++) {
            // Horizontal offsets are centred on the impact point, while vertical offsets only go
            // upward. If m_188500_ yields values in [0,1), x and z fall within ±0.75 and y within
            // 0 to 1.2.
            double ox = (f_19796_.m_188500_() - 0.5) * 1.5;
            double oy = f_19796_.m_188500_() * 1.2;
            double oz = (f_19796_.m_188500_() - 0.5) * 1.5;
            serverLevel.m_8767_((SimpleParticleType) ModParticles.CRYO_EXPLOSION.get(), x + ox, y + oy, z + oz, 1, 0, 0, 0, 0);
        }
    }
}
