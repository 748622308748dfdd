/*
 * Drives a projectile that never flies on its own. Each m_8119_ call bumps ticksAlive; when
 * f_46443_ is false it zeroes velocity and keeps the entity hidden until VANISH_TICKS calls have
 * passed. teleportForward then jumps it up to TELEPORT_DISTANCE along launchDirection, stopping at
 * the first block the clip reports. After FUSE_AFTER_ARRIVE more calls, explode runs once and
 * m_146870_ is called. The hit callbacks are empty, so contact never cuts this sequence short.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class LongbowGrenadeProjectile extends ThrowableItemProjectile {

    private static final int VANISH_TICKS = 4;
    private static final int FUSE_AFTER_ARRIVE = 16;
    private static final double TELEPORT_DISTANCE = 20.0;

    private float damage = 18.0F;
    private float explosionRadius = 3.0F;
    private int ticksAlive = 0;
    private boolean hasTeleported = false;
    private boolean hasExploded = false;
    /**
     * If setLaunchDirection is never called, teleportForward scales this default by
     * TELEPORT_DISTANCE.
     */
    private Vec3 launchDirection = Vec3.f_82478_;

    public LongbowGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public LongbowGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.LONGBOW_GRENADE.get(), shooter, level);
    }

    public void setDamage(float damage) {
        this.damage = damage;
    }

    public void setExplosionRadius(float radius) {
        this.explosionRadius = radius;
    }

    public void setLaunchDirection(Vec3 direction) {
        // Stored as returned by m_82541_; teleportForward multiplies it by TELEPORT_DISTANCE to
        // get the jump end point.
        this.launchDirection = direction.m_82541_();
    }

    @Override
    protected Item m_7881_() {
        return ModItems.LONGBOW_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.0F;
    }

    @Override
    public void m_8119_() {
        this.ticksAlive++;

        // ticksAlive counts on both kinds of level, but everything below, including the
        // ServerLevel casts, runs only when f_46443_ is false.
        if (this.m_9236_().f_46443_) {
            return;
        }

        if (!hasTeleported) {
            // No natural motion. Hide the model and snap to the teleport point after VANISH_TICKS.
            this.m_6842_(true);
            this.m_20256_(Vec3.f_82478_);
            // ticksAlive is already incremented, so the jump happens on the fourth call.
            if (this.ticksAlive >= VANISH_TICKS) {
                teleportForward((ServerLevel) this.m_9236_());
            }
            return;
        }

        // At the teleport point. Hold still, then explode after the fuse.
        this.m_20256_(Vec3.f_82478_);
        // Fires when ticksAlive reaches 4 + 16 = 20; hasExploded stops a second blast if this runs
        // again before removal takes effect.
        if (this.ticksAlive >= VANISH_TICKS + FUSE_AFTER_ARRIVE && !hasExploded) {
            hasExploded = true;
            explode((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    @Override
    protected void m_6532_(HitResult result) {}

    @Override
    protected void m_5790_(EntityHitResult result) {}

    private void teleportForward(ServerLevel serverLevel) {
        // Set first so the next call takes the fuse branch instead of jumping again.
        this.hasTeleported = true;
        this.m_6842_(false);

        Vec3 from = this.m_20182_();
        Vec3 to = from.m_82549_(launchDirection.m_82490_(TELEPORT_DISTANCE));
        ClipContext clipContext = new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this);
        BlockHitResult hit = serverLevel.m_45547_(clipContext);
        // A clear path lands the full 20 blocks away; a wall 7 blocks ahead lands at the reported
        // hit point, about 7 away.
        Vec3 destination = (hit.m_6662_() == HitResult.Type.MISS) ? to : hit.m_82450_();

        this.m_6034_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
        serverLevel.m_8767_(ParticleTypes.f_123760_, destination.f_82479_, destination.f_82480_ + 0.3,
                destination.f_82481_, 12, 0.2, 0.2, 0.2, 0.05);
        serverLevel.m_6263_(null, destination.f_82479_, destination.f_82480_, destination.f_82481_,
                SoundEvents.f_11852_, SoundSource.PLAYERS, 0.8F, 1.3F);
    }

    private void explode(ServerLevel serverLevel) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();

        // The m_255391_ call gets the owner when one exists, else this entity; the damage below is
        // applied separately from it.
        serverLevel.m_255391_(this.m_19749_() != null ? this.m_19749_() : this, x, y, z, this.explosionRadius, false, Level.ExplosionInteraction.NONE);

        // owner is null when m_19749_ is not a LivingEntity, and the damage source is still built
        // with that null.
        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        DamageSource source = this.m_269291_().m_269036_(this, owner);

        // A cube, not a sphere: with the default radius 3.0 it spans 6 blocks per side around the
        // current position.
        AABB area = new AABB(x - explosionRadius, y - explosionRadius, z - explosionRadius,
                x + explosionRadius, y + explosionRadius, z + explosionRadius);
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area,
                e -> e != this.m_19749_());
        for (LivingEntity target : targets) {
            // Every target gets the full damage value regardless of its distance from the centre.
            target.m_6469_(source, this.damage);
        }
    }
}
