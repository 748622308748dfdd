package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * SPIRAL-BARRAGE GRENADE — stops and fires sixteen flat-trajectory
 * projectiles in a 360° sweep (a bullet curtain).
 *
 * <p>Throw like a grenade. On impact it stops in place — NO fire, NO
 * explosion — and becomes stationary, then fires 16 bolts, one every 3 ticks,
 * sweeping the full 360° around the landing position.
 *
 * <p>State machine:
 * <ol>
 *   <li><b>FLYING</b> — a normal {@link ThrowableItemProjectile} moving
 *       under {@code m_7139_()} gravity until the first impact.</li>
 *   <li><b>POP</b> — the first hit freezes the grenade in place and disables
 *       physics; after {@code POP_TICKS} ticks it is marked popped.</li>
 *   <li><b>FIRING</b> — every 3 ticks fire the next bolt. Sixteen bolts /
 *       360° means successive shots step 22.5° apart. After the last shot the
 *       grenade despawns. The grenade itself never damages anything.</li>
 * </ol>
 *
 * <p>The bolts are {@link SpiralBarrageBoltProjectile}s — flat-trajectory,
 * single-impact projectiles.
 *
 * <p>Timing (16 bolts), counted from landing:
 * <ul>
 *   <li>Pop:            tick 10</li>
 *   <li>First bolt:     tick 13</li>
 *   <li>Bolt interval:  3 ticks → 16 bolts ≈ 2.4 s</li>
 * </ul>
 */
public class SpiralBarrageGrenadeProjectile extends ThrowableItemProjectile {

    private static final int POP_TICKS            = 10; // delay after landing before the grenade pops
    private static final int BOLT_INTERVAL_TICKS  = 3;
    private static final int BURST_DURATION_TICKS = 50;
    /** 16 flechas espalhadas uniformemente pelos 360°. */
    private static final int BOLT_COUNT           = 16;
    /** Must match {@link SpiralBarrageBoltProjectile#SPEED}. */
    private static final double BOLT_SPEED        = 1.40;

    /** Ticks since the grenade came to rest. */
    private int ticksAlive      = 0;
    private boolean popped      = false;
    /** Bolts fired so far this barrage. */
    private int boltsFired      = 0;
    /** Ticks accumulated since the last bolt — gates the 3-tick interval. */
    private int ticksSinceBolt  = 0;
    /** World-space position of the stopped grenade (null while still flying). */
    private Vec3 firePos;

    public SpiralBarrageGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public SpiralBarrageGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.SPIRAL_BARRAGE_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.SPIRAL_BARRAGE_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.05f; // light arc, like a hand-thrown ball
    }

    // ── Impact: stop dead in place ────────────────────────────────────────────

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (firePos == null && !popped) {
            // Registra o ponto do primeiro impacto.
            firePos = m_20182_();
            m_20256_(Vec3.f_82478_);
            this.f_19794_ = true; // disable physics → stationary
        }
    }

    // ── Per-tick: pop delay then bolt cadence ─────────────────────────────────

    @Override
    public void m_8119_() {
        if (firePos != null) {
            // Positioned for the POP / FIRE phases: keep it frozen at the landing
            // spot, and skip projectile physics.
            m_6034_(firePos.f_82479_, firePos.f_82480_, firePos.f_82481_);
            ticksAlive++;
            if (m_9236_().f_46443_) return;
            ServerLevel serverLevel = (ServerLevel) m_9236_();

            if (!popped) {
                if (ticksAlive >= POP_TICKS) {
                    popped = true;
                }
            } else {
                // FIRING: release the bolts one at a time instead of all on the
                // first frame. The 360° is split into 16 single bolts, one every
                // 3 ticks.
                ticksSinceBolt++;
                if (ticksSinceBolt >= BOLT_INTERVAL_TICKS) {
                    ticksSinceBolt = 0;
                    fireBolt(serverLevel);
                    boltsFired++;
                    if (boltsFired >= BOLT_COUNT) {
                        m_146870_(); // burst complete → despawn
                    }
                }
            }
            return;
        }

        // FLYING phase: normal throwable physics.
        super.m_8119_();
    }

    /** Fires a single flat-trajectory bolt from the stopped grenade's position. */
    private void fireBolt(ServerLevel serverLevel) {
        LivingEntity shooter = (m_19749_() instanceof LivingEntity le) ? le : null;

        // Distribuição uniforme pelos 360°: 16 passos de 22,5°.
        double sweepFraction = boltsFired / (double) BOLT_COUNT; // 0 → 1
        double angle = sweepFraction * 2.0 * Math.PI;
        double dx = Math.cos(angle);
        double dz = Math.sin(angle);

        SpiralBarrageBoltProjectile bolt = new SpiralBarrageBoltProjectile(m_9236_(), shooter);
        // Spawn slightly above the landing spot so the bolt does not scrape the
        // ground on the first tick. The bolt has no gravity, so it stays flat.
        bolt.m_6034_(firePos.f_82479_, firePos.f_82480_ + 0.3, firePos.f_82481_);
        bolt.m_20334_(dx * BOLT_SPEED, 0.0, dz * BOLT_SPEED); // perfectly flat
        serverLevel.m_7967_(bolt); // add entity to world (server only)
    }
}
