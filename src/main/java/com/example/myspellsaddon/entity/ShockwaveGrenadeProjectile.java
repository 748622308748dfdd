/*
 * A timed bouncing grenade that never damages on contact: each tick counts toward the fuse, and
 * when the fuse runs out the server explodes it once and removes it. Hits only reflect velocity
 * off the struck surface, scaled by the restitution factor. The blast calls a level explosion with
 * no block interaction, spawns a particle burst, then hits every living entity in a cube around it
 * except the owner. The setters only matter if they are called before the fuse is reached.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;
import com.example.myspellsaddon.registry.ModParticles;

import java.util.List;

import net.minecraft.core.particles.SimpleParticleType;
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

/**
 * SHOCKWAVE GRENADE
 *
 * <p>A bouncing grenade that detonates after {@code fuseTicks} ticks, dealing
 * area-of-effect explosion damage and leaving a Shockwave particle effect.
 */
public class ShockwaveGrenadeProjectile extends ThrowableItemProjectile {

    private float damage = 15.0f;
    private float explosionRadius = 3.0f;
    private int fuseTicks = 40;
    private int ticksAlive = 0;
    /**
     * One-shot guard so the blast cannot fire twice even if the entity survives another tick.
     */
    private boolean hasExploded = false;
    private static final float BOUNCE_RESTITUTION = 0.55f;

    public ShockwaveGrenadeProjectile(
            EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public ShockwaveGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.SHOCKWAVE_GRENADE.get(), shooter, level);
    }

    public void setDamage(float damage) { this.damage = damage; }
    public void setExplosionRadius(float radius) { this.explosionRadius = radius; }
    public void setFuseTicks(int ticks) { this.fuseTicks = ticks; }

    @Override
    protected Item m_7881_() {
        return ModItems.SHOCKWAVE_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.06f; // slight arc
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        ticksAlive++;

        // Only the server explodes or damps motion.
        if (!m_9236_().f_46443_) {
            if (ticksAlive >= fuseTicks && !hasExploded) {
                hasExploded = true;
                explode((ServerLevel) m_9236_());
                m_146870_();
            } else if (m_20096_()) {
                // resting on ground — dampen to prevent endless rolling
                Vec3 vel = m_20184_();
                // Horizontal speed shrinks by 10% per grounded tick while vertical is untouched,
                // so after 10 ticks about 35% remains.
                m_20256_(vel.m_82542_(0.9, 1.0, 0.9));
            }
        }
    }

    @Override
    protected void m_6532_(HitResult hitResult) {
        if (hitResult instanceof BlockHitResult blockHit) {
            bounce(blockHit);
        } else if (hitResult instanceof EntityHitResult) {
            // Passing the normalized velocity as the normal reflects the velocity straight back,
            // so an entity hit returns the grenade along its path at 55% speed.
            bounceOffSurface(m_20184_().m_82541_());
        }
        // Intentionally no explosion on impact — waits for fuse
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        // no direct damage on impact; damage comes from the blast
    }

    private void bounce(BlockHitResult blockHit) {
        Vec3 normal = Vec3.m_82528_(blockHit.m_82434_().m_122436_());
        bounceOffSurface(normal);
    }

    private void bounceOffSurface(Vec3 normal) {
        Vec3 vel = m_20184_();
        double d = vel.m_82526_(normal);
        // Reflection v minus 2(v·n)n, then damping. For example, falling (0,-1,0) onto a floor
        // with normal (0,1,0) gives d = -1, reflected (0,1,0), then scaled to (0,0.55,0).
        Vec3 reflected = vel.m_82546_(normal.m_82490_(2.0 * d)).m_82490_(BOUNCE_RESTITUTION);
        m_20256_(reflected);
        // Nudges the grenade 0.05 along the normal so the next tick does not start inside the
        // surface it just hit.
        m_6034_(
                m_20185_() + normal.f_82479_ * 0.05,
                m_20186_() + normal.f_82480_ * 0.05,
                m_20189_() + normal.f_82481_ * 0.05
        );
    }

    private void explode(ServerLevel serverLevel) {
        double x = m_20185_();
        double y = m_20186_();
        double z = m_20189_();

        // Explosion without block interaction
        serverLevel.m_255391_(m_19749_() != null ? m_19749_() : this, x, y, z, explosionRadius, false, Level.ExplosionInteraction.NONE);

        // Shockwave particle burst
        serverLevel.m_8767_(
                (SimpleParticleType) ModParticles.SHOCKWAVE.get(),
                x, y + 0.2, z, 6, 0.3, 0.3, 0.3, 0.0
        );

        // Area damage
        LivingEntity thrower = (m_19749_() instanceof LivingEntity le) ? le : null;
        DamageSource source = m_269291_().m_269036_(this, thrower);
        // The box is a cube, so its corners reach radius times √3 from the centre, farther than a
        // spherical radius.
        AABB area = new AABB(
                x - explosionRadius, y - explosionRadius, z - explosionRadius,
                x + explosionRadius, y + explosionRadius, z + explosionRadius
        );
        // When there is no owner the filter compares against null and keeps every living entity.
        List<LivingEntity> targets = serverLevel.m_6443_(
                LivingEntity.class, area,
                e -> e != m_19749_()
        );
        for (LivingEntity target : targets) {
            target.m_6469_(source, damage);
        }
    }
}
