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

// Plants on impact and grows over GROWTH_TICKS, then bursts, damaging everything within FINAL_RADIUS.
public class SeedGrenadeProjectile extends ThrowableItemProjectile {

    private static final int GROWTH_TICKS = 50;
    private static final float START_RADIUS = 0.5f; // blocks — starts as a small ring right after planting
    private static final float FINAL_RADIUS = 4.0f; // blocks — final burst radius
    private static final float DAMAGE = 70.0f;

    /**
     * A negative value is the only sign the seed is still in flight.
     */
    private int ticksSincePlanted = -1; // -1 = not yet planted
    private boolean hasBurst = false;
    private Vec3 plantedPos;

    public SeedGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public SeedGrenadeProjectile(Level level, LivingEntity thrower) {
        super(ModEntities.SEED_GRENADE.get(), thrower, level);
    }

    @Override
    protected net.minecraft.world.item.Item m_7881_() {
        return ModItems.SEED_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.05F;
    }

    @Override
    protected void m_6532_(HitResult result) {
        // Only the first impact plants; later hits leave the stored position alone.
        super.m_6532_(result);
        // Absorb the impact: plant the seed instead of breaking.
        if (ticksSincePlanted < 0) {
            ticksSincePlanted = 0;
            plantedPos = this.m_20182_();
            this.m_20256_(Vec3.f_82478_);
            // Stops further collisions, so m_6532_ is not re-entered while planted.
            this.f_19794_ = true;
        }
    }

    @Override
    public void m_8119_() {
        if (ticksSincePlanted < 0) {
            super.m_8119_(); // still flying
            return;
        }

        // Planted: hold position and show the growing ring.
        this.m_6034_(plantedPos.f_82479_, plantedPos.f_82480_, plantedPos.f_82481_);

        // The position is held on both sides, but ticksSincePlanted only advances on the server.
        if (this.m_9236_().f_46443_) {
            return; // particles and the burst run server-side
        }
        ServerLevel level = (ServerLevel) this.m_9236_();
        spawnGrowthParticles(level);

        // ticksSincePlanted starts at 0 on impact, so the burst fires on the 51st server tick
        // after planting.
        if (ticksSincePlanted >= GROWTH_TICKS && !hasBurst) {
            hasBurst = true;
            burst(level);
            this.m_146870_();
        }
        ticksSincePlanted++;
    }

    // Every 4 ticks, a ring of 8 particles whose radius grows linearly from START_RADIUS to FINAL_RADIUS.
    private void spawnGrowthParticles(ServerLevel level) {
        // Rings appear at 0, 4, ..., 48. Tick 50 is not a multiple of 4, so the burst tick shows
        // no ring.
        if (ticksSincePlanted % 4 != 0) {
            return;
        }
        double fraction = Math.min(1.0, ticksSincePlanted / (double) GROWTH_TICKS);
        // Example: tick 24 gives fraction 0.48 and radius 0.5 + 3.5 * 0.48 = 2.18 blocks.
        double radius = START_RADIUS + (FINAL_RADIUS - START_RADIUS) * fraction;
        for (int i = 0; i < 8; i++) {
            double angle = (2.0 * Math.PI / 8) * i;
            double px = plantedPos.f_82479_ + Math.cos(angle) * radius;
            double pz = plantedPos.f_82481_ + Math.sin(angle) * radius;
            level.m_8767_(ParticleTypes.f_123748_, px, plantedPos.f_82480_ + 0.2, pz, 1, 0.0, 0.02, 0.0, 0.0);
        }
    }

    private void burst(ServerLevel level) {
        double bx = plantedPos.f_82479_, by = plantedPos.f_82480_, bz = plantedPos.f_82481_;

        LivingEntity shooter = this.m_19749_() instanceof LivingEntity le ? le : null;
        DamageSource source = this.m_269291_().m_269036_(this, shooter);
        // A cube, not a sphere: entities near its corners, up to about 6.9 blocks away, are still
        // hit.
        AABB box = new AABB(bx - FINAL_RADIUS, by - FINAL_RADIUS, bz - FINAL_RADIUS,
                bx + FINAL_RADIUS, by + FINAL_RADIUS, bz + FINAL_RADIUS);
        // With no living shooter the filter excludes nothing.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box, e -> e != shooter);
        for (LivingEntity target : targets) {
            target.m_6469_(source, DAMAGE);
        }

        // ExplosionInteraction.NONE leaves terrain untouched; the explosion's source entity is not hit by it.
        level.m_255391_(shooter != null ? shooter : this, bx, by, bz, 4.0f, false, Level.ExplosionInteraction.NONE);
    }
}
