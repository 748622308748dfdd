package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Rubber Grenade: bounces on every hit (block or entity) with restitution, damaging
 * everything in its bounce radius and applying increasing stacks of Slowness.
 * Disappears after {@value MAX_BOUNCES} bounces.
 */
public class RubberGrenadeProjectile extends ThrowableItemProjectile {

    private static final float BOUNCE_DAMAGE = 8.0F;
    private static final float BOUNCE_RADIUS = 1.5F;
    private static final int MAX_BOUNCES = 6;
    /** How long Slowness lasts on a struck enemy before it fades. */
    private static final int SLOW_DURATION_TICKS = 80;
    /** Maximum slowness amplifier stacks before new bounces no longer increase it. */
    private static final int MAX_SLOW_AMPLIFIER = 4;
    /** 0..1: energy retained after each bounce. */
    private static final float BOUNCE_RESTITUTION = 0.55F;

    private int bounceCount = 0;

    public RubberGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public RubberGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.RUBBER_GRENADE.get(), shooter, level);
    }

    @Override
    protected net.minecraft.world.item.Item m_7881_() {
        return ModItems.RUBBER_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.06F;
    }

    // ── Hit handling ──────────────────────────────────────────────────────────

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);

        if (result instanceof BlockHitResult blockHit) {
            bounce(blockHit);
        } else if (result instanceof EntityHitResult) {
            // Reflect straight back off the entity.
            net.minecraft.world.phys.Vec3 hitFace = m_20184_().m_82541_();
            bounceOffSurface(hitFace);
        }

        // Apply radial slow + damage on every bounce.
        if (!this.m_9236_().f_46443_) {
            ServerLevel serverLevel = (ServerLevel) this.m_9236_();
            registerBounce(serverLevel);
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // Entity hits are handled in m_6532_.
    }

    private void bounce(BlockHitResult blockHit) {
        net.minecraft.core.Direction face = blockHit.m_82434_();
        net.minecraft.world.phys.Vec3 normal = net.minecraft.world.phys.Vec3.m_82528_(face.m_122436_());
        bounceOffSurface(normal);
    }

    private void bounceOffSurface(net.minecraft.world.phys.Vec3 normal) {
        net.minecraft.world.phys.Vec3 velocity = this.m_20184_();

        // Reflect: v' = v - 2*(v·n)*n
        double dot = velocity.m_82526_(normal);
        net.minecraft.world.phys.Vec3 reflected = velocity.m_82546_(normal.m_82490_(2.0 * dot))
                .m_82490_(BOUNCE_RESTITUTION);
        this.m_20256_(reflected);

        // Nudge slightly off the surface so it doesn't get stuck.
        this.m_6034_(
                this.m_20185_() + normal.f_82479_ * 0.05,
                this.m_20186_() + normal.f_82480_ * 0.05,
                this.m_20189_() + normal.f_82481_ * 0.05);
    }

    private void registerBounce(ServerLevel serverLevel) {
        bounceCount++;

        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();

        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        DamageSource source = this.m_269291_().m_269264_();

        AABB area = new AABB(
                x - BOUNCE_RADIUS, y - BOUNCE_RADIUS, z - BOUNCE_RADIUS,
                x + BOUNCE_RADIUS, y + BOUNCE_RADIUS, z + BOUNCE_RADIUS);

        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area,
                e -> e != owner);

        int amplifier = Math.min(bounceCount - 1, MAX_SLOW_AMPLIFIER);

        for (LivingEntity target : targets) {
            target.m_6469_(source, BOUNCE_DAMAGE);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_,
                    SLOW_DURATION_TICKS, amplifier, false, true));
        }

        if (bounceCount >= MAX_BOUNCES) {
            this.m_146870_();
        }
    }

    /** Applies horizontal friction while resting on the ground. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_ && this.m_20096_()) {
            // Gentle friction on the ground.
            net.minecraft.world.phys.Vec3 motion = this.m_20184_();
            this.m_20256_(motion.m_82542_(0.9, 1.0, 0.9));
        }
    }
}
