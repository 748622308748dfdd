/*
 * Runs a grenade that, on its first hit where the level's f_46443_ flag is false, breaks into
 * three ClusterChainSubGrenadeProjectile entities and removes itself. split reads the current
 * position and owner, then spawns the sub-grenades in a fixed ring with no randomness.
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

public class ClusterChainGrenadeProjectile extends ThrowableItemProjectile {
    private static final int SUB_GRENADE_COUNT = 3;
    private static final double SUB_THROW_SPEED = 0.5;

    public ClusterChainGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public ClusterChainGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CLUSTER_CHAIN_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.CLUSTER_CHAIN_GRENADE.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            // split runs before m_146870_, so it reads the grenade's position at the moment of
            // impact.
            split((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    private void split(ServerLevel serverLevel) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        // A missing or non-living owner is passed on as null to every sub-grenade.
        LivingEntity owner = this.m_19749_() instanceof LivingEntity livingOwner ? livingOwner : null;

        // Throw the sub-grenades out evenly around the impact point
        for (int i = 0; i < SUB_GRENADE_COUNT; i++) {
            // The angles are 0, 120 and 240 degrees. For i = 1, cos is -0.5 and sin is 0.866,
            // giving a velocity of (-0.25, 0.35, 0.433).
            double angle = (2 * Math.PI / SUB_GRENADE_COUNT) * i;
            double dx = Math.cos(angle);
            double dz = Math.sin(angle);

            ClusterChainSubGrenadeProjectile sub = new ClusterChainSubGrenadeProjectile(this.m_9236_(), owner);
            // Spawning 0.2 above the impact point lifts the sub-grenades off the surface that was
            // just struck.
            sub.m_6034_(x, y + 0.2, z);
            // Every sub-grenade gets a horizontal speed of 0.5 and a fixed upward 0.35, so the
            // spread pattern is the same on every split.
            sub.m_20334_(dx * SUB_THROW_SPEED, 0.35, dz * SUB_THROW_SPEED);
            serverLevel.m_7967_(sub);
        }
    }
}
