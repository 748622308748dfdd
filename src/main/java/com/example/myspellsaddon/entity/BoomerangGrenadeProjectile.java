/*
 * A thrown grenade that bursts on its first hit of any kind, on the server only: m_6532_ runs
 * detonate and then discards the grenade. detonate fires a zero-radius explosion and deals 6
 * damage to every living entity in a 4-block cube except the owner. When the owner is a living
 * entity, it also launches four BoomerangShardProjectile shards outward along the horizontal axes.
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
 * Boomerang Grenade - detonates on impact with modest radius
 * damage to everything nearby except the owner, then throws
 * four shards outward at cardinal angles.
 */
public class BoomerangGrenadeProjectile
        extends ThrowableItemProjectile {

    /**
     * Damage and radius only drive the manual cube search in detonate; the explosion call itself
     * uses radius 0.
     */
    private static final float MAIN_DAMAGE = 6.0f;
    private static final float MAIN_EXPLOSION_RADIUS = 2.0f;
    private static final int SHARD_COUNT = 4;
    private static final double SHARD_INITIAL_SPEED = 0.5;

    public BoomerangGrenadeProjectile(
            EntityType<? extends ThrowableItemProjectile> type,
            Level level) {
        super(type, level);
    }

    public BoomerangGrenadeProjectile(
            Level level, LivingEntity shooter) {
        super(ModEntities.BOOMERANG_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.BOOMERANG_GRENADE.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (m_9236_().f_46443_) return;
        detonate((ServerLevel) m_9236_());
        // Discarding right after detonate means each grenade bursts once, on whichever hit arrives
        // first.
        m_146870_();
    }

    // No direct entity damage; every hit just triggers the
    // detonation in m_6532_.
    @Override
    protected void m_5790_(EntityHitResult result) {
    }

    private void detonate(ServerLevel serverLevel) {
        double x = m_20185_();
        double y = m_20186_();
        double z = m_20189_();
        serverLevel.m_255391_(this, x, y, z,
                0.0f, false, // zero radius: sound and particles only
                Level.ExplosionInteraction.NONE);
        LivingEntity owner = m_19749_() instanceof LivingEntity le ? le : null;
        DamageSource source = m_269291_().m_269036_(this, owner);
        // The cube is 4 blocks per side: a hit at (10, 64, 10) covers x 8 to 12, y 62 to 66, z 8
        // to 12.
        AABB area = new AABB(x - MAIN_EXPLOSION_RADIUS,
                y - MAIN_EXPLOSION_RADIUS,
                z - MAIN_EXPLOSION_RADIUS,
                x + MAIN_EXPLOSION_RADIUS,
                y + MAIN_EXPLOSION_RADIUS,
                z + MAIN_EXPLOSION_RADIUS);
        List<LivingEntity> mainTargets = serverLevel.m_6443_(
                LivingEntity.class, area, e -> e != owner);
        for (LivingEntity target : mainTargets) {
            target.m_6469_(source, MAIN_DAMAGE);
        }

        // Shards spawn outward at cardinal angles, only when
        // there is an owner.
        if (owner != null) {
            for (int i = 0; i < SHARD_COUNT; i++) {
                // Angles 0, π/2, π and 3π/2 give (dx, dz) of (1, 0), (0, 1), (-1, 0) and (0, -1),
                // apart from tiny floating-point residues where the value should be zero.
                double angle = (Math.PI / 2) * i;
                double dx = Math.cos(angle);
                double dz = Math.sin(angle);
                BoomerangShardProjectile shard =
                        new BoomerangShardProjectile(m_9236_(), owner);
                // Shards start 0.2 above the blast point.
                shard.m_6034_(x, y + 0.2, z);
                // Each shard gets 0.5 horizontal speed along its axis plus a fixed 0.25 upward.
                shard.m_20334_(dx * SHARD_INITIAL_SPEED,
                        0.25,
                        dz * SHARD_INITIAL_SPEED);
                serverLevel.m_7967_(shard);
            }
        }
    }
}
