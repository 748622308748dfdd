/*
 * Grenade that, on any server-side hit, spawns 24 needle pellets at its own position and then
 * removes itself. It sends the pellets outward at 1.2 blocks per tick in directions spread evenly
 * over a sphere. Each pellet carries the grenade's living owner, or none, so the pellet's damage
 * is credited to the thrower.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Needle Pod Grenade: 충돌 시 구체 방향으로 고르게 퍼지는 24개의 근거리 낱발을 발사.
 */
public class NeedlePodGrenadeProjectile extends ThrowableItemProjectile {
    private static final int PELLET_COUNT = 24;
    private static final double PELLET_SPEED = 1.2D;

    public NeedlePodGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public NeedlePodGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.NEEDLE_POD_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.NEEDLE_POD_GRENADE.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (m_9236_().f_46443_) return;
        burst((ServerLevel) m_9236_());
        m_146870_();
    }

    private void burst(ServerLevel serverLevel) {
        LivingEntity owner = m_19749_() instanceof LivingEntity le ? le : null;
        Vec3 center = m_20182_();

        // 구체 표면 피보나치 샘플링으로 균일 방사
        double goldenAngle = Math.PI * (3.0D - Math.sqrt(5.0D));
        for (int i = 0; i < PELLET_COUNT; i++) {
            // y steps evenly from 1 down to -1 over the 24 pellets with divisor 23; for example, i
            // = 1 gives y = 1 - 2/23 ≈ 0.913. radiusAtY keeps each direction a unit vector, and
            // the max with zero guards against rounding when y*y slightly exceeds 1.
            double y = 1.0D - (i / (double) (PELLET_COUNT - 1)) * 2.0D;
            double radiusAtY = Math.sqrt(Math.max(0.0D, 1.0D - y * y));
            // Turning each pellet by the golden angle, about 2.40 radians, keeps neighbouring
            // latitudes from lining up, so the directions cover the sphere without clustering. The
            // first pellet points straight up and the last straight down.
            double theta = goldenAngle * i;
            double x = Math.cos(theta) * radiusAtY;
            double z = Math.sin(theta) * radiusAtY;

            Vec3 direction = new Vec3(x, y, z);
            NeedlePelletProjectile pellet = new NeedlePelletProjectile(m_9236_(), owner);
            // Every pellet starts at the grenade's centre, which its own first tick then records
            // as the origin of its 6-block range.
            pellet.m_6034_(center.f_82479_, center.f_82480_, center.f_82481_);
            pellet.m_20256_(direction.m_82490_(PELLET_SPEED));
            serverLevel.m_7967_(pellet);
        }
    }
}
