/*
 * A small bolt that damages the living entity it hits and is then removed, with a fixed
 * server-side lifetime of 100 ticks. Damage is 3 unless setDamage stored a non-negative override.
 * The entity-hit handler applies the damage, the general hit handler removes the bolt on
 * non-entity hits, and the tick method counts server ticks up to LIFETIME_TICKS.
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

public class MagicMissileBoltProjectile extends ThrowableItemProjectile {

    private static final float DAMAGE = 3.0F;
    private static final int LIFETIME_TICKS = 100;

    private int ticksAlive = 0;

    // Used instead of DAMAGE when non-negative.
    private float damageOverride = -1.0F;

    /**
     * Passing 0 gives a bolt that deals no damage, and any negative value makes it use 3 again.
     */
    public void setDamage(float damage) {
        this.damageOverride = damage;
    }

    public MagicMissileBoltProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public MagicMissileBoltProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.MAGIC_MISSILE_BOLT.get(), level);
        if (shooter != null) {
            this.m_5602_(shooter);
        }
    }

    @Override
    protected Item m_7881_() {
        return ModItems.MAGIC_MISSILE_BOLT.get();
    }

    @Override
    protected float m_7139_() {
        return 0.0F;
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        // Hits on entities that are not a LivingEntity deal no damage and do not remove the bolt
        // here. The general hit handler below also skips entity hits.
        if (!this.m_9236_().f_46443_ && result.m_82443_() instanceof LivingEntity target) {
            LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
            // owner is null when m_19749_() is not a LivingEntity.
            DamageSource source = this.m_269291_().m_269104_(this, owner);
            target.m_6469_(source, damageOverride >= 0 ? damageOverride : DAMAGE);
            this.m_146870_();
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Entity hits are left to the handler above, so only non-entity results remove the bolt
        // here.
        if (!this.m_9236_().f_46443_ && !(result instanceof EntityHitResult)) {
            this.m_146870_();
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Counted only on the server, after the parent tick, so the bolt is removed on its 100th
        // server tick if nothing removed it earlier.
        this.ticksAlive++;
        if (this.ticksAlive >= LIFETIME_TICKS) {
            this.m_146870_();
        }
    }
}
