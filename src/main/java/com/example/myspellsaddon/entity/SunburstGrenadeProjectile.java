/*
 * Turns a thrown item into a stationary pulse emitter that heals and harms around its landing
 * spot. The hit handler records landedPos once. From then on, the tick method holds the entity
 * there, waits out the arm counter, then counts ticks between pulses on the server side. Each
 * pulse draws a particle ring, gathers LivingEntity instances in a cube around landedPos and
 * either heals or damages each one. m_146870_ runs after the fourth pulse.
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
import net.minecraft.world.entity.MobType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Arm timer: 10 ticks after landing
 * Sunburst pulse (AoE): every 20 ticks for 4 pulses (~80 ticks / 4s total)
 * Radius: 5 blocks
 * Owner and all players healed for 4 HP
 * Undead mobs take 10 damage
 */
public class SunburstGrenadeProjectile extends ThrowableItemProjectile {

    private static final int ARM_TICKS = 10;
    private static final int PULSE_INTERVAL_TICKS = 20;
    private static final int PULSE_COUNT = 4;
    private static final float RADIUS = 5.0f;
    private static final float HEAL_AMOUNT = 4.0f;
    private static final float UNDEAD_DAMAGE = 10.0f;

    private int ticksSinceLanded = -1;
    /**
     * Counts the arm delay: each of the first 10 landed ticks only increments it and returns.
     */
    private int ticksSinceArm = 0;
    /**
     * Starts counting on tick 11 after landing and fires on reaching 20, so pulses fall at ticks
     * 30, 50, 70 and 90 after landing, not right after arming.
     */
    private int ticksSincePulse = 0;
    private int pulsesLeft = PULSE_COUNT;
    private Vec3 landedPos;

    public SunburstGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public SunburstGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.SUNBURST_GRENADE.get(), shooter, level);
    }

    @Override
    protected Item m_7881_() {
        return ModItems.SUNBURST_GRENADE.get();
    }

    @Override
    protected float m_7139_() {
        return 0.05f;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Stops later hits from moving the anchor or resetting the state.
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
        // Everything below runs server-side only, which the ServerLevel cast relies on.
        if (this.m_9236_().f_46443_) return;

        ServerLevel serverLevel = (ServerLevel) this.m_9236_();

        if (ticksSinceArm < ARM_TICKS) {
            ticksSinceArm++;
            return;
        }

        ticksSincePulse++;
        if (ticksSincePulse >= PULSE_INTERVAL_TICKS) {
            ticksSincePulse = 0;
            pulse(serverLevel);
            pulsesLeft--;

            if (pulsesLeft <= 0) {
                this.m_146870_();
            }
        }
    }

    private void pulse(ServerLevel serverLevel) {
        double x = landedPos.f_82479_;
        double y = landedPos.f_82480_;
        double z = landedPos.f_82481_;

        // Gold ring visual
        for (int i = 0; i < 24; i++) {
            // 24 points spaced 2π/24 (15 degrees) apart, placed at 0.9 of RADIUS, i.e. 4.5 blocks
            // from the centre.
            double angle = (Math.PI * 2 / 24) * i;
            double px = x + Math.cos(angle) * RADIUS * 0.9;
            double pz = z + Math.sin(angle) * RADIUS * 0.9;
            serverLevel.m_8767_(ParticleTypes.f_123810_, px, y + 0.2, pz, 1, 0.0, 0.05, 0.0, 0.0);
        }

        // Null when m_19749_ is not a LivingEntity; in that case no target matches the owner test.
        LivingEntity owner = this.m_19749_() instanceof LivingEntity e ? e : null;
        DamageSource dmgSource = this.m_269291_().m_269425_();

        // This is a cube, not a sphere, so a target near a corner can be about 8.7 blocks from the
        // centre and still be affected.
        AABB area = new AABB(x - RADIUS, y - RADIUS, z - RADIUS,
                              x + RADIUS, y + RADIUS, z + RADIUS);
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, LivingEntity::m_6084_);

        for (LivingEntity target : targets) {
            // The owner test comes first, so the owner is healed even if its m_6336_ would
            // otherwise select the damage branch.
            if (target == owner || target instanceof Player) {
                // Owner and all players are healed
                target.m_5634_(HEAL_AMOUNT);
            } else if (target.m_6336_() == MobType.f_21641_) {
                // Blessed light scalds undead mobs
                target.m_6469_(dmgSource, UNDEAD_DAMAGE);
            }
            // Non-players, non-undead: unaffected
        }
    }
}
