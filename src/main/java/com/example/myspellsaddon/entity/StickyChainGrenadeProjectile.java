/*
 * Grenade that flies until its first server-side hit on a living entity or a block, then sticks in
 * place. When stuck to an entity, it follows that entity at a saved offset. Once ticksAlive
 * reaches FUSE_TICKS, it pulses every 12 calls, 5 times in all. Each pulse is a small explosion
 * with no block damage, plus particles and 3 damage to the living entities near it, except the
 * owner. The grenade is removed after the fifth pulse.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class StickyChainGrenadeProjectile extends ThrowableItemProjectile {

    private static final float MICRO_DAMAGE = 3f;
    private static final float MICRO_RADIUS = 1.2f;
    private static final int FUSE_TICKS = 40;
    private static final int PULSE_INTERVAL_TICKS = 12;
    private static final int PULSE_COUNT = 5;

    private boolean stuck = false;
    private LivingEntity stuckToEntity = null;
    private Vec3 stuckOffset = Vec3.f_82478_;
    /**
     * Counts calls both in flight and while stuck, so a long flight shortens the wait before the
     * pulses start.
     */
    private int ticksAlive = 0;
    private int pulsesLeft = PULSE_COUNT;
    private int ticksSincePulse = 0;

    public StickyChainGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public StickyChainGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.STICKY_CHAIN_GRENADE.get(), shooter, level);
    }

    @Override protected Item m_7881_() { return ModItems.STICKY_CHAIN_GRENADE.get(); }
    @Override protected float m_7139_() { return 0.05f; }

    @Override
    public void m_8119_() {
        if (!stuck) {
            super.m_8119_();
            ticksAlive++;
        } else {
            // While stuck, follow the anchor entity; super.m_8119_() is skipped so
            // vanilla movement and gravity cannot pull the grenade off its anchor.
            if (stuckToEntity != null && stuckToEntity.m_6084_()) {
                // Only a living anchor is followed. After a block hit, or once the anchor has
                // died, the grenade stays at its last position and keeps pulsing there.
                this.m_6034_(
                        stuckToEntity.m_20185_() + stuckOffset.f_82479_,
                        stuckToEntity.m_20186_() + stuckOffset.f_82480_,
                        stuckToEntity.m_20189_() + stuckOffset.f_82481_
                );
            }
            this.m_20256_(Vec3.f_82478_);
            // super.m_8119_ is skipped while stuck, so f_19797_ is advanced here instead.
            this.f_19797_++;
            ticksAlive++;
            if (!this.m_9236_().f_46443_) {
                ServerLevel serverLevel = (ServerLevel) this.m_9236_();
                if (ticksAlive >= FUSE_TICKS) {
                    // This counter only runs once the fuse is reached. If the grenade is stuck by
                    // the time ticksAlive hits 40, the pulses come at 51, 63, 75, 87 and 99, and
                    // it is removed at 99.
                    ticksSincePulse++;
                    if (ticksSincePulse >= PULSE_INTERVAL_TICKS) {
                        ticksSincePulse = 0;
                        pulse(serverLevel);
                        pulsesLeft--;
                        if (pulsesLeft <= 0) {
                            this.m_146870_();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        // super.m_6532_ is not called. Client calls, and any hit after the grenade has stuck, are
        // ignored.
        if (this.m_9236_().f_46443_ || stuck) return;
        // A hit on a non-living entity matches neither branch, so the grenade keeps flying.
        if (result instanceof EntityHitResult entityHit && entityHit.m_82443_() instanceof LivingEntity target) {
            stuck = true;
            stuckToEntity = target;
            // The grenade's offset from the target, which is added back to the target's position
            // on every call so the grenade moves with it.
            stuckOffset = this.m_20182_().m_82546_(target.m_20182_());
            this.m_20256_(Vec3.f_82478_);
            this.f_19794_ = true;
            this.m_20242_(true);
        } else if (result instanceof BlockHitResult) {
            stuck = true;
            stuckToEntity = null;
            this.m_20256_(Vec3.f_82478_);
            this.f_19794_ = true;
            this.m_20242_(true);
        }
    }

    /**
     * Left empty so that entity hits act only through m_6532_.
     */
    @Override protected void m_5790_(EntityHitResult result) { }

    private void pulse(ServerLevel serverLevel) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        serverLevel.m_255391_(this.m_19749_() != null ? this.m_19749_() : this, x, y, z, MICRO_RADIUS, false, Level.ExplosionInteraction.NONE);
        for (int i = 0; i < 5; i++) {
            // Each offset is (r - 0.5) * 0.6, with r from m_188500_. For example, r = 0.9 gives
            // 0.24.
            double ox = (f_19796_.m_188500_() - 0.5D) * 0.6D;
            double oy = (f_19796_.m_188500_() - 0.5D) * 0.6D;
            double oz = (f_19796_.m_188500_() - 0.5D) * 0.6D;
            serverLevel.m_8767_(ParticleTypes.f_123813_, x + ox, y + oy, z + oz, 1, 0, 0, 0, 0);
        }
        LivingEntity owner = this.m_19749_() instanceof LivingEntity e ? e : null;
        DamageSource source = this.m_269291_().m_269036_(this, owner);
        AABB area = new AABB(x - MICRO_RADIUS, y - MICRO_RADIUS, z - MICRO_RADIUS,
                               x + MICRO_RADIUS, y + MICRO_RADIUS, z + MICRO_RADIUS);
        // The owner is filtered out. Each entity inside the cube of half-width 1.2 takes 3 damage
        // per pulse, up to 15 over the five pulses.
        List<LivingEntity> nearby = serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner);
        for (LivingEntity target : nearby) {
            target.m_6469_(source, MICRO_DAMAGE);
        }
    }
}
