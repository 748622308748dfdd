package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Helix Storm: on its first flight tick spawns a braided cluster of 5
 * {@link HelixStrandProjectile}s that circle around the grenade's flight
 * axis, then unravel (automatically after {@link #BRAID_DURATION_TICKS} or
 * when the grenade explodes) and home on nearby living entities.
 *
 * <p>The grenade deals NO direct or area damage — all damage is carried by
 * the strands ({@link HelixStrandProjectile}).
 *
 * <p>Once it has been airborne for {@link #BRAID_DURATION_TICKS} (~2 s), every
 * strand switches to homing and the grenade despawns, even if the shot never
 * hit anything.
 */
public class HelixStormGrenadeProjectile extends TrajectoryGrenadeProjectile {

    /** No direct or area damage — strands carry all the damage. */
    private static final float DAMAGE = 0.0F;

    /** Minimal explosion radius. */
    private static final float RADIUS = 0.1F;

    /**
     * Strands are spaced evenly around the circle, 2π/5 apart, i.e. 72°.
     */
    private static final int STRAND_COUNT = 5;

    /** Radius of the braid around the grenade's flight axis, in blocks. */
    private static final double HELIX_RADIUS = 0.6;
    /** Radians of the braid's spin rotation per tick (~26°/tick). */
    private static final double HELIX_ANGULAR_SPEED = 0.45;

    /** ~2 s of braiding before the grenade auto-unravels on its own. */
    private static final int BRAID_DURATION_TICKS = 40;

    /**
     * Holds only the strands this grenade spawned. It is filled once, on the server, then iterated
     * to move and release them.
     */
    private final List<HelixStrandProjectile> strands = new ArrayList<>();
    private double helixAngle = 0.0;
    private boolean strandsSpawned = false;
    private boolean unraveled = false;

    public HelixStormGrenadeProjectile(EntityType<? extends TrajectoryGrenadeProjectile> type, Level level) {
        super(type, level);
    }

    public HelixStormGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.HELIX_STORM_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.HELIX_STORM_GRENADE.get();
    }

    /** This grenade deals no damage itself. */
    @Override
    protected float getDamage() {
        return DAMAGE;
    }

    @Override
    protected float getExplosionRadius() {
        return RADIUS;
    }

    /**
     * The grenade's own velocity is returned unchanged on every path. This hook only spawns the
     * strands and places them each tick.
     */
    @Override
    protected Vec3 reshapeVelocity(Vec3 current, int ticksAlive) {
        // A (near-)zero velocity has no flight axis to braid around.
        if (current.m_82556_() < 1.0e-6) {
            return current;
        }
        Vec3 forward = current.m_82541_();

        // Spawning waits for the first tick with usable velocity and runs only on the server. The
        // flag is set first, so only one batch of five is ever spawned.
        if (!strandsSpawned && m_9236_() instanceof ServerLevel serverLevel) {
            strandsSpawned = true;
            // Strands get a null owner when the shooter is not a living entity.
            LivingEntity owner = m_19749_() instanceof LivingEntity le ? le : null;
            for (int i = 0; i < STRAND_COUNT; i++) {
                HelixStrandProjectile strand = new HelixStrandProjectile(m_9236_(), owner);
                strand.m_6034_(m_20185_(), m_20186_(), m_20189_());
                serverLevel.m_7967_(strand);
                strands.add(strand);
            }
        }

        if (!unraveled) {
            // Once unraveled, this branch is skipped for good, so strands are never pulled back
            // into formation.
            if (ticksAlive >= BRAID_DURATION_TICKS) {
                // Braid time is up: release the strands and despawn the grenade.
                unraveled = true;
                for (HelixStrandProjectile strand : strands) {
                    strand.unravel();
                }
                m_146870_();
                return current;
            }

            // Advance the braid's rotation and place each strand on a circle
            // around the grenade's position, perpendicular to its flight
            // direction.
            helixAngle += HELIX_ANGULAR_SPEED;

            // If the flight direction is almost parallel to the default reference axis, the other
            // axis is used so the side axis below never collapses to zero length.
            Vec3 worldUp = Math.abs(forward.f_82480_) > 0.99 ? new Vec3(1.0, 0, 0) : new Vec3(0, 1.0, 0);
            Vec3 right = forward.m_82537_(worldUp).m_82541_();
            Vec3 up = right.m_82537_(forward).m_82541_();
            Vec3 pos = m_20182_();

            for (int i = 0; i < strands.size(); i++) {
                // Example: with helixAngle 0.45, strand 2 sits at 0.45 + 2·1.2566 ≈ 2.96 rad. At
                // 0.45 rad per tick the braid turns about 18 rad, nearly three full turns, over 40
                // ticks.
                double strandAngle = helixAngle + (Math.PI * 2.0 / STRAND_COUNT) * i;
                Vec3 offset = right.m_82490_(Math.cos(strandAngle))
                        .m_82549_(up.m_82490_(Math.sin(strandAngle)))
                        .m_82490_(HELIX_RADIUS);
                strands.get(i).followTo(pos.m_82549_(offset));
            }
        }
        return current;
    }

    /**
     * Shares the flag with the timer path, so strands are released once, whichever comes first.
     */
    @Override
    protected void onExplode(ServerLevel serverLevel) {
        // Release the strands unless the braid timer already did.
        if (!unraveled) {
            unraveled = true;
            for (HelixStrandProjectile strand : strands) {
                strand.unravel();
            }
        }
    }
}
