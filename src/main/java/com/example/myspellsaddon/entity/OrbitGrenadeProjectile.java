/*
 * Grenade that first circles above its thrower and then flies toward the nearest living entity;
 * its overrides report damage 50 and radius 4. reshapeVelocity takes the current velocity and a
 * tick count and returns a new velocity. While orbiting it also moves the grenade directly. On the
 * first call after the orbit it picks a target once, which launched records. After that it returns
 * the velocity unchanged.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 궤도 투척: 투척자 위 30틱 원형 체공 후 가장 가까운 대상에 목표 조정(30% 가속),
 * 폭발 피해 50, 반경 4. 목표가 없으면 초기 방향으로 발사.
 */
public class OrbitGrenadeProjectile extends TrajectoryGrenadeProjectile {
    private static final float DAMAGE = 50.0F;
    private static final float RADIUS = 4.0F;
    private static final int ORBIT_TICKS = 30;
    private static final double ORBIT_RADIUS = 2.5D;
    private static final double ORBIT_ANGULAR_SPEED = 0.35D;
    private static final double SEARCH_RADIUS = 16.0D;

    private double orbitAngle = 0.0D;
    private boolean launched = false;

    public OrbitGrenadeProjectile(EntityType<? extends TrajectoryGrenadeProjectile> type, Level level) {
        super(type, level);
    }

    public OrbitGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.ORBIT_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.ORBIT_GRENADE.get();
    }

    @Override
    protected float getDamage() {
        return DAMAGE;
    }

    @Override
    protected float getExplosionRadius() {
        return RADIUS;
    }

    @Override
    protected Vec3 reshapeVelocity(Vec3 current, int ticksAlive) {
        LivingEntity owner = m_19749_() instanceof LivingEntity le ? le : null;
        // Orbiting needs a living owner; without one, the grenade skips straight to targeting on
        // the first call.
        if (ticksAlive < ORBIT_TICKS && owner != null) {
            // 원형 궤도 유지: 위치를 직접 갱신
            orbitAngle += ORBIT_ANGULAR_SPEED;
            Vec3 center = owner.m_20182_().m_82520_(0.0D, 1.0D, 0.0D);
            double targetX = center.f_82479_ + Math.cos(orbitAngle) * ORBIT_RADIUS;
            double targetZ = center.f_82481_ + Math.sin(orbitAngle) * ORBIT_RADIUS;
            Vec3 targetPos = new Vec3(targetX, center.f_82480_, targetZ);
            this.m_6034_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);
            // 궤도 접선 방향 속도(반경 × 각속도)
            return new Vec3(-Math.sin(orbitAngle), 0.0D, Math.cos(orbitAngle)).m_82490_(0.875D);
        }
        if (!launched) {
            launched = true;
            // Candidates come from the grenade's box grown by 16 blocks on each side, excluding
            // the owner and dead entities. The nearest is picked by squared distance, and among
            // equally close candidates the first one found wins.
            AABB searchArea = this.m_20191_().m_82400_(SEARCH_RADIUS);
            List<LivingEntity> candidates = m_9236_().m_6443_(LivingEntity.class, searchArea, e -> e != owner && e.m_6084_());
            LivingEntity nearest = null;
            double nearestDistSqr = Double.MAX_VALUE;
            for (LivingEntity candidate : candidates) {
                double distSqr = candidate.m_20280_(this);
                if (distSqr < nearestDistSqr) {
                    nearestDistSqr = distSqr;
                    nearest = candidate;
                }
            }
            Vec3 direction;
            if (nearest != null) {
                Vec3 toTarget = nearest.m_20191_().m_82399_().m_82546_(this.m_20182_());
                // The grenade aims at the target's box centre. If it already sits within 0.001
                // blocks of that centre, the offset cannot be normalized, so the stored initial
                // direction is used, or +Z if there is none.
                direction = toTarget.m_82556_() > 1.0e-6D ? toTarget.m_82541_() : (initialDirection != null ? initialDirection : new Vec3(0, 0, 1));
            } else {
                direction = initialDirection != null ? initialDirection : new Vec3(0, 0, 1);
            }
            // The launch speed is 1.3 times the stored initial speed; for example, an initial 1.5
            // becomes 1.95 blocks per tick.
            return direction.m_82490_(initialSpeed * 1.3D); // 30% 가속
        }
        // 발사 이후에는 현재 속도 유지
        return current;
    }
}
