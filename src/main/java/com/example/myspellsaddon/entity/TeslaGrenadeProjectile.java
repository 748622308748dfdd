/*
 * Turns a thrown item into a stationary turret that damages one nearby LivingEntity at a fixed
 * interval after landing. The hit handler records landedPos once. The tick method then pins the
 * entity there and, on the server side, counts ticks until fireArc runs. fireArc picks the closest
 * candidate other than the owner, applies DAMAGE and draws a particle line from the landing spot
 * to the target. m_146870_ runs after the fourth arc.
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
 * Arcs to nearest living entity every 20 ticks (1s) for 4 arcs
 * Each arc deals 22 damage to the nearest living entity within 8 blocks
 * Sparks through walls. Does not damage the caster.
 */
public class TeslaGrenadeProjectile extends ThrowableItemProjectile {

    private static final int ARC_INTERVAL_TICKS = 20;
    private static final int ARC_COUNT = 4;
    private static final double SEARCH_RADIUS = 8.0;
    private static final float DAMAGE = 22.0f;

    private int ticksSinceLanded = -1;
    /**
     * Incremented before the test, so arcs fire at ticks 20, 40, 60 and 80 after landing, with no
     * arm delay.
     */
    private int ticksSinceArc = 0;
    private int arcsLeft = ARC_COUNT;
    private Vec3 landedPos;

    public TeslaGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public TeslaGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.TESLA_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.TESLA_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.05f;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Only the first hit sets landedPos and stops motion.
        if (ticksSinceLanded < 0) {
            ticksSinceLanded = 0;
            landedPos = this.m_20182_();
            m_20256_(Vec3.f_82478_);
            this.f_19794_ = true;
        }
    }

    @Override
    public void m_8119_() {
        if (ticksSinceLanded < 0) {
            super.m_8119_();
            return;
        }

        this.m_6034_(landedPos.f_82479_, landedPos.f_82480_, landedPos.f_82481_);
        if (this.m_9236_().f_46443_) return;

        ServerLevel serverLevel = (ServerLevel) this.m_9236_();
        ticksSinceArc++;

        if (ticksSinceArc >= ARC_INTERVAL_TICKS) {
            ticksSinceArc = 0;
            fireArc(serverLevel);
            // Decremented even when fireArc found no target, so an empty area still uses up an
            // arc.
            arcsLeft--;
            if (arcsLeft <= 0) {
                this.m_146870_();
            }
        }
    }

    private void fireArc(ServerLevel serverLevel) {
        LivingEntity owner = this.m_19749_() instanceof LivingEntity e ? e : null;

        // The search area is a box built from the entity's current bounds, not a sphere. A
        // candidate near a corner can therefore be roughly 13.9 blocks away.
        AABB searchBox = this.m_20191_().m_82400_(SEARCH_RADIUS);
        List<LivingEntity> candidates = serverLevel.m_6443_(
                LivingEntity.class, searchBox,
                e -> e != owner && e.m_6084_()
        );

        // Pick nearest
        LivingEntity target = null;
        double nearest = Double.MAX_VALUE;
        for (LivingEntity e : candidates) {
            double d = e.m_20280_(this);
            // The strict less-than keeps the earlier candidate when two are tied.
            if (d < nearest) { nearest = d; target = e; }
        }
        if (target == null) return;

        DamageSource dmgSource = this.m_269291_().m_269425_();
        target.m_6469_(dmgSource, DAMAGE);

        // Spawn lightning-like particles between landed position and target
        spawnArcParticles(serverLevel, target);
    }

    private void spawnArcParticles(ServerLevel serverLevel, LivingEntity target) {
        // Starts 0.3 above the landing point.
        Vec3 from = landedPos.m_82520_(0, 0.3, 0);
        Vec3 to = target.m_20191_().m_82399_();
        int segments = 10;
        // i runs 0 to 10 inclusive, giving 11 points with t = 0, 0.1, … 1.0, so both ends get a
        // particle.
        for (int i = 0; i <= segments; i++) {
            double t = (double) i / segments;
            Vec3 pos = from.m_165921_(to, t);
            serverLevel.m_8767_(ParticleTypes.f_175830_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                    1, 0.05, 0.05, 0.05, 0.0);
        }
    }
}
