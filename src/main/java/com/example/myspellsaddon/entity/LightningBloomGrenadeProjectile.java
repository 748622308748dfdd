/*
 * A thrown grenade that, on impact on the server, chains lightning through up to five living
 * entities near the impact and then calls m_146870_. bloom collects candidates in a cube around
 * the impact and orders them by repeatedly taking the unvisited one nearest to the last link. It
 * then damages each one and draws an arc from link to link with spawnArcParticles.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class LightningBloomGrenadeProjectile extends ThrowableItemProjectile {

    /**
     * Half the side of the search cube. Entities meeting the 12-block cube centred on the impact
     * are candidates, including ones farther than 6 blocks toward its corners.
     */
    private static final double RADIUS = 6.0;
    private static final int MAX_TARGETS = 5;
    /**
     * Each chained entity takes this once, so a full chain of five deals 90 in total.
     */
    private static final float DAMAGE_PER_LINK = 18.0F;

    public LightningBloomGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public LightningBloomGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.LIGHTNING_BLOOM_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.LIGHTNING_BLOOM_GRENADE.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // The client does nothing here. On the server, m_146870_ follows bloom whether or not
        // anything was chained.
        if (!this.m_9236_().f_46443_) {
            this.bloom((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    private void bloom(ServerLevel serverLevel) {
        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        Vec3 impact = this.m_20182_();
        AABB area = new AABB(impact.f_82479_ - RADIUS, impact.f_82480_ - RADIUS, impact.f_82481_ - RADIUS,
                impact.f_82479_ + RADIUS, impact.f_82480_ + RADIUS, impact.f_82481_ + RADIUS);

        // The result is copied into an ArrayList so that entities can be removed from it as they
        // are chained.
        List<LivingEntity> pool = new ArrayList<>(serverLevel.m_6443_(LivingEntity.class, area,
                e -> e != owner && e.m_6084_()));
        if (pool.isEmpty()) {
            return;
        }

        List<LivingEntity> chain = new ArrayList<>();
        Vec3 chainPoint = impact;
        // The chain is built greedily. For example, with entities about 2, 4 and 9 blocks along a
        // line from the impact, it takes the 2, then the 4, then the 9. The loop ends once five
        // are picked or the pool is empty.
        while (!pool.isEmpty() && chain.size() < MAX_TARGETS) {
            LivingEntity nearest = null;
            double nearestDistSqr = Double.MAX_VALUE;
            for (LivingEntity candidate : pool) {
                double distSqr = candidate.m_20182_().m_82557_(chainPoint);
                if (distSqr < nearestDistSqr) {
                    nearestDistSqr = distSqr;
                    nearest = candidate;
                }
            }
            chain.add(nearest);
            // Removing the pick stops an entity from being chained twice, so a pool of three
            // yields a chain of exactly three.
            pool.remove(nearest);
            // Later picks measure from this entity's box centre, while the first pick measures
            // from the impact point.
            chainPoint = nearest.m_20191_().m_82399_();
        }

        DamageSource source = this.m_269291_().m_269425_();
        // The first arc starts 0.3 above the impact, and each later arc starts at the previous
        // target's centre.
        Vec3 previousPoint = impact.m_82520_(0.0, 0.3, 0.0);
        for (LivingEntity target : chain) {
            target.m_6469_(source, DAMAGE_PER_LINK);
            Vec3 targetPoint = target.m_20191_().m_82399_();
            this.spawnArcParticles(serverLevel, previousPoint, targetPoint);
            previousPoint = targetPoint;
        }
    }

    private void spawnArcParticles(ServerLevel serverLevel, Vec3 from, Vec3 to) {
        // Each arc gets eleven particles, at t = 0, 0.1 … 1.
        int steps = 10;
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 p = from.m_165921_(to, t);
            serverLevel.m_8767_(ParticleTypes.f_175830_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.05, 0.05, 0.05, 0.0);
        }
    }
}
