/*
 * Short-range pellet that flies straight without gravity, deals 4 damage to a living entity it
 * hits and then disappears. It is also removed when it hits a non-entity or has moved 6 blocks
 * from where it first ticked. The tick method records the start point before the base movement
 * runs and then compares the new position against it on the server.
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
 * Needle Pod 낱발: 짧은 거리(6블록)만 날아가는 4뎀 강타구.
 * 근거리에서 여러 개가 동시에 맞으며 누적 강타를 유도한다.
 */
public class NeedlePelletProjectile extends ThrowableItemProjectile {
    private static final float DAMAGE = 4.0F;
    private static final double RANGE = 6.0D;

    private Vec3 origin;

    public NeedlePelletProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * The owner is set only when a shooter is given, because the pod grenade passes null when its
     * thrower is not a living entity; the position is left for the caller to set.
     */
    public NeedlePelletProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.NEEDLE_PELLET.get(), level);
        if (shooter != null) {
            this.m_5602_(shooter);
        }
    }

    @Override
    protected Item m_7881_() {
        // 아이템은 기존 탄환으로 표시.
        return ModItems.MAGIC_MISSILE_BOLT.get();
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
            // Damage is credited to this pellet and to its owner, which may be null.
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
        // The origin is fixed on the first tick, not in the constructor, so a position set after
        // construction, as the pod grenade does, counts as the start. At the pod's 1.2 blocks per
        // tick, the 6-block limit is reached after about 5 ticks.
        if (origin == null) {
            origin = this.m_20182_();
        }
        super.m_8119_();
        if (!m_9236_().f_46443_ && this.m_20182_().m_82554_(origin) >= RANGE) {
            m_146870_();
        }
    }
}
