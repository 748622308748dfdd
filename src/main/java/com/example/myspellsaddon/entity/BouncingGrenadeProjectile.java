/*
 * Grenade that bounces off blocks and entities, losing speed on each bounce, then explodes once
 * its fuse count runs out. m_8119_ raises ticksAlive on each call; when it reaches fuseTicks, it
 * calls explode and then m_146870_. m_6532_ sends block and entity hits into bounceOffSurface.
 * explode sets off a level explosion and then, on its own, deals flat damage to living entities in
 * a cube around the grenade. It reads damage and explosionRadius only when it fires, so the
 * setters take effect only if called before then.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.List;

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

public class BouncingGrenadeProjectile extends ThrowableItemProjectile {
    private float damage = 15.0f;
    private float explosionRadius = 3.0f;
    private int fuseTicks = 40;
    private int ticksAlive = 0;
    /**
     * Set before explode runs, so no later call of m_8119_ can set off a second explosion.
     */
    private boolean hasExploded = false;

    /**
     * Share of speed kept after each bounce.
     */
    private static final float BOUNCE_RESTITUTION = 0.55f;

    public BouncingGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public BouncingGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.BOUNCING_GRENADE.get(), shooter, level);
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public void setExplosionRadius(float radius) {
        this.explosionRadius = radius;
    }

    public void setFuseTicks(int ticks) {
        this.fuseTicks = ticks;
    }

    @Override
    protected Item m_7881_() {
        return ModItems.CONTACT_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.06f;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        ticksAlive++;

        // Fuse and slowdown run only while f_46443_ is false; the ServerLevel cast passed to
        // explode depends on this check.
        if (!this.m_9236_().f_46443_) {
            // With the default of 40, the explosion comes on the 40th call; a fuseTicks of zero or
            // below fires on the first call.
            if (ticksAlive >= fuseTicks && !hasExploded) {
                hasExploded = true;
                explode((ServerLevel) this.m_9236_());
                this.m_146870_();
                return;
            }

            if (this.m_20096_()) {
                Vec3 motion = this.m_20184_();
                // Scales x and z by 0.9 on each call while m_20096_() holds, leaving y as it is; a
                // horizontal speed of 0.5 falls to about 0.24 after seven calls.
                this.m_20256_(motion.m_82542_(0.9, 1.0, 0.9));
            }
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        if (result instanceof BlockHitResult blockHit) {
            bounce(blockHit);
        } else if (result instanceof EntityHitResult) {
            // An entity hit has no face normal, so a vector taken from the current motion through
            // m_82541_ takes its place in the reflection.
            bounceOffSurface(this.m_20184_().m_82541_());
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
    }

    private void bounce(BlockHitResult blockHit) {
        // Normal of the block face that was hit.
        Vec3 normal = Vec3.m_82528_(blockHit.m_82434_().m_122436_());
        bounceOffSurface(normal);
    }

    // Reflects the velocity about the given normal, damps it and nudges the grenade off the surface
    private void bounceOffSurface(Vec3 normal) {
        Vec3 velocity = this.m_20184_();
        double dot = velocity.m_82526_(normal);
        // Formula v - 2(v·n)n, then scaled by 0.55: velocity (0.4, -0.6, 0) striking a face with
        // normal (0, 1, 0) gives dot -0.6, reflects to (0.4, 0.6, 0) and leaves at (0.22, 0.33,
        // 0).
        Vec3 reflected = velocity.m_82546_(normal.m_82490_(2.0 * dot)).m_82490_(BOUNCE_RESTITUTION);
        this.m_20256_(reflected);
        this.m_6034_(this.m_20185_() + normal.f_82479_ * 0.05, this.m_20186_() + normal.f_82480_ * 0.05, this.m_20189_() + normal.f_82481_ * 0.05);
    }

    private void explode(ServerLevel serverLevel) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();

        // The explosion is credited to the owner when there is one, else to the grenade;
        // ExplosionInteraction.NONE leaves blocks in place.
        serverLevel.m_255391_(this.m_19749_() != null ? this.m_19749_() : this, x, y, z, explosionRadius, false, Level.ExplosionInteraction.NONE);

        LivingEntity owner = this.m_19749_() instanceof LivingEntity livingOwner ? livingOwner : null;
        DamageSource source = this.m_269291_().m_269036_(this, owner);

        // A cube and not a sphere: a radius of 3 gives a 6×6×6 box, so entities in its corners, up
        // to about 5.2 blocks away, are still hit.
        AABB area = new AABB(
            x - explosionRadius, y - explosionRadius, z - explosionRadius,
            x + explosionRadius, y + explosionRadius, z + explosionRadius
        );
        // Only the owner is left out; if m_19749_() is null, nothing is filtered. Each target
        // takes the full damage whatever its distance.
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, e -> e != this.m_19749_());
        for (LivingEntity target : targets) {
            target.m_6469_(source, damage);
        }
    }
}
