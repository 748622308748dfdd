/*
 * Thrown grenade that, when it hits anything, scatters fiery smoke around the impact point. It
 * also sets every living entity in a cube around that point on fire, except the thrower, gives
 * each a burn effect, and then removes itself. The hit handler runs the base hit logic first and
 * returns early on the client, so only the server spawns particles and applies damage. It then
 * passes the server level to burst, which reads the grenade's current position before doing
 * anything else.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;
import com.example.myspellsaddon.registry.ModMobEffects;
import com.example.myspellsaddon.registry.ModParticles;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;

/**
 * 화염병(Molotov): 착탄 지점 범위에 화염 연기를 퍼뜨린다.
 * 타격 시 주변 엔티티에 불을 붙이고 화염 지속 효과를 적용한다.
 */
public class MolotovGrenadeProjectile extends ThrowableItemProjectile {
    /**
     * Half the side of the affected cube and of the particle spread, so both cover 6 blocks
     * across, centred on the impact.
     */
    private static final double IMPACT_RADIUS = 3.0D;
    private static final int BURN_DURATION_TICKS = 60; // 3초

    public MolotovGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public MolotovGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.MOLOTOV_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.MOLOTOV_GRENADE.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (m_9236_().f_46443_) return;
        burst((ServerLevel) m_9236_());
        m_146870_();
    }

    private void burst(ServerLevel serverLevel) {
        double x = m_20185_();
        double y = m_20186_();
        double z = m_20189_();

        for (int i = 0; i < 24; i++) {
            double ox = (f_19796_.m_188500_() - 0.5D) * IMPACT_RADIUS * 2.0D;
            // Smoke only rises, from 0 to 1.4 blocks above the impact, while x and z spread from
            // -3 to +3; for example, a random 0.75 gives an x offset of (0.75 - 0.5) * 6 = 1.5.
            double oy = f_19796_.m_188500_() * 1.4D;
            double oz = (f_19796_.m_188500_() - 0.5D) * IMPACT_RADIUS * 2.0D;
            serverLevel.m_8767_(
                    (SimpleParticleType) ModParticles.FIERY_SMOKE.get(),
                    x + ox,
                    y + oy,
                    z + oz,
                    1,
                    0.0D,
                    0.0D,
                    0.0D,
                    0.0D
            );
        }

        // With a null owner the filter below compares each entity against null and accepts all of
        // them, so the grenade then burns everyone in range.
        LivingEntity owner = m_19749_() instanceof LivingEntity le ? le : null;
        AABB area = new AABB(
                x - IMPACT_RADIUS, y - IMPACT_RADIUS, z - IMPACT_RADIUS,
                x + IMPACT_RADIUS, y + IMPACT_RADIUS, z + IMPACT_RADIUS
        );
        for (LivingEntity target : serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner)) {
            // Fire is set in seconds and the effect in ticks; both come to 3 seconds at 20 ticks
            // per second, and the effect is added at amplifier 0 with visible particles.
            target.m_20254_(3);
            target.m_7292_(new MobEffectInstance(ModMobEffects.MOLOTOV_BURN.get(), BURN_DURATION_TICKS, 0, false, true));
        }
    }
}
