/*
 * Spiralling strand that deals 30 damage to a living entity it hits and is removed on a non-entity
 * hit or after 80 server ticks. The caller must call setWeave after construction to give it an
 * axis, a phase and a speed. Until then, and always on the client, it moves by the base projectile
 * logic alone. Once an axis is set, each server tick turns a small sideways offset around the axis
 * and rewrites the velocity before the base movement runs.
 */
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
 * 직조 유탄 가닥: 30뎀 강타, 80틱 동안 나선 궤적 유지 후 소멸.
 * 기본 1.4 블록/틱 속도로 축을 따라 나선형으로 전진한다.
 */
public class NeedleWeaverStrandProjectile extends ThrowableItemProjectile {
    private static final float DAMAGE = 30.0F;
    private static final int MAX_LIFETIME_TICKS = 80;
    private static final double WEAVE_RADIUS = 0.60D;
    private static final double WEAVE_SPEED = 0.35D; // 틱당 약 20도

    private int ticksAlive = 0;
    private double phaseOffset = 0.0D;
    private Vec3 axisDirection;
    private Vec3 axisRight;
    private Vec3 axisUp;
    private double speed = 1.4D;

    public NeedleWeaverStrandProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public NeedleWeaverStrandProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.NEEDLE_WEAVER_STRAND.get(), shooter, level);
    }

    /**
     * Normalizes the axis and builds two unit vectors perpendicular to it and to each other; for
     * example, axis (0,0,1) gives right (-1,0,0) and up (0,1,0). Strands that share an axis but
     * have different phase offsets start at different points around it.
     */
    public void setWeave(Vec3 axisDirection, double phaseOffset, double speed) {
        this.axisDirection = axisDirection.m_82541_();
        this.phaseOffset = phaseOffset;
        this.speed = speed;

        // 축에 수직인 우측/상단 직교 축 계산
        Vec3 worldUp = Math.abs(this.axisDirection.f_82480_) > 0.99D ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        // A nearly vertical axis (|y| > 0.99) is almost parallel to world up and would give a
        // near-zero cross product that cannot be normalized, so the X axis is crossed instead.
        this.axisRight = this.axisDirection.m_82537_(worldUp).m_82541_();
        this.axisUp = this.axisRight.m_82537_(this.axisDirection).m_82541_();
    }

    @Override
    protected Item m_7881_() {
        return ModItems.NEEDLE_WEAVER_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.0F;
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
        if (!(result instanceof EntityHitResult)) {
            m_146870_();
        }
    }

    @Override
    public void m_8119_() {
        if (m_9236_().f_46443_ || axisDirection == null) {
            super.m_8119_();
            return;
        }

        // The counter is raised before the check, so the strand is removed on its 80th spiralling
        // tick and spirals only on ticks 1 to 79.
        ticksAlive++;
        if (ticksAlive >= MAX_LIFETIME_TICKS) {
            m_146870_();
            return;
        }

        // At 0.35 radians per tick one turn takes about 18 ticks. Before normalizing, the sideways
        // part is 0.6 * 0.35 = 0.21 of the axis length, which tilts the heading about 12 degrees
        // off the axis. At speed 1.4 the strand therefore advances about 1.37 blocks per tick
        // along the axis.
        double angle = WEAVE_SPEED * ticksAlive + phaseOffset;
        Vec3 offsetDir = axisRight.m_82490_(Math.cos(angle)).m_82549_(axisUp.m_82490_(Math.sin(angle)));
        Vec3 direction = axisDirection.m_82549_(offsetDir.m_82490_(WEAVE_RADIUS * 0.35D)).m_82541_();
        // The velocity is overwritten on every tick, so drag from the base tick never builds up.
        this.m_20256_(direction.m_82490_(speed));

        super.m_8119_();
    }
}
