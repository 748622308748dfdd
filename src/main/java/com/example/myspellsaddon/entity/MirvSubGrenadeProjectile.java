/*
 * Carries out one cluster fragment. After spawning, it flies until either its m_6532_ hit callback
 * fires or ticksAlive reaches SUB_FUSE_TICKS, and whichever comes first calls explode and then
 * m_146870_. Both paths share the hasExploded flag, so the fragment detonates at most once even if
 * a hit and the fuse land in the same tick. explode repeats the parent's blast with radius 2.0 and
 * 5 damage.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * 집속 유탄에서 분리된 소형 유탄.
 * 매우 짧은 시간 비행 후 즉시 폭발한다.
 */
public class MirvSubGrenadeProjectile extends ThrowableItemProjectile {
    private static final float SUB_DAMAGE = 5.0F;
    private static final float SUB_EXPLOSION_RADIUS = 2.0F;
    private static final int SUB_FUSE_TICKS = 12;

    private int ticksAlive = 0;
    private boolean hasExploded = false;

    public MirvSubGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    /**
     * Uses the type-only super constructor and sets the owner through m_5602_ only when one is
     * given, because the parent passes null when its own owner is not a LivingEntity. Position and
     * velocity are left to the caller.
     */
    public MirvSubGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.MIRV_SUB_GRENADE.get(), level);
        if (shooter != null) {
            this.m_5602_(shooter);
        }
    }

    @Override
    protected Item m_7881_() {
        return ModItems.MIRV_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.08F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The counter advances on both sides, but only the server acts on it. At 12 ticks the fuse
        // fires even if nothing has been hit.
        ticksAlive++;
        if (!m_9236_().f_46443_ && ticksAlive >= SUB_FUSE_TICKS && !hasExploded) {
            hasExploded = true;
            explode((ServerLevel) m_9236_());
            m_146870_();
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // hasExploded blocks a second blast if the fuse has already fired.
        if (m_9236_().f_46443_ || hasExploded) return;
        hasExploded = true;
        explode((ServerLevel) m_9236_());
        m_146870_();
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // 직접 타격 시에도 m_6532_에서 바로 폭발
    }

    private void explode(ServerLevel serverLevel) {
        double x = m_20185_();
        double y = m_20186_();
        double z = m_20189_();
        serverLevel.m_255391_(m_19749_() != null ? m_19749_() : this, x, y, z, SUB_EXPLOSION_RADIUS, false, Level.ExplosionInteraction.NONE);

        LivingEntity owner = m_19749_() instanceof LivingEntity le ? le : null;
        DamageSource source = m_269291_().m_269036_(this, owner);
        // This is the same cube test the parent uses: a box 4 blocks on a side around the blast
        // point, skipping only the m_19749_() result.
        AABB area = new AABB(
                x - SUB_EXPLOSION_RADIUS, y - SUB_EXPLOSION_RADIUS, z - SUB_EXPLOSION_RADIUS,
                x + SUB_EXPLOSION_RADIUS, y + SUB_EXPLOSION_RADIUS, z + SUB_EXPLOSION_RADIUS);
        for (LivingEntity target : serverLevel.m_6443_(LivingEntity.class, area, e -> e != m_19749_())) {
            target.m_6469_(source, SUB_DAMAGE);
        }
    }
}
