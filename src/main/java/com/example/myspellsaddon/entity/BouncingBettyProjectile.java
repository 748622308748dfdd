/*
 * Runs a thrown mine that, on its first hit where the level's f_46443_ flag is false, pins itself
 * at the impact point, then hops and sprays bolts in a ring until ACTIVE_DURATION_TICKS runs out.
 * m_6532_ records restPos and sets landed. m_8119_ lets the parent run first and then acts as a
 * small state machine: while hopAirborneTicksLeft is positive it only counts down, snapping back
 * to restPos at zero. Otherwise it holds the mine at restPos and calls hopAndSpray every
 * HOP_INTERVAL_TICKS grounded calls. The landed flag, restPos and the counters are written only
 * where f_46443_ is false.
 */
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

public class BouncingBettyProjectile extends ThrowableItemProjectile {
    private static final int ACTIVE_DURATION_TICKS = 100;
    private static final int HOP_INTERVAL_TICKS = 20;
    private static final int HOP_AIRBORNE_TICKS = 8;
    private static final double HOP_STRENGTH = 0.55;
    private static final int BOLTS_PER_SPRAY = 6;
    private static final double BOLT_SPEED = 0.9;

    private boolean landed = false;
    private int activeTicks = 0;
    private int ticksSinceLastHop = 0;
    private int hopAirborneTicksLeft = 0;
    /**
     * Null until landing; every later read sits behind the landed check and relies on m_6532_
     * having set it.
     */
    private Vec3 restPos = null;

    public BouncingBettyProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public BouncingBettyProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.BOUNCING_BETTY.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.BOUNCING_BETTY.get();
    }

    @Override
    protected float m_7139_() {
        return 0.06f;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // The landed guard keeps later hits from moving restPos once the mine is set.
        if (!this.m_9236_().f_46443_ && !this.landed) {
            this.landed = true;
            this.restPos = result.m_82450_();
            this.m_6034_(this.restPos.f_82479_, this.restPos.f_82480_, this.restPos.f_82481_);
            this.m_20256_(Vec3.f_82478_);
            // f_19794_ is set true whenever the mine rests at restPos and is cleared only for a
            // hop.
            this.f_19794_ = true;
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.landed || this.m_9236_().f_46443_) {
            return;
        }

        ServerLevel serverLevel = (ServerLevel) this.m_9236_();
        // activeTicks also counts airborne calls. With a 20-call interval and 8 airborne calls,
        // sprays fall at activeTicks 20, 48 and 76, giving three sprays and 18 bolts before 100
        // removes the mine.
        this.activeTicks++;

        if (this.activeTicks >= ACTIVE_DURATION_TICKS) {
            this.m_146870_();
            return;
        }

        // During a hop the position is left alone for HOP_AIRBORNE_TICKS calls, and
        // ticksSinceLastHop does not advance.
        if (this.hopAirborneTicksLeft > 0) {
            this.hopAirborneTicksLeft--;
            if (this.hopAirborneTicksLeft == 0) {
                this.m_6034_(this.restPos.f_82479_, this.restPos.f_82480_, this.restPos.f_82481_);
                this.m_20256_(Vec3.f_82478_);
                this.f_19794_ = true;
            }
            return;
        }

        // Re-pinning on every grounded call holds the mine at restPos and zero velocity, whatever
        // the parent m_8119_ applied.
        this.m_6034_(this.restPos.f_82479_, this.restPos.f_82480_, this.restPos.f_82481_);
        this.m_20256_(Vec3.f_82478_);

        this.ticksSinceLastHop++;
        if (this.ticksSinceLastHop >= HOP_INTERVAL_TICKS) {
            this.ticksSinceLastHop = 0;
            hopAndSpray(serverLevel);
        }
    }

    private void hopAndSpray(ServerLevel serverLevel) {
        this.f_19794_ = false;
        // Only a vertical velocity is set for the hop, while the bolts are aimed from restPos
        // rather than from the rising mine.
        this.m_20334_(0.0, HOP_STRENGTH, 0.0);
        this.hopAirborneTicksLeft = HOP_AIRBORNE_TICKS;

        double x = this.restPos.f_82479_;
        double y = this.restPos.f_82480_ + 0.3;
        double z = this.restPos.f_82481_;

        // Fire bolts evenly around the circle with a small random jitter
        for (int i = 0; i < BOLTS_PER_SPRAY; i++) {
            // Six bolts sit 60 degrees apart, each shifted by 0.3 times the random value from
            // m_188500_.
            double angle = (2 * Math.PI / BOLTS_PER_SPRAY) * i + f_19796_.m_188500_() * 0.3;
            double dx = Math.cos(angle);
            double dz = Math.sin(angle);

            MagicMissileBoltProjectile bolt = new MagicMissileBoltProjectile(
                this.m_9236_(),
                this.m_19749_() instanceof LivingEntity owner ? owner : null
            );
            bolt.m_6034_(x, y, z);
            bolt.m_20334_(dx * BOLT_SPEED, 0.05, dz * BOLT_SPEED);
            serverLevel.m_7967_(bolt);
        }
    }
}
