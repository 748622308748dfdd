/*
 * On any hit the server side spawns two sentries at equal distances on both sides of the
 * horizontal flight path, each owned by the thrower when it is living and each set to 10 health,
 * then removes the grenade; the client side only runs the parent hit handling.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * On impact, deploys two reduced-health sentries on either side of its flight
 * path, then expires.
 */
public class TwinSentryGrenadeProjectile extends ThrowableItemProjectile {

    private static final float REDUCED_HEALTH = 10.0f;
    private static final double OFFSET = 5.0;

    public TwinSentryGrenadeProjectile(final EntityType<? extends ThrowableItemProjectile> entityType,
                                       final Level level) {
        super(entityType, level);
    }

    public TwinSentryGrenadeProjectile(final Level level, final LivingEntity thrower) {
        super(ModEntities.TWIN_SENTRY_GRENADE.get(), thrower, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.TWIN_SENTRY_GRENADE.get();
    }

    @Override
    protected void m_6532_(final HitResult hitResult) {
        super.m_6532_(hitResult);
        if (this.m_9236_().f_46443_) return;

        final ServerLevel serverLevel = (ServerLevel) this.m_9236_();
        LivingEntity owner = null;
        if (this.m_19749_() instanceof LivingEntity living) owner = living;

        Vec3 travel = this.m_20184_();
        // Turning the horizontal velocity a quarter turn gives the sideways axis, e.g. travel
        // (0,-1,2) yields (-2,0,0), normalized to (-1,0,0), so the sentries land 2.5 blocks to
        // either side along x.
        Vec3 side = new Vec3(-travel.f_82481_, 0.0, travel.f_82479_);
        // Straight-down or stalled flight has no horizontal part, so a fixed x axis is used
        // instead.
        side = side.m_82556_() < 1e-4 ? new Vec3(1, 0, 0) : side.m_82541_();

        // the two sentries end up OFFSET blocks apart
        this.deploySentry(serverLevel, owner, side.m_82490_(OFFSET / 2.0));
        this.deploySentry(serverLevel, owner, side.m_82490_(-OFFSET / 2.0));
        this.m_146870_();
    }

    private void deploySentry(final ServerLevel serverLevel, final LivingEntity owner, final Vec3 offset) {
        final SentryMob sentry = new SentryMob(ModEntities.SENTRY_MOB.get(), this.m_9236_());
        sentry.m_7678_(this.m_20185_() + offset.f_82479_, this.m_20186_(),
                this.m_20189_() + offset.f_82481_, this.f_19796_.m_188501_() * 360.0f, 0.0f);
        // Owner is null when the thrower is missing or not living and is passed on as is.
        sentry.setOwner(owner);
        if (sentry.m_21051_(Attributes.f_22276_) != null) {
            sentry.m_21051_(Attributes.f_22276_).m_22100_(REDUCED_HEALTH);
        }
        sentry.m_21153_(REDUCED_HEALTH);
        serverLevel.m_7967_(sentry);
    }
}
