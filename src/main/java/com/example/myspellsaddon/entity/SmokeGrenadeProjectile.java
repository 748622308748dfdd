/*
 * Throwable projectile that, when its HitResult override runs on a ServerLevel, calls popSmoke and
 * then calls m_146870_ on itself. popSmoke sprays custom smoke particles over a square of
 * half-width impactRadius and adds a small central burst. It then gives two effect instances
 * lasting blindTicks to every LivingEntity in a box around the impact, except whatever m_19749_
 * returns. The two setters change fields that popSmoke reads only at impact, so they must be
 * called before the hit to take effect.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;
import com.example.myspellsaddon.registry.ModParticles;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * SMOKE GRENADE
 *
 * <p>Bursts on impact, spawning a large cloud of smoke that obscures vision.
 * Any entity in the radius except the thrower is given Blindness and Slowness
 * for a short duration.
 * THROWABLE — {@link ModEntities#SMOKE_GRENADE}.
 */
public class SmokeGrenadeProjectile extends ThrowableItemProjectile {

    /**
     * Half-width of both the particle spread and the effect box; the default 3.0 gives a 6 by 6
     * block footprint.
     */
    private double impactRadius = 3.0;
    /**
     * Duration in ticks shared by both effects; 100 ticks is five seconds at Minecraft's usual 20
     * ticks per second.
     */
    private int blindTicks = 100;

    public SmokeGrenadeProjectile(
            EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public SmokeGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.SMOKE_GRENADE.get(), shooter, level);
    }

    public void setImpactRadius(double r) { this.impactRadius = r; }
    public void setBlindTicks(int ticks) { this.blindTicks = ticks; }

    @Override
    protected Item m_7881_() {
        return ModItems.SMOKE_GRENADE.get();
    }

    @Override
    protected void m_6532_(HitResult hitResult) {
        super.m_6532_(hitResult);
        // popSmoke needs a ServerLevel, so this branch casts the level and runs only when f_46443_
        // is false; m_146870_ follows the smoke so the burst happens once.
        if (!m_9236_().f_46443_) {
            popSmoke((ServerLevel) m_9236_());
            m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
    }

    private void popSmoke(ServerLevel serverLevel) {
        double x = m_20185_();
        double y = m_20186_();
        double z = m_20189_();

        // Custom smoke cloud
        for (int i = 0; i < 28; i++) {
            // Horizontal offsets span minus to plus impactRadius around the impact, while height
            // only goes upward; for a draw of 0.9 with radius 3.0 the offset is (0.9 - 0.5) * 3.0
            // * 2 = 2.4 blocks.
            double ox = (f_19796_.m_188500_() - 0.5) * impactRadius * 2;
            double oy = f_19796_.m_188500_() * 1.8;
            double oz = (f_19796_.m_188500_() - 0.5) * impactRadius * 2;
            serverLevel.m_8767_(
                    (SimpleParticleType) ModParticles.CUSTOM_SMOKE.get(),
                    x + ox, y + oy, z + oz,
                    1, 0, 0.02, 0, 0.01
            );
        }
        // Burst for denser centre
        serverLevel.m_8767_(
                ParticleTypes.f_123759_,
                x, y + 0.2, z, 8, 0.2, 0.1, 0.2, 0.02
        );

        // Apply Blindness and Slowness to nearby entities
        AABB area = new AABB(
                x - impactRadius, y - 1, z - impactRadius,
                x + impactRadius, y + 2.5, z + impactRadius
        );
        // The box reaches 1 block below to 2.5 above the impact height, and no distance check
        // follows, so entities in the corners of the square are affected too.
        List<LivingEntity> nearby = serverLevel.m_6443_(
                LivingEntity.class, area,
                e -> e != m_19749_()
        );
        for (LivingEntity target : nearby) {
            // Both effects last blindTicks; the first uses amplifier 0 and the second amplifier 1,
            // one level stronger.
            target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, blindTicks, 0, false, true));
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, blindTicks, 1, false, true));
        }
    }
}
