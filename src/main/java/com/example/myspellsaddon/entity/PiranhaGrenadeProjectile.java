/*
 * Defines a thrown item projectile that, when m_6532_ runs with f_46443_ false, gathers living
 * entities within SEARCH_RADIUS of its box and sorts them nearest first. It then spawns
 * PIRANHA_COUNT PiranhaSubProjectile entities, each homing on one of those entities. If nothing is
 * found, no piranhas spawn, but m_146870_ still removes the projectile.
 */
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

/**
 * Piranha grenade — detonates into biting piranhas that seek the nearest foes.
 */
public class PiranhaGrenadeProjectile extends ThrowableItemProjectile {

    private static final int PIRANHA_COUNT = 3;
    private static final double SEARCH_RADIUS = 12.0;

    public PiranhaGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public PiranhaGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.PIRANHA_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.PIRANHA_GRENADE.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            spawnPiranhas((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    private void spawnPiranhas(ServerLevel level) {
        // Owner is null when m_19749_ is not a LivingEntity; a null owner excludes no entity in
        // the filter below.
        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;

        // Gather valid targets, nearest first.
        AABB search = this.m_20191_().m_82400_(SEARCH_RADIUS);
        List<LivingEntity> targets = new ArrayList<>(
                level.m_6443_(LivingEntity.class, search,
                        e -> e != owner && e.m_6084_()));
        // The sort orders targets in ascending m_20280_ relative to this projectile, so index 0 is
        // the closest.
        targets.sort((a, b) -> Double.compare(
                a.m_20280_(this), b.m_20280_(this)));

        // Returning early still leaves m_6532_ to call m_146870_.
        if (targets.isEmpty()) return;

        for (int i = 0; i < PIRANHA_COUNT; i++) {
            // Piranha i takes target i, and any extra piranhas reuse the farthest gathered target.
            // With two targets, the indices are 0, 1, 1; with one target, all three piranhas chase
            // it.
            LivingEntity target = targets.get(Math.min(i, targets.size() - 1));
            PiranhaSubProjectile piranha = new PiranhaSubProjectile(this.m_9236_(), owner);
            // The spawn point sits 0.2 above the projectile, with x and z shifted by (r - 0.5) *
            // 0.4, which is at most 0.2 either way.
            piranha.m_6034_(
                    this.m_20185_() + (f_19796_.m_188500_() - 0.5) * 0.4,
                    this.m_20186_() + 0.2,
                    this.m_20189_() + (f_19796_.m_188500_() - 0.5) * 0.4);
            piranha.setHomingTarget(target);
            // The start velocity is 0.15 upward, with horizontal drift of at most 0.1 per axis.
            piranha.m_20334_(
                    (f_19796_.m_188500_() - 0.5) * 0.2,
                    0.15,
                    (f_19796_.m_188500_() - 0.5) * 0.2);
            level.m_7967_(piranha);
        }
    }
}
