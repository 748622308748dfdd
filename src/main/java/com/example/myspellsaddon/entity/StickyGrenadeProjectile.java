/*
 * Grenade that counts its m_8119_ calls from launch and explodes once ticksAlive reaches
 * fuseTicks, whether it is still flying or stuck. Its first server-side hit on a living entity or
 * a block makes it stick. When stuck to an entity, it follows that entity at a fixed offset, and
 * it explodes early if that entity dies. The explosion does no block damage and damages the living
 * entities in a cube around it, except the owner.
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

public class StickyGrenadeProjectile extends ThrowableItemProjectile {

    /**
     * These defaults are read when the grenade explodes, so a setter only takes effect if it is
     * called before then. A fuse set at or below ticksAlive makes the grenade explode on the next
     * call.
     */
    private float damage = 15f;
    private float explosionRadius = 3.0f;
    private int fuseTicks = 50;

    private int ticksAlive = 0;
    private boolean hasExploded = false;
    private boolean stuck = false;
    private LivingEntity stuckToEntity = null;
    private Vec3 stuckOffset = Vec3.f_82478_;

    public StickyGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public StickyGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.STICKY_GRENADE.get(), shooter, level);
    }

    public void setDamage(float damage) { this.damage = damage; }
    public void setExplosionRadius(float radius) { this.explosionRadius = radius; }
    public void setFuseTicks(int ticks) { this.fuseTicks = ticks; }

    @Override
    protected Item m_7881_() {
        return ModItems.STICKY_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.05f;
    }

    @Override
    public void m_8119_() {
        if (!stuck) {
            // The fuse keeps counting in flight, so a grenade that never hits anything still
            // explodes when ticksAlive reaches fuseTicks.
            super.m_8119_();
        } else {
            // Hold position while stuck
            this.m_20256_(Vec3.f_82478_);

            if (stuckToEntity != null) {
                if (stuckToEntity.m_6084_()) {
                    this.m_6034_(
                            stuckToEntity.m_20185_() + stuckOffset.f_82479_,
                            stuckToEntity.m_20186_() + stuckOffset.f_82480_,
                            stuckToEntity.m_20189_() + stuckOffset.f_82481_
                    );
                } else {
                    // Anchor died: detonate immediately
                    ticksAlive = fuseTicks;
                }
            }
            // super.m_8119_ is skipped while stuck, so f_19797_ is advanced here instead.
            this.f_19797_++;
        }

        // Runs on both sides, but only the server explodes. After the anchor dies, ticksAlive
        // becomes fuseTicks + 1 here, so the grenade explodes in this same call at the anchor's
        // last position.
        ticksAlive++;

        if (!this.m_9236_().f_46443_ && ticksAlive >= fuseTicks && !hasExploded) {
            // Set before the explosion so that a later call cannot make it explode a second time.
            hasExploded = true;
            explode((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        // super.m_6532_ is not called. A hit on a non-living entity matches neither branch, so the
        // grenade keeps flying.
        if (this.m_9236_().f_46443_ || stuck) return;

        if (result instanceof EntityHitResult entityHit && entityHit.m_82443_() instanceof LivingEntity target) {
            attachToEntity(target);
        } else if (result instanceof BlockHitResult) {
            attachToBlock();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) { }

    private void attachToEntity(LivingEntity target) {
        stuck = true;
        stuckToEntity = target;
        // The grenade's offset from the target, which m_8119_ adds back to the target's position
        // on every call.
        stuckOffset = this.m_20182_().m_82546_(target.m_20182_());
        // Stop all motion; m_8119_ holds the position from now on
        this.m_20256_(Vec3.f_82478_);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    private void attachToBlock() {
        // With no anchor, m_8119_ only zeroes the motion, so the grenade stays where it hit.
        stuck = true;
        stuckToEntity = null;
        // Stop all motion; m_8119_ holds the position from now on
        this.m_20256_(Vec3.f_82478_);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    private void explode(ServerLevel serverLevel) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();

        serverLevel.m_255391_(this.m_19749_() != null ? this.m_19749_() : this, x, y, z, explosionRadius, false, Level.ExplosionInteraction.NONE);

        LivingEntity owner = this.m_19749_() instanceof LivingEntity e ? e : null;
        DamageSource source = this.m_269291_().m_269036_(this, owner);
        AABB area = new AABB(x - explosionRadius, y - explosionRadius, z - explosionRadius,
                             x + explosionRadius, y + explosionRadius, z + explosionRadius);
        // Filters against m_19749_() directly. When that is null, every living entity in the cube
        // of half-width explosionRadius takes damage, 15 by default.
        List<LivingEntity> nearby = serverLevel.m_6443_(LivingEntity.class, area, e -> e != this.m_19749_());
        for (LivingEntity target : nearby) {
            target.m_6469_(source, damage);
        }
    }
}
