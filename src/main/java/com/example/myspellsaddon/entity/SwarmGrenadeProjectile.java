package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;

/**
 * Releases 6 bees on impact, each owned by the thrower and homing in on the
 * nearest living entity other than the thrower.
 */
public class SwarmGrenadeProjectile extends ThrowableItemProjectile {

    private static final int BEE_COUNT = 6;
    private static final double SEARCH_RADIUS = 6.0;

    public SwarmGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public SwarmGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.SWARM_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.SWARM_GRENADE.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            releaseBees((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    /**
     * Spawns all 6 bees aimed at the nearest target; owner and target are set
     * before each bee is added to the level.
     */
    private void releaseBees(ServerLevel serverLevel) {
        LivingEntity owner = this.m_19749_() instanceof LivingEntity e ? e : null;

        // Find nearest living entity (excluding owner)
        AABB searchBox = this.m_20191_().m_82400_(SEARCH_RADIUS);
        List<LivingEntity> nearby = serverLevel.m_6443_(
                LivingEntity.class, searchBox,
                e -> e != owner && e.m_6084_()
        );

        nearby.sort((a, b) -> Double.compare(a.m_20280_(this), b.m_20280_(this)));
        if (nearby.isEmpty()) return;

        LivingEntity closestTarget = nearby.get(0);

        for (int i = 0; i < BEE_COUNT; i++) {
            SwarmBee bee = new SwarmBee(ModEntities.SWARM_BEE.get(), this.m_9236_());

            // Set owner before adding to level
            bee.setOwner(owner);
            bee.m_7678_(
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.4,
                    this.m_20186_() + 0.2,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.4,
                    this.f_19796_.m_188501_() * 360f, 0f
            );

            // Set homing target before the bee exists in the world
            bee.setHomingTarget(closestTarget);

            // Give a little initial scatter velocity
            bee.m_20334_(
                    (this.f_19796_.m_188500_() - 0.5) * 0.3,
                    0.2,
                    (this.f_19796_.m_188500_() - 0.5) * 0.3
            );

            serverLevel.m_7967_(bee);
        }
    }
}
