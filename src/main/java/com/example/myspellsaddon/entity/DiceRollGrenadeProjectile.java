/*
 * Runs a bouncing grenade that detonates on its fourth hit, or after 200 ticks, whichever comes
 * first. Each hit reflects and damps the velocity, then either explodes or rolls one of four
 * effects: a speed-up, an armed damage boost, a split into two sub-grenades, or nothing. The boost
 * is a flag read only by finalExplode, so several boost rolls still give a single 1.5x multiplier.
 * hasExploded stops both the hit handler and the tick update once the grenade has detonated.
 */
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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Dice Roll Grenade: bounces around and explodes on the 4th bounce without warning.
 * At each earlier bounce, rolls 1D4:
 *   1 = +50% speed
 *   2 = next explosion does +50% damage
 *   3 = splits into 2 mini-grenades
 *   4 = nothing happens (just bounces normally)
 */
public class DiceRollGrenadeProjectile extends ThrowableItemProjectile {

    private static final float BASE_DAMAGE = 35.0f;
    private static final float RADIUS = 3.0f;
    private static final int MAX_BOUNCES = 4;
    /**
     * Fraction of speed kept after each reflection, so a speed of 1.0 leaves as 0.55 before any
     * roll is applied.
     */
    private static final float BOUNCE_RESTITUTION = 0.55f;
    /**
     * Fallback fuse that fires even when the grenade has made fewer than MAX_BOUNCES hits.
     */
    private static final int LIFETIME_TICKS = 200;

    private int bounceCount = 0;
    private int ticksAlive = 0;
    /**
     * Once set it stays true, so repeated boost rolls never stack past 1.5x.
     */
    private boolean damageBoostArmed = false;
    private boolean hasExploded = false;

    public DiceRollGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) { super(type, level); }
    public DiceRollGrenadeProjectile(Level level, LivingEntity shooter) { super(ModEntities.DICE_ROLL_GRENADE.get(), shooter, level); }

    @Override protected Item m_7881_() { return ModItems.DICE_ROLL_GRENADE.get(); }

    /**
     * Gravity pulled from the velocity each tick by ThrowableProjectile.
     */
    @Override protected float m_7139_() { return 0.06f; }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Only the server simulates bounces, and nothing reacts after detonation.
        if (m_9236_().f_46443_ || hasExploded) return;

        // In the entity branch, this direction serves as the normal, which fully reverses the
        // motion: (0,0,1) becomes (0,0,-1), then (0,0,-0.55).
        Vec3 vel = m_20184_();
        if (result instanceof BlockHitResult bhr) {
            // Bounce off the block face
            Vec3 normal = Vec3.m_82528_(bhr.m_82434_().m_122436_());
            bounceOffSurface(normal);
        } else if (result instanceof EntityHitResult) {
            // Bounce off toward whatever direction we came from, reversed
            bounceOffSurface(vel.m_82541_());
        }

        // Every hit is counted here, including a hit that is neither a block nor an entity and so
        // skips reflection.
        registerBounce((ServerLevel) m_9236_());
    }

    @Override protected void m_5790_(EntityHitResult result) { /* handled by m_6532_ */ }

    private void bounceOffSurface(Vec3 normal) {
        Vec3 vel = m_20184_();
        double dot = vel.m_82526_(normal);
        // Reflects v as v - 2(v·n)n, then damps it. For v=(0,-1,0.5) on a floor n=(0,1,0), this
        // gives (0,1,0.5), then (0,0.55,0.275).
        Vec3 bounced = vel.m_82546_(normal.m_82490_(2.0 * dot)).m_82490_(BOUNCE_RESTITUTION);
        m_20256_(bounced);
        // Nudge slightly along the normal
        m_6034_(m_20185_() + normal.f_82479_ * 0.05, m_20186_() + normal.f_82480_ * 0.05, m_20189_() + normal.f_82481_ * 0.05);
    }

    private void registerBounce(ServerLevel level) {
        bounceCount++;

        // The fourth hit explodes before rolling, so at most three rolls ever happen.
        if (bounceCount >= MAX_BOUNCES) {
            // No warning before this explosion - can be boosted if prior roll was 2
            finalExplode(level);
            return;
        }

        // Uniform 0 to 3, so the cases are the class comment's 1 to 4 shifted down by one.
        int roll = this.f_19796_.m_188503_(4);
        switch (roll) {
            // Scales the already damped speed, so 0.55 becomes 0.825.
            case 0 -> m_20256_(m_20184_().m_82490_(1.5));
            case 1 -> damageBoostArmed = true;
            // The parent keeps flying and can bounce and split again later.
            case 2 -> split(level);
            case 3 -> { /* nothing, plain bounce continues */ }
        }
    }

    private void split(ServerLevel level) {
        LivingEntity owner = m_19749_() instanceof LivingEntity le ? le : null;
        Vec3 mainVel = m_20184_();
        // Falls back to +Z when squared speed is at most 0.01, which is a speed of 0.1 or less.
        Vec3 dir = mainVel.m_82556_() > 1e-2 ? mainVel.m_82541_() : new Vec3(0, 0, 1);

        // Split into 2 mirv sub-grenades at ±25 degrees horizontally
        for (double angleDeg : new double[]{25.0, -25.0}) {
            double a = Math.toRadians(angleDeg);
            double cos = Math.cos(a), sin = Math.sin(a);
            // Rotates around the vertical axis and keeps the vertical component, so the two
            // children fan left and right of the heading.
            Vec3 rotated = new Vec3(dir.f_82479_ * cos - dir.f_82481_ * sin, dir.f_82480_, dir.f_82479_ * sin + dir.f_82481_ * cos);
            MirvSubGrenadeProjectile sub = new MirvSubGrenadeProjectile(m_9236_(), owner);
            sub.m_6034_(m_20185_(), m_20186_(), m_20189_());
            // Children fly at unit speed whatever the parent's current speed.
            sub.m_20256_(rotated.m_82490_(1.0));
            level.m_7967_(sub);
        }
    }

    private void finalExplode(ServerLevel level) {
        // Set first, so the hit handler and tick update ignore this entity from this point on.
        hasExploded = true;
        double x = m_20185_(), y = m_20186_(), z = m_20189_();
        level.m_255391_(m_19749_() != null ? m_19749_() : this, x, y, z, RADIUS, false, Level.ExplosionInteraction.NONE);

        LivingEntity owner = m_19749_() instanceof LivingEntity le ? le : null;
        DamageSource src = m_269291_().m_269036_(this, owner);
        // 35 normally, or 52.5 if any earlier roll armed the boost.
        float dmg = damageBoostArmed ? BASE_DAMAGE * 1.5f : BASE_DAMAGE;

        // A cube, so a target at a corner about 5.2 blocks away still takes full damage.
        AABB box = new AABB(x-RADIUS, y-RADIUS, z-RADIUS, x+RADIUS, y+RADIUS, z+RADIUS);
        // With no living owner, the filter excludes nothing.
        for (LivingEntity target : level.m_6443_(LivingEntity.class, box, e -> e != owner))
            target.m_6469_(src, dmg);

        m_146870_();
    }

    @Override
    public void m_8119_() {
        // Superclass movement runs first, and a hit during it may already have detonated the
        // grenade.
        super.m_8119_();
        if (m_9236_().f_46443_ || hasExploded) return;

        // Slow the horizontal roll while on the ground
        if (this.m_20096_()) {
            Vec3 v = m_20184_();
            // Cuts horizontal speed by 10% per tick on the ground, so 0.5 becomes 0.45.
            m_20256_(v.m_82542_(0.9, 1.0, 0.9));
        }

        ticksAlive++;
        if (ticksAlive >= LIFETIME_TICKS) finalExplode((ServerLevel) m_9236_());
    }
}
