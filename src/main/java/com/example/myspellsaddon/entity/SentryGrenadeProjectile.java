/*
 * A grenade that, when it hits something, spawns a SentryMob at its own position and then removes
 * itself. The sentry gets a random yaw and takes the thrower as its owner. This spawn-and-remove
 * step runs only when the level's f_46443_ flag is false, because that is the side where the level
 * is cast to ServerLevel.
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

public class SentryGrenadeProjectile extends ThrowableItemProjectile {

    public SentryGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public SentryGrenadeProjectile(Level level, LivingEntity thrower) {
        super(ModEntities.SENTRY_GRENADE.get(), thrower, level);
    }

    @Override
    protected net.minecraft.world.item.Item m_7881_() {
        return ModItems.SENTRY_GRENADE.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result); // resolve the impact (entity hit / break)
        if (!this.m_9236_().f_46443_) {
            deploySentry((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    private void deploySentry(ServerLevel level) {
        // If the thrower is not a LivingEntity, or there is no thrower, the sentry is given a null
        // owner.
        LivingEntity shooter = this.m_19749_() instanceof LivingEntity le ? le : null;
        SentryMob sentry = new SentryMob(ModEntities.SENTRY_MOB.get(), this.m_9236_());
        // The yaw is a random value scaled by 360 (for example, 0.25 gives 90 degrees), and the
        // pitch stays at 0.
        sentry.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(),
                this.f_19796_.m_188501_() * 360.0f, 0.0f);
        sentry.setOwner(shooter);
        level.m_7967_(sentry);
    }
}
