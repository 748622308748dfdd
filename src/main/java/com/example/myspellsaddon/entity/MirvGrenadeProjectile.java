/*
 * Turns a thrown projectile into a cluster blast on the server. When m_6532_ receives any hit,
 * detonate runs once at the current position and m_146870_ is then called. detonate calls
 * m_255391_ with radius 2.5 and ExplosionInteraction.NONE, applies MAIN_DAMAGE directly to nearby
 * living entities, and spawns five MirvSubGrenadeProjectile entities fanned evenly around the
 * vertical axis, all sharing the same owner. Entity hits take the same path because m_5790_ is
 * empty.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * 집속 유탄(MIRV): 착탄 시 중심 폭발(반경 2.5)을 생성하고,
 * 주변으로 5개의 소형 집속유탄으로 분리된다.
 */
public class MirvGrenadeProjectile extends ThrowableItemProjectile {
    private static final float MAIN_DAMAGE = 8.0F;
    private static final float MAIN_EXPLOSION_RADIUS = 2.5F;
    private static final int SUB_GRENADE_COUNT = 5;
    private static final double SUB_THROW_SPEED = 0.55D;

    public MirvGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public MirvGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.MIRV_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.MIRV_GRENADE.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Client-side levels stop here, so the ServerLevel cast and every damage and spawn call
        // run only where f_46443_ is false.
        if (m_9236_().f_46443_) return;
        detonate((ServerLevel) m_9236_());
        m_146870_();
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // 엔티티 타격도 m_6532_의 폭발로 처리하므로 여기서는 아무것도 하지 않음.
    }

    private void detonate(ServerLevel serverLevel) {
        double x = m_20185_();
        double y = m_20186_();
        double z = m_20189_();

        // When m_19749_() returns null, the projectile itself is passed in its place.
        serverLevel.m_255391_(m_19749_() != null ? m_19749_() : this, x, y, z, MAIN_EXPLOSION_RADIUS, false, Level.ExplosionInteraction.NONE);

        LivingEntity owner = m_19749_() instanceof LivingEntity le ? le : null;
        DamageSource mainSource = m_269291_().m_269036_(this, owner);
        AABB mainArea = new AABB(
                x - MAIN_EXPLOSION_RADIUS, y - MAIN_EXPLOSION_RADIUS, z - MAIN_EXPLOSION_RADIUS,
                x + MAIN_EXPLOSION_RADIUS, y + MAIN_EXPLOSION_RADIUS, z + MAIN_EXPLOSION_RADIUS);
        // The box is a cube, not a sphere: with radius 2.5, an entity near a corner about 4.3
        // blocks away still takes 8 damage. The filter skips only the m_19749_() result, so with
        // no owner every living entity in range is hit.
        for (LivingEntity target : serverLevel.m_6443_(LivingEntity.class, mainArea, e -> e != m_19749_())) {
            target.m_6469_(mainSource, MAIN_DAMAGE);
        }

        // 5개의 소형 집속유탄 방출
        for (int i = 0; i < SUB_GRENADE_COUNT; i++) {
            // Splits a full turn into equal steps. For i = 1 the angle is 72°, giving dx ≈ 0.309
            // and dz ≈ 0.951, so that fragment's velocity becomes about (0.170, 0.35, 0.523).
            double angle = Math.PI * 2.0D / SUB_GRENADE_COUNT * i;
            double dx = Math.cos(angle);
            double dz = Math.sin(angle);

            MirvSubGrenadeProjectile sub = new MirvSubGrenadeProjectile(m_9236_(), owner);
            sub.m_6034_(x, y + 0.2D, z);
            sub.m_20334_(dx * SUB_THROW_SPEED, 0.35D, dz * SUB_THROW_SPEED);
            serverLevel.m_7967_(sub);
        }
    }
}
