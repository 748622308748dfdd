/*
 * A grenade that flies normally until its first hit, then stays fixed at the landing point.
 * Landing stores landedPos, zeroes velocity, sets f_19794_ and changes ticksSinceLanded from -1 to
 * 0, which switches m_8119_ to the landed path. On the first landed server tick, explode deals
 * flat damage in a cube around landedPos. Every 20th tick after that, applyZoneTick spawns
 * particles and poisons living entities in a larger cube. zoneTicksLeft counts down to removal.
 * Both explode and applyZoneTick leave out the owner.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;
import com.example.myspellsaddon.registry.ModParticles;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Lands and stays: a 4-block burst, then a 5-block poison zone for 6 seconds
 * (30-tick poison reapplied every 20-tick pulse, so it stays on while standing
 * in it).
 */
public class WasteGrenadeProjectile extends ThrowableItemProjectile {

    private static final float EXPLOSION_DAMAGE = 50.0f;
    private static final float EXPLOSION_RADIUS = 4.0f;
    private static final double ZONE_RADIUS = 5.0;
    private static final int ZONE_DURATION_TICKS = 120;
    private static final int ZONE_TICK_INTERVAL = 20;
    /**
     * 30 ticks is longer than the 20-tick pulse interval, so poison overlaps the next pulse by 10
     * ticks. It lasts up to 30 ticks after an entity leaves the zone.
     */
    private static final int POISON_APPLY_DURATION_TICKS = 30;

    /**
     * -1 means the grenade is still flying. The first hit sets it to 0, and m_8119_ only checks
     * whether it is negative.
     */
    private int ticksSinceLanded = -1;
    private boolean hasExploded = false;
    /**
     * Each landed server tick increments ticksSinceZoneTick and then decrements this counter.
     * Pulses run on landed ticks 20, 40, …, 120, so there are 6 of them. The sixth runs on the
     * same tick the counter reaches 0 and the entity is removed.
     */
    private int zoneTicksLeft = ZONE_DURATION_TICKS;
    private int ticksSinceZoneTick = 0;
    private Vec3 landedPos;

    public WasteGrenadeProjectile(final EntityType<? extends ThrowableItemProjectile> entityType,
                                  final Level level) {
        super(entityType, level);
    }

    public WasteGrenadeProjectile(final Level level, final LivingEntity thrower) {
        super(ModEntities.WASTE_GRENADE.get(), thrower, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.WASTE_GRENADE.get();
    }

    @Override
    protected void m_6532_(final HitResult hitResult) {
        super.m_6532_(hitResult);
        // The guard keeps later hits from moving landedPos or restarting the sequence.
        if (this.ticksSinceLanded < 0) {
            this.ticksSinceLanded = 0;
            this.landedPos = this.m_20182_();
            this.m_20256_(Vec3.f_82478_);
            // Set with the zeroed velocity so the landed grenade stays where it stopped.
            this.f_19794_ = true;
        }
    }

    @Override
    public void m_8119_() {
        if (this.ticksSinceLanded < 0) {
            super.m_8119_();
            return;
        }

        // Runs on both sides every landed tick and holds the entity at the stored point. landedPos
        // is non-null here because it is set at the same moment ticksSinceLanded leaves -1.
        this.m_6034_(this.landedPos.f_82479_, this.landedPos.f_82480_, this.landedPos.f_82481_);
        if (this.m_9236_().f_46443_) return;

        final ServerLevel serverLevel = (ServerLevel) this.m_9236_();
        // The burst happens on the first landed server tick, not inside m_6532_. hasExploded keeps
        // it to one burst.
        if (!this.hasExploded) {
            this.hasExploded = true;
            this.explode(serverLevel);
        }

        this.ticksSinceZoneTick++;
        if (this.ticksSinceZoneTick >= ZONE_TICK_INTERVAL) {
            this.ticksSinceZoneTick = 0;
            this.applyZoneTick(serverLevel);
        }

        this.zoneTicksLeft--;
        if (this.zoneTicksLeft <= 0) this.m_146870_();
    }

    private void explode(final ServerLevel serverLevel) {
        final double x = this.landedPos.f_82479_;
        final double y = this.landedPos.f_82480_;
        final double z = this.landedPos.f_82481_;
        // The owner is used as the explosion's entity when present, otherwise the grenade itself.
        // The position is landedPos rather than the live position.
        serverLevel.m_255391_(this.m_19749_() != null ? this.m_19749_() : this, x, y, z, EXPLOSION_RADIUS, false, Level.ExplosionInteraction.NONE);

        final LivingEntity shooter = this.m_19749_() instanceof LivingEntity living ? living : null;
        final DamageSource dmgSource = this.m_269291_().m_269036_(this, shooter);
        // An 8-block cube around the landing point. Every living entity in it except the owner
        // takes 50 damage, with no falloff.
        final AABB area = new AABB(x - EXPLOSION_RADIUS, y - EXPLOSION_RADIUS, z - EXPLOSION_RADIUS,
                x + EXPLOSION_RADIUS, y + EXPLOSION_RADIUS, z + EXPLOSION_RADIUS);
        final List<LivingEntity> targets =
                serverLevel.m_6443_(LivingEntity.class, area, entity -> entity != shooter);
        for (final LivingEntity target : targets) {
            target.m_6469_(dmgSource, EXPLOSION_DAMAGE);
        }
    }

    private void applyZoneTick(final ServerLevel serverLevel) {
        final double x = this.landedPos.f_82479_;
        final double y = this.landedPos.f_82480_;
        final double z = this.landedPos.f_82481_;

        // ground wisps marking the zone
        for (int i = 0; i < 16; i++) {
            // Each random value is centred by subtracting 0.5 and scaled by the zone width (2 ×
            // ZONE_RADIUS = 10), spreading the 16 wisps across the zone's square footprint.
            final double ox = (this.f_19796_.m_188500_() - 0.5) * ZONE_RADIUS * 2.0;
            final double oz = (this.f_19796_.m_188500_() - 0.5) * ZONE_RADIUS * 2.0;
            // One particle per call, placed just above the landing height.
            serverLevel.m_8767_(ModParticles.TOXIC_GAS.get(), x + ox, y + 0.1, z + oz, 1, 0.0, 0.0, 0.0, 0.0);
        }

        final LivingEntity shooter = this.m_19749_() instanceof LivingEntity living ? living : null;
        // A 10-block cube, wider than the burst cube. It is checked again on each pulse, so
        // entities that walk in later are also poisoned.
        final AABB area = new AABB(x - ZONE_RADIUS, y - ZONE_RADIUS, z - ZONE_RADIUS,
                x + ZONE_RADIUS, y + ZONE_RADIUS, z + ZONE_RADIUS);
        final List<LivingEntity> targets =
                serverLevel.m_6443_(LivingEntity.class, area, entity -> entity != shooter);
        for (final LivingEntity target : targets) {
            // A new 30-tick instance is applied on every pulse, which keeps the poison going while
            // an entity stays in the zone.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, POISON_APPLY_DURATION_TICKS, 0, false, true));
        }
    }
}
