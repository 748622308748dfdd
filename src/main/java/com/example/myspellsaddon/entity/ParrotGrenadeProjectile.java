/*
 * Defines a thrown item projectile that, when m_6532_ runs with the level's f_46443_ flag false,
 * spawns PARROT_COUNT ExplodingParrot entities at its own position and then calls m_146870_ on
 * itself. Each parrot gets the thrower as owner. The second constructor uses the registered
 * PARROT_GRENADE type and a shooter.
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

/**
 * Exploding Parrot grenade — on impact releases a flock of
 * {@link ExplodingParrot}s owned by the thrower.
 */
public class ParrotGrenadeProjectile extends ThrowableItemProjectile {

    private static final int PARROT_COUNT = 3;

    public ParrotGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public ParrotGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.PARROT_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.PARROT_GRENADE.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // The cast to ServerLevel below depends on this check. When f_46443_ is true, nothing is
        // spawned and only the superclass handling runs.
        if (!this.m_9236_().f_46443_) {
            spawnParrots((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    private void spawnParrots(ServerLevel level) {
        // When m_19749_ is not a LivingEntity, owner is null and every parrot receives a null
        // owner.
        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;

        for (int i = 0; i < PARROT_COUNT; i++) {
            ExplodingParrot bird = new ExplodingParrot(ModEntities.EXPLODING_PARROT.get(), this.m_9236_());
            bird.setOwner(owner);

            // Fan them out and give them an upward pop on release.
            bird.m_7678_(
                    this.m_20185_() + (f_19796_.m_188500_() - 0.5) * 0.5,
                    this.m_20186_(),
                    this.m_20189_() + (f_19796_.m_188500_() - 0.5) * 0.5,
                    f_19796_.m_188501_() * 360f,
                    0f);

            // Horizontal speed is (r - 0.5) * 0.3, so at most 0.15 per axis. For example, r = 0.9
            // gives 0.12, while the vertical value is fixed at 0.4.
            bird.m_20334_(
                    (f_19796_.m_188500_() - 0.5) * 0.3,
                    0.4,
                    (f_19796_.m_188500_() - 0.5) * 0.3);

            level.m_7967_(bird);
        }
    }
}
