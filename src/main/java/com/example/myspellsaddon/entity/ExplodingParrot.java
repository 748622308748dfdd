/*
 * Turns a parrot into a timed bomb that counts its age each tick and detonates once FUSE_TICKS
 * have passed. On detonation it explodes without touching blocks, sprays particles, and deals flat
 * damage to living entities nearby other than itself and its owner. setOwner needs to run before
 * the fuse ends, because the owner is both the source of the damage and excluded from it.
 */
package com.example.myspellsaddon.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ExplodingParrot extends Parrot {

    /**
     * 30 ticks is about one and a half seconds at the standard 20 ticks per second.
     */
    private static final int   FUSE_TICKS = 30;
    private static final float DAMAGE     = 6.0f;
    private static final float RADIUS     = 2.0f;

    private int ticksAlive = 0;
    private LivingEntity owner;

    public ExplodingParrot(EntityType<? extends Parrot> type, Level level) { super(type, level); }

    public void setOwner(LivingEntity owner) { this.owner = owner; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        ticksAlive++;
        // The age counts up on both sides, but only the side that passes the level flag check can
        // detonate.
        if (!m_9236_().f_46443_ && ticksAlive >= FUSE_TICKS) explode();
    }

    private void explode() {
        if (!(m_9236_() instanceof ServerLevel sl)) return;
        double x = m_20185_(), y = m_20186_(), z = m_20189_();

        // ExplosionInteraction.NONE leaves blocks alone, and the fixed DAMAGE below is applied on
        // top of this blast.
        sl.m_255391_(this, x, y, z, RADIUS, false, Level.ExplosionInteraction.NONE);

        // Eight particles are scattered, and each offset (r - 0.5) * 0.8 stays within 0.4 blocks
        // of the centre on its axis.
        for (int i = 0; i < 8; i++) {
            double dx = (f_19796_.m_188500_() - 0.5) * 0.8;
            double dy = (f_19796_.m_188500_() - 0.5) * 0.8;
            double dz = (f_19796_.m_188500_() - 0.5) * 0.8;
            sl.m_8767_(ParticleTypes.f_123813_, x + dx, y + dy, z + dz, 1, 0, 0, 0, 0);
        }

        DamageSource src = m_269291_().m_269036_(this, owner);
        // The box is a cube of side 4, so its corners reach about 3.5 blocks away, beyond the
        // RADIUS of 2.
        AABB box = new AABB(x - RADIUS, y - RADIUS, z - RADIUS, x + RADIUS, y + RADIUS, z + RADIUS);
        // When owner is null the owner test excludes nobody, and each target in the box takes the
        // full 6 damage whatever its distance.
        for (LivingEntity target : sl.m_6443_(LivingEntity.class, box,
                e -> e != owner && e != this))
            target.m_6469_(src, DAMAGE);

        this.m_146870_();
    }
}
