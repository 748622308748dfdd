/*
 * On any hit the server side plays a sound at the grenade, gives one randomly chosen webbed
 * duration to each living entity in a box around it other than the thrower, then removes the
 * grenade.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;
import com.example.myspellsaddon.registry.ModMobEffects;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;

/**
 * Bursts on impact, webbing every living entity within 3 blocks except the
 * thrower for 3-5 seconds.
 */
public class WebGrenadeProjectile extends ThrowableItemProjectile {

    private static final float EXPLOSION_RADIUS = 3.0f;
    private static final int MIN_WEB_DURATION_TICKS = 60;
    private static final int MAX_WEB_DURATION_TICKS = 100;
    private static final int HARD_CAP_DURATION_TICKS = 140;

    public WebGrenadeProjectile(final EntityType<? extends ThrowableItemProjectile> entityType,
                                final Level level) {
        super(entityType, level);
    }

    public WebGrenadeProjectile(final Level level, final LivingEntity thrower) {
        super(ModEntities.WEB_GRENADE.get(), thrower, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.WEB_GRENADE.get();
    }

    @Override
    protected void m_6532_(final HitResult hitResult) {
        super.m_6532_(hitResult);
        // The client copy stops after the parent handling, so effects and removal happen once, on
        // the server.
        if (this.m_9236_().f_46443_) return;
        this.burst((ServerLevel) this.m_9236_());
        this.m_146870_();
    }

    private void burst(final ServerLevel serverLevel) {
        final double x = this.m_20185_();
        final double y = this.m_20186_();
        final double z = this.m_20189_();
        serverLevel.m_6263_(null, x, y, z, SoundEvents.f_12435_, SoundSource.PLAYERS, 1.2f, 0.6f);

        // With no living owner this is null, so the filter below excludes nothing and every living
        // entity in range is webbed.
        final LivingEntity shooter = this.m_19749_() instanceof LivingEntity living ? living : null;
        // The box reaches 3 blocks along each axis from the burst point, a cube 6 blocks wide.
        final AABB area = new AABB(x - EXPLOSION_RADIUS, y - EXPLOSION_RADIUS, z - EXPLOSION_RADIUS,
                x + EXPLOSION_RADIUS, y + EXPLOSION_RADIUS, z + EXPLOSION_RADIUS);
        final List<LivingEntity> targets =
                serverLevel.m_6443_(LivingEntity.class, area, entity -> entity != shooter);

        // The random draw over 41 values yields 0 to 40, so duration falls between 60 and 100
        // ticks, 3 to 5 seconds at 20 ticks per second, drawn once per burst.
        final int duration = Math.min(MIN_WEB_DURATION_TICKS + this.f_19796_.m_188503_(MAX_WEB_DURATION_TICKS - MIN_WEB_DURATION_TICKS + 1), HARD_CAP_DURATION_TICKS);
        for (final LivingEntity target : targets) {
            // Amplifier 0, ambient flag off and particles shown; every target shares the same
            // duration.
            target.m_7292_(new MobEffectInstance(ModMobEffects.WEBBED.get(), duration, 0, false, true));
        }
    }
}
