/*
 * A shard that circles its living owner. configureOrbit reads spell parameters, sets the starting
 * phase from the shard's index among orbitCount shards, and turns off gravity and physics. Each
 * update first discards the shard if the owner is missing or dead. Otherwise it advances the angle
 * and places the shard on a circle at the owner's position plus yOffset. The server then emits
 * particles, damages one touching entity subject to a per-target cooldown in hitCooldowns, and
 * discards the shard after durationTicks.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * One orbiting shard. Each shard positions itself around its owner every tick (no gravity, no
 * physics, so it can't fall or settle), deals contact damage with a per-target cooldown, and
 * lives for a fixed duration. It is discarded once the owner is gone or dead.
 */
public class CraftedOrbitProjectile extends CraftedVisualProjectile {

    protected Item visualItem;
    protected ParticleOptions particle;
    protected ParamValues particleValues;
    protected float damage = 6.0F;
    protected float radius = 2.5F;
    protected float yOffset = 1.0F;
    /**
     * Radians added per update. Set in configureOrbit from degrees; the default 6 degrees is about
     * 0.105 radians, one full circle every 60 updates.
     */
    protected double angularSpeedRadians = 0.15D;
    protected int durationTicks = 200;
    protected int hitCooldownTicks = 10;
    protected String school = "irons_spellbooks:fire";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;

    private double angle = 0.0D;
    private int ticksAlive = 0;
    /**
     * Maps entity id to the f_19797_ value of its last hit. Entries are never removed while the
     * shard lives.
     */
    private final Map<Integer, Integer> hitCooldowns = new HashMap<>();

    public CraftedOrbitProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedOrbitProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_ORBIT.get(), shooter, level);
    }

    public void configureOrbit(ParamValues values, int orbitIndex, int orbitCount) {
        this.damage = values.getFloat("damage", 6.0F);
        this.radius = values.getFloat("radius", 2.5F);
        this.yOffset = values.getFloat("yOffset", 1.0F);
        this.angularSpeedRadians = Math.toRadians(values.getFloat("angularSpeed", 6.0F));
        this.durationTicks = Math.max(1, values.getInt("durationTicks", 200));
        this.hitCooldownTicks = Math.max(1, values.getInt("hitCooldownTicks", 10));
        this.school = values.getString("school", "irons_spellbooks:fire");
        this.damageOverTime = values.getBoolean("damageOverTime", false);
        this.dotDurationTicks = values.getInt("dotDurationTicks", 60);
        this.dotTickInterval = values.getInt("dotTickInterval", 10);
        this.visualItem = SpellMakerUtil.resolveItem(
                values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, values.getFloat("mainVisualScale", 1.0F));
        this.particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"), this.visualItem);
        this.particleValues = values;
        // Spaces shards evenly. Index 1 of 4 starts at π/2, a quarter turn from index 0. An
        // orbitCount of zero or less puts every shard at angle 0.
        this.angle = orbitCount <= 0 ? 0.0D : (Math.PI * 2.0D * orbitIndex / orbitCount);
        // These two settings match the class's no-gravity, no-physics behaviour; without them the
        // shard could fall or settle between placements.
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42452_;
    }

    @Override
    public void m_8119_() {
        Entity ownerEntity = this.m_19749_();
        // Runs on both sides before any movement, so a dead or non-living owner removes the shard
        // at once.
        if (!(ownerEntity instanceof LivingEntity owner) || !owner.m_6084_()) {
            this.m_146870_();
            return;
        }

        this.angle += this.angularSpeedRadians;
        Vec3 ownerPos = owner.m_20182_().m_82520_(0.0D, this.yOffset, 0.0D);
        // Example: radius 2.5 at angle 0 puts the shard 2.5 blocks along +x from the owner. Height
        // is always the owner's y plus yOffset.
        double x = ownerPos.f_82479_ + Math.cos(this.angle) * this.radius;
        double y = ownerPos.f_82480_;
        double z = ownerPos.f_82481_ + Math.sin(this.angle) * this.radius;
        this.m_6034_(x, y, z);
        // Velocity is cleared because the position is set directly each update.
        this.m_20256_(Vec3.f_82478_);
        // Advanced by hand since super.m_8119_ is never called. It drives both the particle rhythm
        // and the hit cooldowns.
        this.f_19797_++;

        if (this.m_9236_().f_46443_) {
            return;
        }
        ServerLevel level = (ServerLevel) this.m_9236_();

        // Particles are emitted only when the counter is even, so on every other update.
        if (this.particle != null && this.f_19797_ % 2 == 0) {
            if (this.particleValues != null) {
                SpellMakerUtil.sendParticleBurst(level, x, y, z, this.particleValues, this.particle);
            } else {
                level.m_8767_(this.particle, x, y, z, 1, 0.05D, 0.05D, 0.05D, 0.0D);
            }
        }

        // A damage value of zero or less skips the contact search entirely.
        if (this.damage > 0.0F) {
            LivingEntity hitEntity = this.findContactTarget(level, owner, x, y, z);
            if (hitEntity != null) {
                Integer lastHit = this.hitCooldowns.get(hitEntity.m_19879_());
                // Example: with a hit at counter 20 and a cooldown of 10, the same entity can next
                // be hit at 30 or later. Other entities have their own entries.
                if (lastHit == null || this.f_19797_ - lastHit >= this.hitCooldownTicks) {
                    SpellMakerUtil.applyDamage(level, this, owner, hitEntity, this.damage, this.school,
                            this.damageOverTime, this.dotDurationTicks, this.dotTickInterval);
                    this.hitCooldowns.put(hitEntity.m_19879_(), this.f_19797_);
                }
            }
        }

        // Counted only on the server. With the default of 200, the shard is discarded at the end
        // of its 200th server update.
        this.ticksAlive++;
        if (this.ticksAlive >= this.durationTicks) {
            this.m_146870_();
        }
    }

    private LivingEntity findContactTarget(ServerLevel level, LivingEntity owner, double x, double y, double z) {
        // A cube 1.2 blocks wide centred on the shard's new position.
        AABB box = new AABB(x - 0.6D, y - 0.6D, z - 0.6D, x + 0.6D, y + 0.6D, z + 0.6D);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box, entity -> entity != owner && entity.m_6084_());
        // Returns the first entity in the list, not the nearest one, so at most one entity is hit
        // per update.
        for (LivingEntity entity : targets) {
            return entity;
        }
        return null;
    }
}
