package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;
import com.example.myspellsaddon.registry.ModMobEffects;
import com.example.myspellsaddon.registry.ModParticles;

import java.util.List;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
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

/**
 * Thrown grenade that ignites on a fuse, dealing no direct damage itself — it
 * sets nearby entities (except the thrower) on fire and applies the
 * {@code ModMobEffects.INCENDIARY_BURN} effect.
 *
 * <p>Physics: a normal throwable arc that bounces off blocks and entities,
 * losing speed on every bounce and slowing down while rolling on the ground.
 * After {@link #FUSE_TICKS} ticks it bursts server-side and despawns.
 */
public class IncendiaryGrenadeProjectile extends ThrowableItemProjectile {

    /** Half-size, in blocks, of the burst area. */
    private static final double IMPACT_RADIUS = 3.0;
    /** Duration of the burn effect (5.5 s). */
    private static final int BURN_DURATION_TICKS = 110;
    /** Ticks until the grenade bursts (2 s). */
    private static final int FUSE_TICKS = 40;
    /** Fraction of speed kept on each bounce — energy bleeds off every contact. */
    private static final float BOUNCE_RESTITUTION = 0.55f;

    /**
     * Counts up on both sides, but only the server checks it against the fuse.
     */
    private int ticksAlive = 0;
    /**
     * Keeps the burst from running a second time.
     */
    private boolean hasIgnited = false;

    public IncendiaryGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public IncendiaryGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.INCENDIARY_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.INCENDIARY_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.06F;
    }

    @Override
    public void m_8119_() {
        // The counter rises after the parent tick, so the burst comes on the 40th tick call.
        super.m_8119_();
        this.ticksAlive++;

        if (!this.m_9236_().f_46443_) {
            // The fuse is checked before ground damping, so on the burst tick the grenade is
            // discarded rather than slowed.
            if (this.ticksAlive >= FUSE_TICKS && !this.hasIgnited) {
                this.hasIgnited = true;
                burst((ServerLevel) this.m_9236_());
                this.m_146870_();
            } else if (this.m_20096_()) {
                // Gently bleed off the roll on the ground.
                Vec3 motion = this.m_20184_();
                // Horizontal speed keeps 90% per grounded tick, vertical is untouched: about 35%
                // is left after 10 ticks (0.9^10 ≈ 0.35).
                this.m_20256_(motion.m_82542_(0.9, 1.0, 0.9));
            }
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        // The parent handler is not called, so a hit never removes the grenade; only the fuse
        // does.
        if (result instanceof BlockHitResult blockHit) {
            bounce(blockHit);
        } else if (result instanceof EntityHitResult) {
            // Entities have no face normal on this result type — deflect back
            // along the incoming direction so the bounce still looks like a ricochet.
            bounceOffSurface(this.m_20184_().m_82541_());
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // No direct damage — the grenade only burns.
    }

    /** Reflect the current velocity off the block face that was struck. */
    private void bounce(BlockHitResult blockHit) {
        Vec3 normal = Vec3.m_82528_(blockHit.m_82434_().m_122436_());
        bounceOffSurface(normal);
    }

    /**
     * Expects a unit normal. With the incoming direction as normal the velocity is reversed, speed
     * 1.0 returning at 0.55. With a floor normal, (0.4, -0.6, 0) becomes (0.22, 0.33, 0).
     */
    private void bounceOffSurface(Vec3 normal) {
        Vec3 velocity = this.m_20184_();
        double dot = velocity.m_82526_(normal);
        // v' = v - 2(v·n)n, then bled off so repeated bounces die out.
        Vec3 reflected = velocity.m_82546_(normal.m_82490_(2.0 * dot)).m_82490_(BOUNCE_RESTITUTION);
        this.m_20256_(reflected);
        // Step clear of the surface so the next tick can't immediately
        // re-collide with the same face it just bounced off
        this.m_6034_(this.m_20185_() + normal.f_82479_ * 0.05,
                this.m_20186_() + normal.f_82480_ * 0.05,
                this.m_20189_() + normal.f_82481_ * 0.05);
    }

    /**
     * Runs once, on the server, right before the grenade is discarded.
     */
    private void burst(ServerLevel serverLevel) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();

        // Scatter fiery smoke across the burst area, raised slightly off the
        // ground so it reads as a fireball, not a ground puddle
        for (int i = 0; i < 24; ++i) {
            // Offsets span ±3 blocks horizontally and 0 to 1.4 upward.
            double ox = (this.f_19796_.m_188500_() - 0.5) * IMPACT_RADIUS * 2.0;
            double oy = this.f_19796_.m_188500_() * 1.4;
            double oz = (this.f_19796_.m_188500_() - 0.5) * IMPACT_RADIUS * 2.0;
            serverLevel.m_8767_((SimpleParticleType) ModParticles.FIERY_SMOKE.get(),
                    x + ox, y + oy, z + oz, 1, 0.0, 0.0, 0.0, 0.0);
        }

        LivingEntity owner = this.m_19749_() instanceof LivingEntity o ? o : null;
        AABB area = new AABB(x - IMPACT_RADIUS, y - IMPACT_RADIUS, z - IMPACT_RADIUS,
                x + IMPACT_RADIUS, y + IMPACT_RADIUS, z + IMPACT_RADIUS);
        // Every living entity in the 6×6×6 cube except the owner, other players included; a null
        // owner excludes nobody.
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner);
        for (LivingEntity target : targets) {
            target.m_20254_(5);
            // Amplifier 0; 110 ticks is 5.5 s at 20 ticks per second.
            target.m_7292_(new MobEffectInstance(
                    (MobEffect) ModMobEffects.INCENDIARY_BURN.get(),
                    BURN_DURATION_TICKS, 0, false, true));
        }
    }
}
