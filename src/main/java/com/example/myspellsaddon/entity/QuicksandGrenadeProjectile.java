/*
 * Turns a thrown projectile into a delayed area root. While ticksSinceLanded is -1 the inherited
 * flight runs; m_6532_ records the first hit position and zeroes motion, and after that m_8119_
 * pins the entity there and counts up. When the count reaches ARM_TICKS on the server, burst
 * scatters particles and gives FROZEN to every living entity in a cube around the landing point
 * except the owner, then the projectile removes itself.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;
import com.example.myspellsaddon.registry.ModMobEffects;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;

/**
 * Quicksand Grenade: sticks to the ground on impact and bursts after a short delay,
 * rooting all enemies caught in its radius.
 */
public class QuicksandGrenadeProjectile extends ThrowableItemProjectile {

    /**
     * Half the side of the cube searched in burst, so the area is 10 blocks across, and its
     * corners, about 8.7 blocks from the centre, still count.
     */
    private static final float RADIUS = 5.0F;
    /** Ticks between impact and the burst of the puddle. */
    private static final int ARM_TICKS = 20;
    /** Duration of the Frozen (root) effect applied to caught enemies. */
    private static final int ROOT_DURATION_TICKS = 60;

    /**
     * -1 marks the projectile as still in flight; both m_6532_ and m_8119_ branch on this value
     * being negative.
     */
    private int ticksSinceLanded = -1;
    private boolean hasBurst = false;
    private net.minecraft.world.phys.Vec3 landedPos;

    public QuicksandGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public QuicksandGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.QUICKSAND_GRENADE.get(), shooter, level);
    }

    @Override
    protected net.minecraft.world.item.Item m_7881_() {
        return ModItems.QUICKSAND_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.05F;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Only the first hit records a landing, so later hits keep the original position and
        // count.
        if (ticksSinceLanded < 0) {
            this.ticksSinceLanded = 0;
            this.landedPos = this.m_20182_();
            this.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
            this.f_19794_ = true;
        }
    }

    @Override
    public void m_8119_() {
        if (ticksSinceLanded < 0) {
            super.m_8119_();
            return;
        }
        // Re-applied on each call so the landed grenade stays at the impact point.
        this.m_6034_(landedPos.f_82479_, landedPos.f_82480_, landedPos.f_82481_);

        if (this.m_9236_().f_46443_) return;

        // Landing sets the count to 0 and each server call adds one after this check, so the burst
        // fires on the call that reads 20, the 21st after landing.
        if (ticksSinceLanded >= ARM_TICKS && !hasBurst) {
            hasBurst = true;
            burst((ServerLevel) this.m_9236_());
            this.m_146870_();
        }

        ticksSinceLanded++;
    }

    private void burst(ServerLevel serverLevel) {
        double x = landedPos.f_82479_;
        double y = landedPos.f_82480_;
        double z = landedPos.f_82481_;

        // Particle burst scattered across the radius.
        for (int i = 0; i < 20; i++) {
            // For a value r between 0 and 1, (r - 0.5) * RADIUS * 2 gives an offset from -5 to +5
            // blocks, spreading particles over the square footprint.
            double ox = (this.f_19796_.m_188500_() - 0.5) * RADIUS * 2.0;
            double oz = (this.f_19796_.m_188500_() - 0.5) * RADIUS * 2.0;
            serverLevel.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123757_,
                    x + ox, y + 0.1, z + oz,
                    1, 0.0, 0.0, 0.0, 0.0);
        }

        // With no living owner this is null, and the filter below then excludes nobody.
        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        AABB area = new AABB(
                x - RADIUS, y - RADIUS, z - RADIUS,
                x + RADIUS, y + RADIUS, z + RADIUS);

        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area,
                e -> e != owner);
        for (LivingEntity target : targets) {
            target.m_7292_(new MobEffectInstance(ModMobEffects.FROZEN.get(), ROOT_DURATION_TICKS, 0, false, true));
        }
    }
}
