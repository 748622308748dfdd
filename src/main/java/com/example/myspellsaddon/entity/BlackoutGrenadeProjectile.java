package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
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
 * Blackout Grenade - thrown like a normal grenade but it
 * doesn't stop on impact. It bounces. Pops after 1.5s with
 * a loud bang that blinds anyone near it except the thrower.
 */
public class BlackoutGrenadeProjectile
        extends ThrowableItemProjectile {

    private static final int FUSE_TICKS = 30; // 1.5 sec
    private static final float RADIUS = 6.0f; // 12 block diameter
    private static final int BLIND_DURATION_TICKS = 80; // 4 sec

    private int ticksAlive = 0;
    private boolean hasPopped = false;

    // Bounce dampening: how much speed survives each bounce.
    private static final float BOUNCE_RESTITUTION = 0.55f;

    public BlackoutGrenadeProjectile(
            EntityType<? extends ThrowableItemProjectile> type,
            Level level) {
        super(type, level);
    }

    public BlackoutGrenadeProjectile(
            Level level, LivingEntity shooter) {
        super(ModEntities.BLACKOUT_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.BLACKOUT_GRENADE.get();
    }

    // Gravity applied each tick while in flight.
    @Override
    protected float m_7139_() {
        return 0.06F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        ticksAlive++;
        if (m_9236_().f_46443_) return;

        if (ticksAlive >= FUSE_TICKS && !hasPopped) {
            hasPopped = true;
            pop((ServerLevel) m_9236_());
            m_146870_();
            return;
        }

        // Slow down horizontal motion when rolling on the
        // ground so the grenade settles instead of rolling
        // forever. Only damp horizontal so vertical bounce
        // still works.
        if (m_20096_()) {
            Vec3 motion = m_20184_();
            m_20256_(motion.m_82542_(0.9, 1.0, 0.9));
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Reflect the velocity off whatever we hit.
        if (result instanceof BlockHitResult blockHit) {
            bounce(blockHit);
        } else if (result instanceof EntityHitResult) {
            // Bounce off an entity - reverse the velocity so it
            // doesn't stick to mobs.
            bounceOffSurface(m_20184_().m_82541_());
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // Entity bounces are handled in m_6532_.
    }

    private void bounce(BlockHitResult blockHit) {
        Vec3 normal = Vec3.m_82528_(blockHit.m_82434_().m_122436_());
        bounceOffSurface(normal);
    }

    private void bounceOffSurface(Vec3 normal) {
        Vec3 velocity = m_20184_();
        // Reflect velocity across the normal plane. Formula:
        // v - 2*(v·n)*n
        double dot = velocity.m_82526_(normal);
        Vec3 reflected = velocity.m_82546_(
                normal.m_82490_(2.0 * dot));
        // Apply restitution (energy loss each bounce).
        reflected = reflected.m_82490_(BOUNCE_RESTITUTION);
        m_20256_(reflected);
        // Nudge slightly off the surface to avoid re-hitting
        // the same block next tick.
        m_6034_(
                m_20185_() + normal.f_82479_ * 0.05,
                m_20186_() + normal.f_82480_ * 0.05,
                m_20189_() + normal.f_82481_ * 0.05
        );
    }

    private void pop(ServerLevel serverLevel) {
        double x = m_20185_();
        double y = m_20186_();
        double z = m_20189_();
        // Bang at the grenade's position.
        serverLevel.m_6263_(null, x, y, z,
                SoundEvents.f_12557_,
                SoundSource.PLAYERS,
                1.0F, 0.4F);
        LivingEntity owner = m_19749_() instanceof LivingEntity le ? le : null;
        AABB area = new AABB(x - RADIUS, y - RADIUS, z - RADIUS,
                x + RADIUS, y + RADIUS, z + RADIUS);
        List<LivingEntity> targets = serverLevel.m_6443_(
                LivingEntity.class, area, e -> e != owner);
        for (LivingEntity target : targets) {
            target.m_7292_(new MobEffectInstance(
                    MobEffects.f_19610_, BLIND_DURATION_TICKS, 0,
                    false, true));
        }
    }
}
