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
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Overcharge grenade — sticks where it lands, charges up over a fuse and
 * then detonates, damaging every living entity in the blast area.
 */
public class OverchargeGrenadeProjectile extends ThrowableItemProjectile {

    /**
     * The fuse counts planted ticks only, so flight time never shortens it.
     */
    private static final int FUSE_TICKS = 100;   // 5 seconds of charging
    private static final float MIN_RADIUS = 3.0f;
    private static final float MAX_RADIUS = 6.0f;
    private static final float FULL_FUSE_DAMAGE = 180.0f;

    private int ticksAlive = 0;
    private boolean hasExploded = false;
    private Vec3 landedPos;

    public OverchargeGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public OverchargeGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.OVERCHARGE_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.OVERCHARGE_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        // Still matters while in flight, but locked after impact.
        return 0.06f;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // It sticks. Freeze it in place once it first lands.
        if (landedPos == null) {
            landedPos = this.m_20182_();
            this.m_20256_(Vec3.f_82478_);
            this.f_19794_ = true; // no collision physics while planted
        }
    }

    @Override
    public void m_8119_() {
        // While still in flight behave like a normal thrown projectile.
        if (landedPos == null) {
            super.m_8119_();
            return;
        }

        // Stay planted; keep nothing moving.
        this.m_6034_(landedPos.f_82479_, landedPos.f_82480_, landedPos.f_82481_);
        // Counted before the client return, but only the server acts on it.
        ticksAlive++;

        // Particles, the blast and removal happen only on the server.
        if (this.m_9236_().f_46443_) return;
        ServerLevel level = (ServerLevel) this.m_9236_();

        // Charge-up visuals: expanding ring as the fuse burns.
        spawnGrowthParticles(level);

        // hasExploded stops a second blast if the entity ticks again before it is removed.
        if (ticksAlive >= FUSE_TICKS && !hasExploded) {
            hasExploded = true;
            explode(level);
            this.m_146870_();
        }
    }

    private float currentRadius() {
        // Clamped at 1, so the radius stops growing once the fuse ends. For example, ticksAlive 50
        // gives progress 0.5 and a radius of 4.5.
        double fuseProgress = Math.min(1.0, ticksAlive / (double) FUSE_TICKS);
        return (float) (MIN_RADIUS + (MAX_RADIUS - MIN_RADIUS) * fuseProgress);
    }

    private void spawnGrowthParticles(ServerLevel level) {
        // One ring every 5 ticks, so 20 rings over the full fuse.
        if (ticksAlive % 5 != 0) return;
        float r = currentRadius();
        // A rotating ring of particles that expands as the fuse charges.
        for (int i = 0; i < 6; i++) {
            // Six points 60 degrees apart, and the ring turns 0.5 rad between spawns.
            double ang = (Math.PI / 3.0) * i + ticksAlive * 0.1;
            // The ring is drawn at half the radius: 1.5 blocks at landing, 3 at full charge.
            double px = landedPos.f_82479_ + Math.cos(ang) * r * 0.5;
            double pz = landedPos.f_82481_ + Math.sin(ang) * r * 0.5;
            level.m_8767_(ParticleTypes.f_123797_, px, landedPos.f_82480_ + 0.3, pz, 1, 0, 0.01, 0, 0);
        }
    }

    private void explode(ServerLevel level) {
        // The blast always uses the full radius, whatever the fuse reached.
        float r = MAX_RADIUS;
        double x = landedPos.f_82479_;
        double y = landedPos.f_82480_;
        double z = landedPos.f_82481_;

        // Flash + sound via a non-fire ExplosionInteraction (no block damage).
        level.m_255391_(this.m_19749_() != null ? this.m_19749_() : this, x, y, z, r, false, Level.ExplosionInteraction.NONE);

        // With no living owner this is null, and the filter below then excludes nobody.
        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        DamageSource src = this.m_269291_().m_269036_(this, owner);

        // Flat damage to everything in the blast box except the thrower.
        AABB box = new AABB(x - r, y - r, z - r, x + r, y + r, z + r);
        // The box is a 12-block cube, so entities near its corners, up to about 10.4 blocks away,
        // are hit too. Every target takes the same damage at any distance.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box, e -> e != owner);

        for (LivingEntity target : targets) {
            target.m_6469_(src, FULL_FUSE_DAMAGE);
        }
    }
}
