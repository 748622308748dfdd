/*
 * A thrown pod that stops where it first hits something. For up to 160 server ticks after that, it
 * fires a beam every 40 ticks at the nearest living entity inside a box around it. The hit handler
 * switches it from normal flight to the landed state by setting ticksSinceLanded and landedPos.
 * The tick method then holds it at landedPos and counts the shots. fireShot picks a target,
 * damages every entity PiercingBeamUtil gathers on the line, and draws the beam with particles.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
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

public class LaserPodGrenadeProjectile extends ThrowableItemProjectile {

    private static final int ACTIVE_DURATION_TICKS = 160;
    private static final int SHOT_INTERVAL_TICKS = 40;
    private static final int SHOT_COUNT = 4;
    private static final double SEARCH_RADIUS = 10.0;
    private static final float DAMAGE = 15.0F;

    /**
     * Holds -1 while in flight. It is set to 0 once on landing and after that serves only as the
     * landed flag.
     */
    private int ticksSinceLanded = -1;
    private int activeTicks = 0;
    private int ticksSinceShot = 0;
    private int shotsLeft = SHOT_COUNT;
    /**
     * Stays null until the first hit. The hit handler sets it in the same step that makes
     * ticksSinceLanded non-negative, which is the only condition under which the tick method reads
     * it.
     */
    private Vec3 landedPos;

    public LaserPodGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public LaserPodGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.LASER_POD_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.LASER_POD_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.05F;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Only the first hit is handled, so a later hit cannot move landedPos or restart the
        // timers.
        if (this.ticksSinceLanded < 0) {
            this.ticksSinceLanded = 0;
            this.landedPos = this.m_20182_();
            this.m_20256_(Vec3.f_82478_);
            this.f_19794_ = true;
        }
    }

    @Override
    public void m_8119_() {
        if (this.ticksSinceLanded < 0) {
            super.m_8119_();
            return;
        }

        // Pinned in place while active.
        this.m_6034_(this.landedPos.f_82479_, this.landedPos.f_82480_, this.landedPos.f_82481_);

        // After the repositioning, the client stops here, so all counters and shots run only on
        // the server.
        if (this.m_9236_().f_46443_) {
            return;
        }
        ServerLevel serverLevel = (ServerLevel) this.m_9236_();

        this.activeTicks++;
        if (this.activeTicks > ACTIVE_DURATION_TICKS || this.shotsLeft <= 0) { // the 4th shot falls on tick 160
            this.m_146870_();
            return;
        }

        // Counting from landing, ticksSinceShot reaches 40 at activeTicks 40, 80, 120 and 160, so
        // four shots go off and the pod is removed at activeTicks 161.
        this.ticksSinceShot++;
        if (this.ticksSinceShot >= SHOT_INTERVAL_TICKS) {
            this.ticksSinceShot = 0;
            this.fireShot(serverLevel);
            // A shot that found no target still uses up one of the four.
            this.shotsLeft--;
        }
    }

    private void fireShot(ServerLevel serverLevel) {
        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        // The search area is a box, so an entity near a corner can be about 17 blocks (10 times
        // the square root of 3) beyond the pod's box.
        AABB searchArea = this.m_20191_().m_82400_(SEARCH_RADIUS);
        List<LivingEntity> candidates = serverLevel.m_6443_(LivingEntity.class, searchArea,
                e -> e != owner && e.m_6084_());

        LivingEntity target = null;
        double nearestDistSqr = Double.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            // Comparing squared distances picks the same nearest entity without square roots. On a
            // tie, the entity listed first is kept.
            double distSqr = candidate.m_20280_(this);
            if (distSqr < nearestDistSqr) {
                nearestDistSqr = distSqr;
                target = candidate;
            }
        }
        if (target == null) {
            return;
        }

        // The beam starts 0.3 above the landing point and ends at the target's box centre. Every
        // entity gathered along that line takes 15 damage, not only the target.
        Vec3 from = this.landedPos.m_82520_(0.0, 0.3, 0.0);
        Vec3 to = target.m_20191_().m_82399_();

        List<LivingEntity> hit = PiercingBeamUtil.gatherAlongLine(serverLevel, from, to, owner);
        DamageSource source = this.m_269291_().m_269425_();
        for (LivingEntity struck : hit) {
            struck.m_6469_(source, DAMAGE);
        }

        // Thirteen particles at t = 0, 1/12 … 1 mark the beam, including both ends.
        int steps = 12;
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 p = from.m_165921_(to, t);
            serverLevel.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.02, 0.02, 0.02, 0.0);
        }
    }
}
