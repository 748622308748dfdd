/*
 * A grenade that, while it is an original (generation 0), spawns up to six angled copies of itself
 * from its current position, one on each tick count that is a multiple of ten. reshapeVelocity
 * receives the tick count from TrajectoryGrenadeProjectile and returns the velocity unchanged, so
 * here it only acts as a timer for spawnDuplicate. Each copy is given generation 1, so copies
 * never spawn copies of their own.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class KaleidoscopeGrenadeProjectile extends TrajectoryGrenadeProjectile {

    private static final float DAMAGE = 45.0F;
    private static final float RADIUS = 3.0F;
    /**
     * A copy is due on each ticksAlive divisible by 10, up to MAX_DUPLICATES in total.
     */
    private static final int DUPLICATE_INTERVAL_TICKS = 10;
    private static final int MAX_DUPLICATES = 6;
    private static final double ROTATION_STEP_DEGREES = 40.0;

    /**
     * Stays 0 for a thrown grenade, and a copy gets its parent's value plus one. Only generation 0
     * spawns copies.
     */
    private int generation = 0;
    private int duplicatesSpawned = 0;
    /**
     * Grows by 40 per copy, so the six copies sit at 40, 80, 120, 160, 200 and 240 degrees around
     * the flight direction.
     */
    private double rotationAngle = 0.0;

    public KaleidoscopeGrenadeProjectile(EntityType<? extends TrajectoryGrenadeProjectile> type, Level level) {
        super(type, level);
    }

    public KaleidoscopeGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.KALEIDOSCOPE_GRENADE.get(), level);
        if (shooter != null) {
            this.m_5602_(shooter);
        }
    }

    /**
     * spawnDuplicate calls this before the copy is added to the level, so the copy never gets a
     * tick as generation 0.
     */
    public void setGeneration(int generation) {
        this.generation = generation;
    }

    @Override
    protected Item m_7881_() {
        return ModItems.KALEIDOSCOPE_GRENADE.get();
    }

    @Override
    protected float getDamage() { return DAMAGE; }

    @Override
    protected float getExplosionRadius() { return RADIUS; }

    @Override
    protected Vec3 reshapeVelocity(Vec3 current, int ticksAlive) {
        if (generation == 0 && duplicatesSpawned < MAX_DUPLICATES
                && ticksAlive % DUPLICATE_INTERVAL_TICKS == 0
                && this.m_9236_() instanceof ServerLevel serverLevel) {
            this.spawnDuplicate(serverLevel, current);
        }
        return current;
    }

    private void spawnDuplicate(ServerLevel serverLevel, Vec3 current) {
        // A near-zero velocity gives no direction to turn around. Returning before the counters
        // change keeps a skipped copy from using up the budget of six.
        if (current.m_82556_() < 1.0E-6) {
            return;
        }
        this.duplicatesSpawned++;
        this.rotationAngle += ROTATION_STEP_DEGREES;
        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;

        Vec3 forward = current.m_82541_();
        // When forward's y component is near plus or minus 1, the x axis is used as the reference
        // so that it is not nearly parallel to forward.
        Vec3 worldUp = Math.abs(forward.f_82480_) > 0.99 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
        Vec3 right = forward.m_82537_(worldUp).m_82541_();
        Vec3 up = right.m_82537_(forward).m_82541_();
        double radians = Math.toRadians(this.rotationAngle);
        Vec3 offsetDir = right.m_82490_(Math.cos(radians)).m_82549_(up.m_82490_(Math.sin(radians)));
        // Weighting the offset by 0.5 against a unit forward tilts each copy about 26.6 degrees
        // (atan 0.5) off the original's heading.
        Vec3 dupDirection = forward.m_82549_(offsetDir.m_82490_(0.5)).m_82541_();

        KaleidoscopeGrenadeProjectile duplicate = new KaleidoscopeGrenadeProjectile(this.m_9236_(), owner);
        duplicate.setGeneration(this.generation + 1);
        duplicate.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
        // The copy keeps the original's speed, and only its direction changes.
        duplicate.m_20256_(dupDirection.m_82490_(current.m_82553_()));
        serverLevel.m_7967_(duplicate);
    }
}
