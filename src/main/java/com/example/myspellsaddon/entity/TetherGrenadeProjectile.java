/*
 * Turns a thrown item into a tether that binds the two nearest LivingEntity instances near its
 * landing spot and punishes them for being apart. The hit handler only flags the landing. The tick
 * method then uses ticksSinceLanded as a delay counter and calls findLinks once. From then on it
 * draws the link and checks distance at an interval. It ends the entity when the duration runs out
 * or when either link is missing or fails m_6084_. Unlike the other grenades, it stores no landed
 * position and instead clears motion every tick.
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

/**
 * After 10 ticks, searches for the two nearest living entities within 12 blocks
 * and links them. If farther apart than 6 blocks, deals 12 damage to both every 20 ticks.
 * Chain lasts 100 ticks (5 seconds) and ends early if either linked entity dies.
 */
public class TetherGrenadeProjectile extends ThrowableItemProjectile {

    private static final double SEARCH_RADIUS = 12.0;
    private static final int    CHAIN_DELAY_TICKS = 10;
    private static final int    DURATION_TICKS = 100;
    private static final int    TICK_INTERVAL_TICKS = 20;
    private static final double MAX_DISTANCE = 6.0;
    private static final float  DAMAGE_PER_TICK = 12.0f;

    /**
     * Reused as the pre-chain delay counter: 0 on landing, then incremented each server tick until
     * it reaches CHAIN_DELAY_TICKS.
     */
    private int ticksSinceLanded = -1;
    private int ticksSinceChained = -1;
    /**
     * Set true after findLinks even when fewer than two entities were found; the null check on the
     * next tick then ends the entity.
     */
    private boolean chained = false;

    private int ticksSinceLastDamage = 0;
    private LivingEntity linkA;
    private LivingEntity linkB;

    public TetherGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public TetherGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.TETHER_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() { return ModItems.TETHER_GRENADE.get(); }

    @Override
    protected float m_7139_() { return 0.05f; }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (ticksSinceLanded < 0) {
            ticksSinceLanded = 0;
            m_20256_(Vec3.f_82478_);
            this.f_19794_ = true;
        }
    }

    @Override
    public void m_8119_() {
        if (ticksSinceLanded < 0) { super.m_8119_(); return; }

        // Re-applied every tick, because this class stores no anchor position to restore.
        m_20256_(Vec3.f_82478_);
        if (this.m_9236_().f_46443_) return;

        ServerLevel serverLevel = (ServerLevel) this.m_9236_();

        if (!chained) {
            ticksSinceLanded++;
            // Reached on the tenth server tick after landing.
            if (ticksSinceLanded >= CHAIN_DELAY_TICKS) {
                findLinks(serverLevel);
                chained = true;
                ticksSinceChained = 0;
            }
            return;
        }

        // Tether is active
        if (linkA == null || linkB == null || !linkA.m_6084_() || !linkB.m_6084_()) {
            // Reached after a failed search (a null link) or when either link fails m_6084_,
            // ending the tether early.
            this.m_146870_();
            return;
        }

        spawnLinkParticles(serverLevel);

        ticksSinceChained++;
        ticksSinceLastDamage++;

        // Checks fall at 20, 40, 60, 80 and 100 ticks after chaining. The 100th-tick check runs
        // before the expiry test, so up to five damage rounds occur.
        if (ticksSinceLastDamage >= TICK_INTERVAL_TICKS) {
            ticksSinceLastDamage = 0;
            // Damage applies only when the pair is more than 6 blocks apart; at exactly 6 nothing
            // happens.
            if (linkA.m_20270_(linkB) > MAX_DISTANCE) {
                DamageSource dmg = this.m_269291_().m_269425_();
                linkA.m_6469_(dmg, DAMAGE_PER_TICK);
                linkB.m_6469_(dmg, DAMAGE_PER_TICK);
            }
        }

        // Check if chain expired
        if (ticksSinceChained >= DURATION_TICKS) {
            this.m_146870_();
        }
    }

    private void findLinks(ServerLevel serverLevel) {
        LivingEntity owner = this.m_19749_() instanceof LivingEntity e ? e : null;
        AABB box = this.m_20191_().m_82400_(SEARCH_RADIUS);
        List<LivingEntity> candidates = serverLevel.m_6443_(
                LivingEntity.class, box,
                e -> e != owner && e.m_6084_()
        );

        // Sort by distance to the grenade, take nearest 2
        candidates.sort((a, b) -> Double.compare(a.m_20280_(this), b.m_20280_(this)));

        // The first two entries after the distance sort become linkA and linkB. With fewer
        // candidates, the missing link stays null.
        if (candidates.size() >= 1) linkA = candidates.get(0);
        if (candidates.size() >= 2) linkB = candidates.get(1);

        // Need both links to exist
        if (linkA == null || linkB == null) {
            this.m_146870_();
        }
    }

    private void spawnLinkParticles(ServerLevel serverLevel) {
        Vec3 from = linkA.m_20191_().m_82399_();
        Vec3 to   = linkB.m_20191_().m_82399_();
        int segments = 6;
        // Draws 7 particle points with t stepping by 1/6, including both link centres.
        for (int i = 0; i <= segments; i++) {
            double t = (double) i / segments;
            Vec3 pos = from.m_165921_(to, t);
            serverLevel.m_8767_(ParticleTypes.f_123771_, pos.f_82479_, pos.f_82480_, pos.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }
}
