/*
 * Tracks a thrown grenade's flight path and later blasts every recorded point of it. The
 * server-side m_8119_ counts ticks and saves the position every second tick into trail, up to 40
 * points. The first impact (m_6532_) or reaching 100 ticks calls detonate. detonate plays a
 * zero-radius explosion at each saved point and damages living entities in a cube around it, then
 * calls m_146870_. hasDetonated is shared by both paths, so detonate runs at most once.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Records its position every few ticks while in flight; on impact, or after
 * 5 seconds, it explodes at every recorded point, damaging everything near
 * each point except the thrower.
 */
public class ThreadGrenadeProjectile extends ThrowableItemProjectile {

    private static final float POINT_DAMAGE = 20.0f;
    private static final float POINT_RADIUS = 2.0f;
    /**
     * With one point every 2 ticks and a cap of 40 points, recording stops after tick 80 (points
     * at ticks 2, 4, …, 80). A grenade that lasts the full 100 ticks therefore blasts 40 points.
     */
    private static final int RECORD_INTERVAL_TICKS = 2;
    private static final int MAX_TRAIL_POINTS = 40;
    private static final int MAX_LIFETIME_TICKS = 100;

    /**
     * Points are kept in the order they were recorded. Only server-side ticks add to the list, and
     * only detonate reads it.
     */
    private final List<Vec3> trail = new ArrayList<>();
    private int ticksAlive = 0;
    private boolean hasDetonated = false;

    public ThreadGrenadeProjectile(final EntityType<? extends ThrowableItemProjectile> entityType,
                                   final Level level) {
        super(entityType, level);
    }

    public ThreadGrenadeProjectile(final Level level, final LivingEntity thrower) {
        super(ModEntities.THREAD_GRENADE.get(), thrower, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.THREAD_GRENADE.get();
    }

    @Override
    protected void m_6532_(final HitResult hitResult) {
        super.m_6532_(hitResult);
        // The cast in detonate relies on f_46443_ being false here.
        if (!this.m_9236_().f_46443_ && !this.hasDetonated) {
            this.detonate((ServerLevel) this.m_9236_());
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // The parent tick runs first, so the grenade still moves on the client and after
        // detonation. Only recording and the timeout are skipped.
        if (this.m_9236_().f_46443_ || this.hasDetonated) return;

        this.ticksAlive++;

        if (this.ticksAlive % RECORD_INTERVAL_TICKS == 0 && this.trail.size() < MAX_TRAIL_POINTS) {
            this.trail.add(this.m_20182_());
            this.m_9236_().m_7106_(ParticleTypes.f_123771_,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0, 0.0, 0.0);
        }

        if (this.ticksAlive >= MAX_LIFETIME_TICKS) {
            this.detonate((ServerLevel) this.m_9236_());
        }
    }

    private void detonate(final ServerLevel serverLevel) {
        this.hasDetonated = true;

        // When the owner is missing or not a LivingEntity, shooter is null. The target filter then
        // excludes nobody.
        final LivingEntity shooter = this.m_19749_() instanceof LivingEntity living ? living : null;
        final DamageSource dmgSource = this.m_269291_().m_269036_(this, shooter);

        // If the grenade hits something before its first recording tick, the current position is
        // used, so at least one blast always happens.
        if (this.trail.isEmpty()) {
            this.trail.add(this.m_20182_());
        }

        for (final Vec3 point : this.trail) {
            serverLevel.m_255391_(this,
                    point.f_82479_, point.f_82480_, point.f_82481_,
                    0.0f, false, Level.ExplosionInteraction.NONE); // zero radius: sound and particles only

            // The area is a 4-block cube centred on the point, not a sphere. An entity inside the
            // cubes of several points is hit once per point.
            final AABB area = new AABB(
                    point.f_82479_ - POINT_RADIUS, point.f_82480_ - POINT_RADIUS, point.f_82481_ - POINT_RADIUS,
                    point.f_82479_ + POINT_RADIUS, point.f_82480_ + POINT_RADIUS, point.f_82481_ + POINT_RADIUS
            );
            final List<LivingEntity> targets =
                    serverLevel.m_6443_(LivingEntity.class, area, entity -> entity != shooter);
            for (final LivingEntity target : targets) {
                target.m_6469_(dmgSource, POINT_DAMAGE);
            }
        }

        // m_146870_ is called only after every point has been processed.
        this.m_146870_();
    }
}
