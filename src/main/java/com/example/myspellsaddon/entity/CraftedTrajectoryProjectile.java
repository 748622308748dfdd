/*
 * Supplies damage, radius, a flight pattern and the explosion effect to its
 * TrajectoryGrenadeProjectile parent through overridden hooks. reshapeVelocity steers away from
 * initialDirection by a lateral offset that TrajectoryPatterns computes from pattern, age,
 * amplitude and frequency. It keeps the current speed while doing so. onExplode shows particles
 * and damages every living entity in a cube around the projectile other than the attacker.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TrajectoryPatterns;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A grenade projectile whose flight is bent into a configured pattern around
 * its initial direction, dealing area damage (fire by default) when it
 * explodes.
 */
public class CraftedTrajectoryProjectile extends TrajectoryGrenadeProjectile {

    protected Item visualItem;
    protected float damage = 18.0f;
    protected float radius = 3.0f;
    protected ParticleOptions particle;
    protected String school = "irons_spellbooks:fire";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;
    /**
     * Compared as an exact string; "straight" turns reshaping off, and any other value is passed
     * to TrajectoryPatterns.offset as it is.
     */
    protected String pattern = "straight";
    protected double amplitude = 0.6;
    protected double frequency = 0.3;
    protected ParamValues particleValues;

    public CraftedTrajectoryProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedTrajectoryProjectile(Level level, LivingEntity thrower) {
        super(ModEntities.CRAFTED_TRAJECTORY.get(), thrower, level);
    }

    /**
     * Reads all settings with defaults and keeps v itself for particle bursts; no value is clamped
     * here.
     */
    public void configure(ParamValues v) {
        this.damage = v.getFloat("damage", 18.0f);
        this.radius = v.getFloat("radius", 3.0f);
        this.visualItem = SpellMakerUtil.resolveItem(v.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, v.getFloat("mainVisualScale", 1.0f));
        this.particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:crit"), this.visualItem);
        this.school = v.getString("school", "irons_spellbooks:fire");
        this.damageOverTime = v.getBoolean("damageOverTime", false);
        this.dotDurationTicks = v.getInt("dotDurationTicks", 60);
        this.dotTickInterval = v.getInt("dotTickInterval", 10);
        this.pattern = v.getString("pattern", "straight");
        this.amplitude = v.getFloat("amplitude", 0.6f);
        this.frequency = v.getFloat("frequency", 0.3f);
        this.particleValues = v;
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42452_;
    }

    /**
     * getDamage and getExplosionRadius pass the configured values to the parent.
     */
    @Override
    protected float getDamage() {
        return this.damage;
    }

    @Override
    protected float getExplosionRadius() {
        return this.radius;
    }

    /** Offsets the initial direction by the configured pattern; null keeps straight flight. */
    @Override
    protected Vec3 reshapeVelocity(Vec3 current, int age) {
        if ("straight".equals(this.pattern) || this.initialDirection == null) {
            return null;
        }
        // toWorld combines the two offset values with basis[0] and basis[1] from
        // perpendicularBasis to form the lateral vector.
        Vec3[] basis = GrenadeMath.perpendicularBasis(this.initialDirection);
        double[] offset = TrajectoryPatterns.offset(this.pattern, age, this.amplitude, this.frequency);
        Vec3 lateral = TrajectoryPatterns.toWorld(offset, basis[0], basis[1]);
        // Falls back to initialSpeed when the current value is 0.01 or less, so a nearly stopped
        // projectile resumes at its launch speed instead of staying near zero.
        double speed = current.m_82553_() > 0.01 ? current.m_82553_() : this.initialSpeed;
        // The lateral term is divided by max(1, initialSpeed): at a launch speed of 1.5 it is
        // scaled by about 0.67, while speeds up to 1 use it whole, so faster throws bend at a
        // smaller angle.
        Vec3 desiredDirection = this.initialDirection
                .m_82549_(lateral.m_82490_(1.0 / Math.max(1.0, this.initialSpeed)))
                .m_82541_();
        return desiredDirection.m_82490_(speed);
    }

    @Override
    protected void onExplode(ServerLevel server) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        if (this.particle != null) {
            if (this.particleValues != null) {
                SpellMakerUtil.sendParticleBurst(server, x, y, z, this.particleValues, this.particle);
            } else {
                // Without particleValues, the fallback spread is a fixed 0.3, whatever the radius.
                server.m_8767_(this.particle, x, y, z, 12, 0.3, 0.3, 0.3, 0.02);
            }
        }
        // attacker is null when m_19749_ is not a LivingEntity, and then no target is excluded;
        // the damage-over-time settings pass straight through to applyDamage.
        LivingEntity attacker = this.m_19749_() instanceof LivingEntity le ? le : null;
        AABB box = new AABB(x - this.radius, y - this.radius, z - this.radius, x + this.radius, y + this.radius, z + this.radius);
        List<LivingEntity> targets = server.m_6443_(LivingEntity.class, box, e -> e != attacker);
        for (LivingEntity target : targets) {
            SpellMakerUtil.applyDamage(server, this, attacker, target, this.damage,
                    this.school, this.damageOverTime, this.dotDurationTicks, this.dotTickInterval);
        }
    }
}
