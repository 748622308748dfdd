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
import net.minecraft.world.phys.Vec3;

/**
 * Grenade that, on impact, bursts into {@link ScatterAnchorShardProjectile}s flung out evenly around
 * the impact point.
 */
public class ScatterAnchorGrenadeProjectile extends ThrowableItemProjectile {

    private static final int SHARD_COUNT = 3;
    private static final double TARGET_SEARCH_RADIUS = 8.0d;

    public ScatterAnchorGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public ScatterAnchorGrenadeProjectile(Level level, LivingEntity thrower) {
        super(ModEntities.SCATTER_ANCHOR_GRENADE.get(), thrower, level);
    }

    @Override
    protected net.minecraft.world.item.Item m_7881_() {
        return ModItems.SCATTER_ANCHOR_GRENADE.get(); // getDefaultItem — the grenade's render item
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            spawnShards((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    // The impact point is also the pull point for every shard.
    private void spawnShards(ServerLevel level) {
        Vec3 impact = this.m_20182_();
        LivingEntity shooter = this.m_19749_() instanceof LivingEntity le ? le : null;

        // Target the nearest enemies within range: the closest gets the first shard, the next the second, etc.
        AABB area = this.m_20191_().m_82400_(TARGET_SEARCH_RADIUS);
        List<LivingEntity> enemies = new ArrayList<>(level.m_6443_(LivingEntity.class, area,
                e -> e != shooter && e.m_6084_()));
        enemies.sort((a, b) -> Double.compare(a.m_20280_(this), b.m_20280_(this)));

        for (int i = 0; i < SHARD_COUNT; i++) {
            double angle = (2.0d * Math.PI / SHARD_COUNT) * i;
            double dx = Math.cos(angle), dz = Math.sin(angle);
            ScatterAnchorShardProjectile shard = new ScatterAnchorShardProjectile(this.m_9236_(), shooter);
            shard.m_6034_(this.m_20185_(), this.m_20186_() + 0.2d, this.m_20189_());
            shard.m_20334_(dx * 0.4d, 0.2d, dz * 0.4d);
            shard.setRallyPoint(impact);
            // Shard i flies to the i-th nearest enemy; if there are fewer enemies than shards, extra
            // shards just fly free (no homing target).
            if (i < enemies.size()) {
                shard.setHomingTarget(enemies.get(i));
            }
            level.m_7967_(shard);
        }
    }
}
