/*
 * Defines a thrown item projectile that, when m_6532_ runs with f_46443_ false, searches a box
 * grown by SEARCH_RADIUS for living entities other than the owner for which m_6084_ holds. It then
 * releases BEE_COUNT PollinatorBee entities, all given the closest of those entities as their
 * homing target. If there is no candidate, no bees spawn, but m_146870_ still removes the
 * projectile.
 */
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
 * Pollinator grenade projectile. On impact it finds the closest living entity
 * within a fixed search radius and releases a swarm of pollinator bees that
 * all home toward that single target until they time out.
 */
public class PollinatorGrenadeProjectile extends ThrowableItemProjectile {

    private static final int BEE_COUNT = 4;
    private static final double SEARCH_RADIUS = 6.0;

    public PollinatorGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public PollinatorGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.POLLINATOR_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.POLLINATOR_GRENADE.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            releaseBees((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    private void releaseBees(ServerLevel level) {
        // Owner is null when m_19749_ is not a LivingEntity; in that case each bee's setOwner
        // receives null.
        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;

        // The search area is the projectile's box grown by 6 on each side, so it is a box, not a
        // sphere. Distances are used only for ordering.
        AABB search = this.m_20191_().m_82400_(SEARCH_RADIUS);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, search,
                e -> e != owner && e.m_6084_());

        // This check comes before sorting, so get(0) below always has an element.
        if (targets.isEmpty()) return;

        // Single shared target: the closest one.
        targets.sort((a, b) -> Double.compare(a.m_20280_(this), b.m_20280_(this)));
        // Every bee shares this one target, and the rest of the sorted list goes unused.
        LivingEntity target = targets.get(0);

        for (int i = 0; i < BEE_COUNT; i++) {
            PollinatorBee bee = new PollinatorBee(ModEntities.POLLINATOR_BEE.get(), this.m_9236_());
            bee.setOwner(owner);
            // Bees start 0.2 above the projectile, with x and z jittered by up to 0.2 either way.
            // The fourth argument is a random value up to 360 and the fifth is 0.
            bee.m_7678_(
                    this.m_20185_() + (f_19796_.m_188500_() - 0.5) * 0.4,
                    this.m_20186_() + 0.2,
                    this.m_20189_() + (f_19796_.m_188500_() - 0.5) * 0.4,
                    f_19796_.m_188501_() * 360f,
                    0f);
            bee.setHomingTarget(target);
            // Vertical speed is fixed at 0.2, and horizontal drift is (r - 0.5) * 0.3. For
            // example, r = 0.1 gives -0.12.
            bee.m_20334_(
                    (f_19796_.m_188500_() - 0.5) * 0.3,
                    0.2,
                    (f_19796_.m_188500_() - 0.5) * 0.3);
            level.m_7967_(bee);
        }
    }
}
