/*
 * Turns a thrown item into a delayed lightning barrage at the spot where it first lands. Until the
 * first hit the base class handles flight. The hit handler records landedPos and sets the flag
 * that switches the tick method into strike mode. Each server-side tick then counts down between
 * strikes and calls strike, which picks a random horizontal offset around landedPos and tries to
 * spawn one bolt there, with m_146870_ called after the last strike.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Lightning: 6 strikes, 1 per 10 ticks, within 6 blocks of the landing spot
 */
public class StormSeedGrenadeProjectile extends ThrowableItemProjectile {

    private static final double RADIUS = 6.0;
    private static final int STRIKE_COUNT = 6;
    private static final int STRIKE_INTERVAL_TICKS = 10;

    /**
     * -1 means still in flight. The hit handler sets it to 0 once and nothing else changes it, so
     * it works only as a landed flag.
     */
    private int ticksSinceLanded = -1;
    /**
     * Starting at 0 makes the first landed tick strike at once. After that, the reset to 10 plus
     * the tick that decrements mean strikes come 11 ticks apart, e.g. at ticks 1, 12, 23, 34, 45
     * and 56 after landing.
     */
    private int ticksUntilNextStrike = 0;
    private int strikesLeft = STRIKE_COUNT;
    private Vec3 landedPos;

    public StormSeedGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public StormSeedGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.STORM_SEED_GRENADE.get(), shooter, level);
    }

    @Override
    protected float m_7139_() { return 0.05f; }

    @Override
    protected Item m_7881_() { return ModItems.STORM_SEED_GRENADE.get(); }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Only the first hit records landedPos, so later hits leave the anchor unchanged.
        if (ticksSinceLanded < 0) {
            ticksSinceLanded = 0;
            landedPos = this.m_20182_();
            m_20256_(Vec3.f_82478_);
            this.f_19794_ = true;
        }
    }

    @Override
    public void m_8119_() {
        if (ticksSinceLanded < 0) { super.m_8119_(); return; }

        // Re-applied every tick so the entity stays at the recorded spot.
        this.m_6034_(landedPos.f_82479_, landedPos.f_82480_, landedPos.f_82481_);
        // Returns when f_46443_ is set, so the rest runs only where the level can be cast to
        // ServerLevel.
        if (this.m_9236_().f_46443_) return;

        ServerLevel serverLevel = (ServerLevel) this.m_9236_();

        if (strikesLeft <= 0) {
            this.m_146870_();
            return;
        }

        if (ticksUntilNextStrike <= 0) {
            strike(serverLevel);
            strikesLeft--;
            ticksUntilNextStrike = STRIKE_INTERVAL_TICKS;

            if (strikesLeft <= 0) {
                this.m_146870_();
            }
        } else {
            ticksUntilNextStrike--;
        }
    }

    /**
     * Spawns a single lightning bolt at a random position within the radius.
     */
    private void strike(ServerLevel serverLevel) {
        // Random offset of up to RADIUS on each horizontal axis
        double ox = (this.f_19796_.m_188500_() - 0.5) * RADIUS * 2;
        // The same formula is used on each axis: a draw of 0.75 gives (0.75 - 0.5) * 6 * 2 = 3
        // blocks. The two axes vary independently, so the offset area is square, not circular.
        double oz = (this.f_19796_.m_188500_() - 0.5) * RADIUS * 2;
        double x = landedPos.f_82479_ + ox;
        double z = landedPos.f_82481_ + oz;

        LightningBolt bolt = EntityType.f_20465_.m_20615_(serverLevel);
        if (bolt == null) return;

        // Uses the landing height, with no adjustment for terrain at the offset spot.
        bolt.m_6027_(x, landedPos.f_82480_, z);

        // Credit the caster as the bolt's cause
        if (this.m_19749_() instanceof ServerPlayer player) {
            bolt.m_20879_(player);
        }
        serverLevel.m_7967_(bolt);
    }
}
