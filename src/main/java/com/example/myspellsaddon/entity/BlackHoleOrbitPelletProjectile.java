package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A single pellet used by BlackHoleOrbitGrenadeProjectile.
 * Spawned in a ring around the landing point at a given
 * starting angle. Orbits the center at ORBIT_RADIUS for
 * ORBIT_TICKS. On the release tick, snaps outward from the
 * center and flies as a damaging pellet (damage 30).
 * Lifetime is capped at MAX_LIFETIME_TICKS.
 */
public class BlackHoleOrbitPelletProjectile
        extends ThrowableItemProjectile {

    private static final float DAMAGE = 30.0f;
    private static final int ORBIT_TICKS = 20;
    private static final double ORBIT_RADIUS = 1.2;
    private static final double ORBIT_ANGULAR_SPEED = 0.5; // rad/tick
    private static final double OUTWARD_SPEED = 1.2;
    private static final int MAX_LIFETIME_TICKS = 100; // 5 sec

    private Vec3 center;
    private double startAngle;
    private int ticksAlive = 0;
    private boolean released = false;

    public BlackHoleOrbitPelletProjectile(
            EntityType<? extends ThrowableItemProjectile> type,
            Level level) {
        super(type, level);
    }

    public BlackHoleOrbitPelletProjectile(
            Level level, LivingEntity shooter) {
        super(ModEntities.BLACK_HOLE_ORBIT_PELLET.get(), level);
        if (shooter != null) this.m_5602_(shooter);
    }

    public void setOrbit(Vec3 center, double startAngle) {
        this.center = center;
        this.startAngle = startAngle;
    }

    // Rendered with the grenade item.
    @Override
    protected Item m_7881_() {
        return ModItems.BLACK_HOLE_ORBIT_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.0F; // no gravity
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (m_9236_().f_46443_) return;
        if (result.m_82443_() instanceof LivingEntity target) {
            LivingEntity owner = m_19749_() instanceof LivingEntity le ? le : null;
            DamageSource source = m_269291_().m_269104_(this, owner);
            target.m_6469_(source, DAMAGE);
            m_146870_();
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (m_9236_().f_46443_) return;
        if (!(result instanceof EntityHitResult) && released) {
            // Released pellets despawn on block contact.
            m_146870_();
        }
    }

    @Override
    public void m_8119_() {
        if (m_9236_().f_46443_ || center == null) {
            super.m_8119_();
            return;
        }
        ticksAlive++;
        if (ticksAlive >= MAX_LIFETIME_TICKS) {
            m_146870_();
            return;
        }

        if (ticksAlive < ORBIT_TICKS) {
            double angle = startAngle + ORBIT_ANGULAR_SPEED * ticksAlive;
            double x = center.f_82479_ + Math.cos(angle) * ORBIT_RADIUS;
            double z = center.f_82481_ + Math.sin(angle) * ORBIT_RADIUS;
            m_6034_(x, center.f_82480_, z);
            m_20256_(Vec3.f_82478_);
            super.m_8119_(); // still run the base tick
            return;
        }

        // Release tick: snap outward and become a flyer.
        if (!released) {
            released = true;
            double angle = startAngle + ORBIT_ANGULAR_SPEED * ORBIT_TICKS;
            Vec3 outward = new Vec3(
                    Math.cos(angle), 0, Math.sin(angle));
            // Push it away from the center so it shoots off.
            m_20256_(outward.m_82490_(OUTWARD_SPEED));
        }
        super.m_8119_();
    }
}
