/*
 * The first hit result on the server side runs explode at the grenade's current position and then
 * m_146870_, so each grenade goes off once. damage and explosionRadius start at 15 and 3 and can
 * be changed through the setters before that hit. The radius sets both the explosion size and the
 * half-width of the damage box.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.List;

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
 * Explodes the instant it touches anything, damaging living entities within the blast radius.
 */
public class ContactGrenadeProjectile extends ThrowableItemProjectile {
    /**
     * The setters store any value as given, and explode reads both fields at the moment of the
     * hit.
     */
    private float damage = 15.0f;
    private float explosionRadius = 3.0f;

    public ContactGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public ContactGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CONTACT_GRENADE.get(), shooter, level);
    }

    public void setDamage(float damage) { this.damage = damage; }
    public void setExplosionRadius(float radius) { this.explosionRadius = radius; }

    @Override
    protected Item m_7881_() {
        return ModItems.CONTACT_GRENADE.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            this.explode((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // This only defers to the superclass; the explosion itself comes from m_6532_.
        super.m_5790_(result);
    }

    private void explode(ServerLevel serverLevel) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();

        // Explosion without block damage
        serverLevel.m_255391_(this.m_19749_() != null ? this.m_19749_() : this, x, y, z, explosionRadius, false, Level.ExplosionInteraction.NONE);

        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        DamageSource source = this.m_269291_().m_269036_(this, owner);
        // The damage box is a cube of side 2 × explosionRadius, 6 wide at the default of 3. Each
        // living entity inside takes the full damage value regardless of distance.
        AABB area = new AABB(x - explosionRadius, y - explosionRadius, z - explosionRadius,
                x + explosionRadius, y + explosionRadius, z + explosionRadius);
        // This excludes m_19749_ itself, so the thrower is spared even when it is not a
        // LivingEntity, while source then carries a null owner.
        java.util.List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, e -> e != this.m_19749_());
        for (LivingEntity target : targets) {
            target.m_6469_(source, damage);
        }
    }
}
