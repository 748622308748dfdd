/*
 * Flies a grenade for 40 ticks, stops it where it lands, then pins it in place and detonates three
 * times, 24 ticks apart. echoIndex marks the phase: -1 means flight, 0 to 2 indexes the next echo
 * in the parallel DAMAGES and RADII arrays, and reaching their length discards the entity. The
 * first echo fires in the same tick the fuse runs out, and ticksSinceEcho times the later ones.
 * Both sides pin the position, but only the server detonates.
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Echo Grenade: after a fixed fuse it freezes in place and detonates three times
 * at that position, each echo dealing less damage over a smaller radius than the last.
 */
public class EchoGrenadeProjectile extends ThrowableItemProjectile {

    private static final int FUSE_TICKS = 40;
    private static final int ECHO_DELAY_TICKS = 24;
    /**
     * Read at the same index as RADII, so the two arrays must stay the same length.
     */
    private static final float[] DAMAGES = {60f, 35f, 20f};
    private static final float[] RADII = {4f, 3f, 2f};

    private int ticksAlive = 0;
    private int echoIndex = -1;
    private int ticksSinceEcho = 0;
    /**
     * Null until the fuse expires, and read only after that.
     */
    private Vec3 centerPos;

    public EchoGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) { super(type, level); }
    public EchoGrenadeProjectile(Level level, LivingEntity shooter) { super(ModEntities.ECHO_GRENADE.get(), shooter, level); }

    @Override protected Item m_7881_() { return ModItems.ECHO_GRENADE.get(); }
    @Override protected float m_7139_() { return 0.05f; }

    /** Rests where it lands until the fuse, instead of sinking through the ground. */
    @Override protected void m_8060_(BlockHitResult result) { m_20256_(Vec3.f_82478_); m_20242_(true); }

    @Override
    public void m_8119_() {
        if (echoIndex < 0) {
            // Normal movement runs only during flight; after that, position is set directly.
            super.m_8119_();
            ticksAlive++;
            if (ticksAlive >= FUSE_TICKS) {
                // Freeze in place, start echoes
                centerPos = m_20182_();
                m_20256_(Vec3.f_82478_);
                this.f_19794_ = true;
                echoIndex = 0;
                // The first echo (60 damage, radius 4) fires in the fuse tick, so echoes land 40,
                // 64 and 88 ticks after the throw.
                if (!m_9236_().f_46443_) detonateEcho((ServerLevel) m_9236_());
            }
            return;
        }

        // Re-pinned every tick on both sides, so the grenade never drifts from centerPos.
        m_6034_(centerPos.f_82479_, centerPos.f_82480_, centerPos.f_82481_);
        if (m_9236_().f_46443_) return;

        ServerLevel serverLevel = (ServerLevel) m_9236_();
        // No more counting once all three echoes are spent.
        if (echoIndex >= DAMAGES.length) return;
        ticksSinceEcho++;
        if (ticksSinceEcho >= ECHO_DELAY_TICKS) {
            ticksSinceEcho = 0;
            detonateEcho(serverLevel);
        }
    }

    private void detonateEcho(ServerLevel level) {
        // The guard in the tick update keeps echoIndex below the array length here.
        float damage = DAMAGES[echoIndex];
        float radius = RADII[echoIndex];
        double x = centerPos.f_82479_, y = centerPos.f_82480_, z = centerPos.f_82481_;

        level.m_255391_(m_19749_() != null ? m_19749_() : this, x, y, z, radius, false, Level.ExplosionInteraction.NONE);

        LivingEntity owner = m_19749_() instanceof LivingEntity le ? le : null;
        DamageSource src = m_269291_().m_269036_(this, owner);
        // A cube with no falloff, so every target inside takes the full echo damage.
        AABB box = new AABB(x-radius, y-radius, z-radius, x+radius, y+radius, z+radius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, box, e -> e != owner))
            target.m_6469_(src, damage);

        echoIndex++;
        // Discarded right after the third echo.
        if (echoIndex >= DAMAGES.length) m_146870_();
    }
}
