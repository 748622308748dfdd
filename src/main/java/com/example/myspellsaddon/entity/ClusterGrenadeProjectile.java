/*
 * The first hit result on the server side runs detonate at the grenade's current position and then
 * m_146870_, so the grenade goes off once. detonate does three things in order: a radius-2
 * explosion, a flat MAIN_DAMAGE to living entities in a box around the point, and the spawning of
 * the bomblets. m_5790_ is overridden as empty, so hitting an entity adds nothing beyond that
 * shared path.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.List;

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
 * On impact detonates in a small blast, then rains {@link #BOMBLET_COUNT}
 * {@link MirvSubGrenadeProjectile}s from above, scattered around the impact point.
 */
public class ClusterGrenadeProjectile extends ThrowableItemProjectile {
    private static final float MAIN_DAMAGE = 8.0f;
    private static final float MAIN_EXPLOSION_RADIUS = 2.0f;

    private static final int BOMBLET_COUNT = 6;
    /**
     * Half-width of the square scatter: offsets run from -5 to 5 on X and Z, so bomblets spread
     * over a 10 by 10 area centred on the impact.
     */
    private static final double RAIN_AREA_RADIUS = 5.0;
    /**
     * Bomblets start 8 above the impact height, not 8 above the terrain below each one.
     */
    private static final double RAIN_HEIGHT = 8.0;

    public ClusterGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public ClusterGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CLUSTER_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.CLUSTER_GRENADE.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        // super.m_6532_ runs first on both sides; detonation and m_146870_ follow only where
        // f_46443_ is false.
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            this.detonate((ServerLevel) this.m_9236_());
            // Called right after detonate, so the same grenade cannot detonate again.
            this.m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) { }

    private void detonate(ServerLevel serverLevel) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();

        serverLevel.m_255391_(this.m_19749_() != null ? this.m_19749_() : this, x, y, z, MAIN_EXPLOSION_RADIUS, false, Level.ExplosionInteraction.NONE);

        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        DamageSource mainSource = this.m_269291_().m_269036_(this, owner);
        AABB mainArea = new AABB(x - MAIN_EXPLOSION_RADIUS, y - MAIN_EXPLOSION_RADIUS, z - MAIN_EXPLOSION_RADIUS,
                x + MAIN_EXPLOSION_RADIUS, y + MAIN_EXPLOSION_RADIUS, z + MAIN_EXPLOSION_RADIUS);
        // This filters on m_19749_ directly rather than on owner, so a thrower that is not a
        // LivingEntity is still spared from the main blast.
        java.util.List<LivingEntity> mainTargets = serverLevel.m_6443_(LivingEntity.class, mainArea, e -> e != this.m_19749_());
        for (LivingEntity target : mainTargets) {
            target.m_6469_(mainSource, MAIN_DAMAGE);
        }

        // Rain the MIRV bomblets from the sky over a scattered pattern above the impact point
        for (int i = 0; i < BOMBLET_COUNT; ++i) {
            double offsetX = (this.f_19796_.m_188500_() - 0.5) * 2.0 * RAIN_AREA_RADIUS;
            double offsetZ = (this.f_19796_.m_188500_() - 0.5) * 2.0 * RAIN_AREA_RADIUS;

            // Each bomblet is built with owner, which is null when the thrower is not a
            // LivingEntity.
            MirvSubGrenadeProjectile bomblet = new MirvSubGrenadeProjectile(this.m_9236_(), owner);
            bomblet.m_6034_(x + offsetX, y + RAIN_HEIGHT, z + offsetZ);
            // No vertical velocity, only a slight horizontal drift; the bomblet just falls
            double driftX = (this.f_19796_.m_188500_() - 0.5) * 0.05;
            double driftZ = (this.f_19796_.m_188500_() - 0.5) * 0.05;
            bomblet.m_20334_(driftX, 0.0, driftZ);
            serverLevel.m_7967_(bomblet);
        }
    }
}
