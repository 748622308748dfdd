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
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * One shard of {@link ScatterAnchorGrenadeProjectile}'s burst. The shard homes toward its assigned
 * target, if any; on hitting a living entity it sticks to it. After a fixed number of ticks it yanks
 * the stuck entity back to the grenade's impact site and damages it.
 */
public class ScatterAnchorShardProjectile extends ThrowableItemProjectile {

    /**
     * Applied once on the yank, not on contact.
     */
    private static final float DAMAGE = 40.0f;
    // Ticks from spawn before the yank.
    private static final int YANK_TICKS = 50;
    private static final double TURN_STRENGTH = 0.14d; // homing steering blend per tick (0..1)

    /** Where the stuck entity gets pulled back to on the yank. Set by {@link ScatterAnchorGrenadeProjectile}. */
    private Vec3 rallyPoint;
    private LivingEntity homingTarget;
    private LivingEntity stuckTo;
    /**
     * Zero until stick() measures the real offset.
     */
    private Vec3 stuckOffset = Vec3.f_82478_;
    private int ticksAlive = 0;
    private boolean stuck = false;
    private boolean hasYanked = false;

    public ScatterAnchorShardProjectile(EntityType<? extends ThrowableItemProjectile> entityType, Level level) {
        super(entityType, level);
    }

    public ScatterAnchorShardProjectile(Level level, LivingEntity thrower) {
        super(ModEntities.SCATTER_ANCHOR_SHARD.get(), level);
        // A null thrower is accepted and leaves the shard without an owner.
        if (thrower != null) {
            this.m_5602_(thrower);
        }
    }

    public void setRallyPoint(Vec3 rallyPoint) {
        this.rallyPoint = rallyPoint;
    }

    public void setHomingTarget(LivingEntity target) {
        this.homingTarget = target;
    }

    @Override
    protected net.minecraft.world.item.Item m_7881_() {
        return ModItems.SCATTER_ANCHOR_GRENADE.get(); // getDefaultItem — the shard's render item
    }

    @Override
    protected float m_7139_() {
        return 0.02f; // getGravity — keeps a light arc / slow drop
    }

    @Override
    protected void m_6532_(HitResult result) {
        // Only the server decides sticking, and an already stuck shard never re-targets. Block
        // hits are ignored here, so the shard keeps flying.
        if (this.m_9236_().f_46443_ || stuck) return;
        if (result instanceof EntityHitResult entityHit && entityHit.m_82443_() instanceof LivingEntity target) {
            stick(target);
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        // Deliberately empty — the shard deals no damage on contact; sticking is handled in m_6532_.
    }

    // Embed in the struck entity: store the offset so the shard follows it, and stop moving under
    // its own power.
    private void stick(LivingEntity target) {
        this.stuck = true;
        this.stuckTo = target;
        // Offset is taken at the moment of contact so the shard keeps its place on the target's
        // body as it moves.
        this.stuckOffset = this.m_20182_().m_82546_(target.m_20182_());
        this.m_20256_(Vec3.f_82478_);
        this.f_19794_ = true;     // no physics — no more collisions
        this.m_20242_(true);      // no gravity
    }

    @Override
    public void m_8119_() {
        if (!stuck) {
            // Steer toward the saved target while still flying.
            if (!this.m_9236_().f_46443_ && homingTarget != null && homingTarget.m_6084_()) {
                steerToward(homingTarget);
                // Squared distance under 1.0 means within one block of the target's box center, so
                // a near miss still sticks.
                if (homingTarget.m_20191_().m_82399_().m_82546_(this.m_20182_()).m_82556_() < 1.0) {
                    stick(homingTarget);
                }
            }
            super.m_8119_();
            // ticksAlive counts from spawn in both phases, so the yank comes 50 ticks after spawn,
            // not 50 after sticking.
            ticksAlive++;
        } else {
            // Keep the shard glued to the struck entity while the yank timer keeps counting.
            if (stuckTo != null && stuckTo.m_6084_()) {
                this.m_6034_(stuckTo.m_20185_() + stuckOffset.f_82479_,
                        stuckTo.m_20186_() + stuckOffset.f_82480_,
                        stuckTo.m_20189_() + stuckOffset.f_82481_);
            }
            // super.m_8119_ is skipped while stuck, so f_19797_ is advanced here by hand.
            this.f_19797_++;
            ticksAlive++;
        }

        // The yank: after YANK_TICKS, drag the stuck entity to the rally point, deal damage, and despawn.
        if (!this.m_9236_().f_46443_ && ticksAlive >= YANK_TICKS && !hasYanked) {
            // Set before yank() so the yank can run only once.
            hasYanked = true;
            yank((ServerLevel) this.m_9236_());
            // Despawns even when yank() did nothing, e.g. the shard never stuck.
            this.m_146870_();
        }
    }

    // Rotates the shard's velocity toward the target's center, keeping at least a minimum speed.
    private void steerToward(LivingEntity target) {
        Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(this.m_20182_());
        // Below 0.1 blocks the direction is unreliable to normalize, so steering is skipped.
        if (toTarget.m_82556_() < 0.01) {
            return;
        }
        Vec3 velocity = this.m_20184_();
        // Floor of 0.4 keeps a slow or stalled shard moving toward the target.
        double speed = Math.max(velocity.m_82553_(), 0.4);
        Vec3 desired = toTarget.m_82541_();
        Vec3 current = speed > 0.01 ? velocity.m_82541_() : desired;
        // Example: current (1,0,0) and desired (0,0,1) blend to (0.86,0,0.14), which normalizes to
        // about (0.987,0,0.161), a turn of roughly 9 degrees this tick.
        Vec3 blended = current.m_82490_(1.0 - TURN_STRENGTH).m_82549_(desired.m_82490_(TURN_STRENGTH)).m_82541_();
        this.m_20256_(blended.m_82490_(speed));
    }

    // Teleport the stuck entity to the rally point and deal the shard's damage.
    private void yank(ServerLevel level) {
        // No-op if nothing was stuck, the target died, or no rally point was set.
        if (stuckTo == null || !stuckTo.m_6084_() || rallyPoint == null) return;
        stuckTo.m_6021_(rallyPoint.f_82479_, rallyPoint.f_82480_, rallyPoint.f_82481_);
        DamageSource source = this.m_269291_().m_269425_(); // generic Minecraft damage type
        stuckTo.m_6469_(source, DAMAGE);
    }
}
