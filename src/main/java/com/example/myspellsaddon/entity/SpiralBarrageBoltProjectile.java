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

/**
 * The bolt fired by {@link SpiralBarrageGrenadeProjectile}.
 *
 * <p>A thrown-item projectile that flies at the grenade's flat angle and
 * damages the first living entity it hits, then despawns. It never affects blocks.
 *
 * <p>Travel is bounded by TIME, not by distance: the grenade fires each bolt
 * with a fixed horizontal velocity, so the bolt simply expires once it has
 * flown the range it would have covered in its intended lifetime. This
 * guarantees the bolt despawns even when the impact result is unreliable.
 */
public class SpiralBarrageBoltProjectile extends ThrowableItemProjectile {

    private static final float DAMAGE      = 6.0f;
    /** Must match the speed the grenade fires bolts with. */
    private static final double SPEED      = 1.40;
    /** Travel range in blocks. */
    private static final double RANGE      = 7.0;
    /**
     * Hard tick-based lifetime so the bolt is ALWAYS removed (up to
     * {@code RANGE / SPEED} ticks) plus a short buffer, regardless of what
     * the impact result says.
     */
    private static final int MAX_LIFETIME_TICKS =
            (int) Math.ceil(RANGE / SPEED) + 4;

    /** Ticks the bolt has been alive — used for the time-based despawn cap. */
    private int ticksAlive = 0;

    public SpiralBarrageBoltProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public SpiralBarrageBoltProjectile(Level level, LivingEntity shooter) {
        // The shooter is not passed to super, and the owner is set only when the shooter is
        // non-null.
        super(ModEntities.SPIRAL_BARRAGE_BOLT.get(), level);
        if (shooter != null) {
            m_5602_(shooter); // set owner so it never damages the caster
        }
    }

    @Override
    protected Item m_7881_() {
        return ModItems.SPIRAL_BARRAGE_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.0f; // fires in a perfectly flat trajectory
    }

    @Override
    protected void m_5790_(EntityHitResult hit) {
        super.m_5790_(hit);
        // Hits on the owner or on non-living entities neither deal damage nor despawn the bolt. It
        // flies on until the lifetime cap removes it.
        if (!m_9236_().f_46443_ && hit.m_82443_() instanceof LivingEntity target && target != m_19749_()) {
            LivingEntity shooter = (m_19749_() instanceof LivingEntity le) ? le : null;
            DamageSource source = m_269291_().m_269104_(this, shooter);
            target.m_6469_(source, DAMAGE);
            m_146870_(); // single hit — despawn on impact
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Despawn on block hit — never alter the environment.
        if (!m_9236_().f_46443_ && !(result instanceof EntityHitResult)) {
            m_146870_();
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Hard tick-based despawn cap: the bolt is always removed once it has
        // flown RANGE blocks' worth of flight time (plus buffer), independent
        // of whether the impact result works as expected.
        if (m_9236_().f_46443_) {
            return;
        }
        // Counted only on the server, so removal there is the only despawn path for this cap.
        ticksAlive++;
        if (ticksAlive >= MAX_LIFETIME_TICKS) {
            m_146870_();
        }
    }
}
