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
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * One of two DNA grenade orbiters. These are carried by the parent grenade and
 * follow its position. Once detached, they fly off on their own and explode on
 * impact or after a short flight.
 */
public class DnaOrbiterProjectile extends ThrowableItemProjectile {

    private static final float DAMAGE = 20.0f;
    private static final float RADIUS = 2.0f;
    private static final int DETACHED_LIFETIME_TICKS = 20;

    private boolean following = true;
    private int detachedTicks = 0;

    public DnaOrbiterProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) { super(type, level); }

    public DnaOrbiterProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.DNA_ORBITER.get(), level);
        if (shooter != null) m_5602_(shooter);
        this.f_19794_ = true;
    }

    @Override protected Item m_7881_() { return ModItems.DNA_GRENADE.get(); }
    @Override protected float m_7139_() { return 0f; }

    /** Called every tick by the parent to reposition while following. */
    public void followTo(Vec3 target) {
        // Ignored after detach, so a parent that keeps calling this no longer moves the orbiter.
        if (following) m_6034_(target.f_82479_, target.f_82480_, target.f_82481_);
    }

    /** Break off from the parent in the given direction. */
    public void detach(Vec3 velocity) {
        this.following = false;
        this.f_19794_ = false;
        m_20256_(velocity);
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Collisions while following are ignored. Only a detached orbiter explodes on contact.
        if (following || m_9236_().f_46443_) return;
        // Once detached, any collision triggers explosion
        explode();
    }

    @Override
    public void m_8119_() {
        if (m_9236_().f_46443_) { super.m_8119_(); return; }

        // While following, the server skips the inherited tick, so the orbiter goes only where
        // followTo puts it.
        if (following) {
            // Position is set by the parent; only advance the age counter
            this.f_19797_++;
            return;
        }

        // Detached flight
        super.m_8119_();
        detachedTicks++;
        // Explodes 20 ticks after detaching if nothing was hit first.
        if (detachedTicks >= DETACHED_LIFETIME_TICKS) explode();
    }

    private void explode() {
        // Reached from both the collision handler and the lifetime check.
        if (!(m_9236_() instanceof ServerLevel serverLevel) || this.m_213877_()) return;
        double x = m_20185_(), y = m_20186_(), z = m_20189_();
        serverLevel.m_255391_(m_19749_() != null ? m_19749_() : this, x, y, z, RADIUS, false, Level.ExplosionInteraction.NONE);

        LivingEntity owner = m_19749_() instanceof LivingEntity le ? le : null;
        DamageSource src = m_269291_().m_269036_(this, owner);
        AABB box = new AABB(x-RADIUS, y-RADIUS, z-RADIUS, x+RADIUS, y+RADIUS, z+RADIUS);
        // The owner is excluded, and every other living entity in the 4×4×4 box takes 20.
        for (LivingEntity target : serverLevel.m_6443_(LivingEntity.class, box, e -> e != owner))
            target.m_6469_(src, DAMAGE);

        this.m_146870_();
    }
}
