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
 * Lands, then hops in place at a fixed interval for the spell's duration.
 * At the start of each hop it fires a radial ring of 6 evenly-spaced magic missile bolts
 * from its center; the ring's angle is rotated after every spray.
 *
 * Between hops it is held at the landing position.
 */
public class SprinklerGrenadeProjectile extends ThrowableItemProjectile {

    private static final int ACTIVE_DURATION_TICKS  = 100;  // 5 seconds total
    private static final int HOP_INTERVAL_TICKS     = 20;   // ground ticks between sprays
    private static final int HOP_AIRBORNE_TICKS     = 8;    // ticks spent airborne per hop
    private static final double HOP_STRENGTH        = 0.55D;
    private static final int BOLTS_PER_SPRAY        = 6;    // one bolt per 60° arm
    private static final double BOLT_SPEED          = 0.9D;
    // Each spray fires at a different rotation
    private static final float ROTATION_PER_HOP_DEGREES = 47.0f;  // sweep offset added after each spray
    private static final float IDLE_SPIN_DEGREES_PER_TICK = 9.0f; // visual spin between sprays: 9°/tick = 180°/sec

    private boolean landed = false;
    private int activeTicks = 0;
    private int ticksSinceLastHop = 0;
    private int hopAirborneTicksLeft = 0;   // >0 while mid-hop
    private double sprayRotationRadians = 0.0; // shared sweep angle, shifts each spray
    private Vec3 restPos = null;            // fixed position on the ground each cycle

    public SprinklerGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public SprinklerGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.SPRINKLER_GRENADE.get(), shooter, level);
    }

    @Override protected Item m_7881_()     { return ModItems.SPRINKLER_GRENADE.get(); }
    @Override protected float m_7139_() { return 0.06f; }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_ && !landed) {
            landed = true;
            restPos = result.m_82450_();
            this.m_6034_(restPos.f_82479_, restPos.f_82480_, restPos.f_82481_);
            this.m_20256_(Vec3.f_82478_);
            this.f_19794_ = true;
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!landed) return;

        // Visual idle spin — rotate the item slowly between sprayings
        this.m_146922_(this.m_146908_() + IDLE_SPIN_DEGREES_PER_TICK);

        if (this.m_9236_().f_46443_) return;

        ServerLevel serverLevel = (ServerLevel) this.m_9236_();
        activeTicks++;

        if (activeTicks >= ACTIVE_DURATION_TICKS) {
            this.m_146870_();
            return;
        }

        // Mid-hop: skip all overrides so vanilla physics moves us upward and gravity brings us back down
        if (hopAirborneTicksLeft > 0) {
            hopAirborneTicksLeft--;
            if (hopAirborneTicksLeft == 0) {
                // About to land — snap cleanly to rest pos for one deterministic frame
                this.m_6034_(restPos.f_82479_, restPos.f_82480_, restPos.f_82481_);
                this.m_20256_(Vec3.f_82478_);
                this.f_19794_ = true;
            }
            return;
        }

        // On the ground: snap back to rest, kill any downward velocity
        this.m_6034_(restPos.f_82479_, restPos.f_82480_, restPos.f_82481_);
        this.m_20256_(Vec3.f_82478_);

        ticksSinceLastHop++;
        if (ticksSinceLastHop >= HOP_INTERVAL_TICKS) {
            ticksSinceLastHop = 0;
            hopAndSpray(serverLevel);
        }
    }

    private void hopAndSpray(ServerLevel serverLevel) {
        this.f_19794_ = false;
        this.m_20334_(0, HOP_STRENGTH, 0);
        hopAirborneTicksLeft = HOP_AIRBORNE_TICKS;

        double x = restPos.f_82479_;
        double y = restPos.f_82480_ + 0.3D;
        double z = restPos.f_82481_;

        // Each spray fires at a different rotation so consecutive sprays cover the full circle
        for (int i = 0; i < BOLTS_PER_SPRAY; i++) {
            double angle = 2 * Math.PI / BOLTS_PER_SPRAY * i + sprayRotationRadians;
            double vx = Math.cos(angle);
            double vz = Math.sin(angle);

            MagicMissileBoltProjectile bolt = new MagicMissileBoltProjectile(
                    this.m_9236_(),
                    this.m_19749_() instanceof LivingEntity e ? e : null
            );
            bolt.m_6034_(x, y, z);
            bolt.m_20334_(vx * BOLT_SPEED, 0.05D, vz * BOLT_SPEED);
            serverLevel.m_7967_(bolt);
        }

        sprayRotationRadians += Math.toRadians(ROTATION_PER_HOP_DEGREES);
    }
}
