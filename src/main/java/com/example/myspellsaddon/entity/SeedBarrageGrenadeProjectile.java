package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;

// Grenade that detonates into a volley of HomingSeedProjectiles.
public class SeedBarrageGrenadeProjectile extends ThrowableItemProjectile {

    private static final int SEED_COUNT = 14;
    private static final double SEARCH_RADIUS = 8.0d;

    public SeedBarrageGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public SeedBarrageGrenadeProjectile(Level level, LivingEntity thrower) {
        super(ModEntities.SEED_BARRAGE_GRENADE.get(), thrower, level);
    }

    @Override
    protected net.minecraft.world.item.Item m_7881_() {
        return ModItems.SEED_BARRAGE_GRENADE.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            fireSeeds((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    // Finds the nearest enemies around the burst point and launches one homing seed
    // per slot; nothing is fired when there are no enemies in range.
    private void fireSeeds(ServerLevel level) {
        LivingEntity shooter = this.m_19749_() instanceof LivingEntity le ? le : null;
        AABB area = this.m_20191_().m_82400_(SEARCH_RADIUS);

        List<LivingEntity> enemies = new ArrayList<>(level.m_6443_(LivingEntity.class, area,
                e -> e != shooter && e.m_6084_()));
        enemies.sort((a, b) -> Double.compare(a.m_20280_(this), b.m_20280_(this)));
        if (enemies.isEmpty()) return;

        for (int i = 0; i < SEED_COUNT; i++) {
            // Seed i targets the i-th nearest enemy; once the enemies run out, the rest go to the farthest one.
            LivingEntity target = enemies.get(Math.min(i, enemies.size() - 1));
            HomingSeedProjectile seed = new HomingSeedProjectile(this.m_9236_(), shooter);
            seed.m_6034_(this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 0.4,
                    this.m_20186_() + 0.2,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 0.4);
            seed.setHomingTarget(target);
            // Slight random kick so the volley fans out rather than spawning in a single line.
            seed.m_20334_((this.f_19796_.m_188500_() - 0.5) * 0.3, 0.2,
                    (this.f_19796_.m_188500_() - 0.5) * 0.3);
            level.m_7967_(seed);
        }
    }
}
