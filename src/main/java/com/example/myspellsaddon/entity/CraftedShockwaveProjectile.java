/*
 * Builds a projectile that, on its first server-side hit, calls burst and then m_146870_. burst
 * sends particles, then for each LivingEntity in a cube of half-width radius around the impact
 * except the owner it adds a push away from the impact point to the target's velocity, sets
 * f_19864_, and applies damage through SpellMakerUtil.applyDamage when damage is positive.
 * configure supplies every tunable value from the parameter set, falling back to the field
 * defaults when a key is absent.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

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
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A projectile that, on impact, pushes every living entity in range except the
 * owner away from the impact point (with at least a small upward lift) and
 * damages them. The push is stronger the closer the target is.
 */
public class CraftedShockwaveProjectile extends CraftedVisualProjectile {

    protected Item visualItem;
    protected float damage = 8.0F;
    protected float radius = 4.0F;
    protected ParticleOptions particle;
    protected String school = "irons_spellbooks:fire";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;
    protected double knockbackStrength = 1.2D;
    /**
     * Kept so burst can pass particles to sendParticleBurst; when null, a fixed 20-particle spread
     * scaled by radius is used.
     */
    protected com.example.myspellsaddon.spellmaker.ParamValues particleValues;

    public CraftedShockwaveProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedShockwaveProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_SHOCKWAVE.get(), shooter, level);
    }

    public void configure(com.example.myspellsaddon.spellmaker.ParamValues values) {
        this.damage = values.getFloat("damage", 8.0F);
        this.radius = values.getFloat("radius", 4.0F);
        this.visualItem = SpellMakerUtil.resolveItem(values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, values.getFloat("mainVisualScale", 1.0F));
        this.particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:cloud"), this.visualItem);
        this.school = values.getString("school", "irons_spellbooks:fire");
        this.damageOverTime = values.getBoolean("damageOverTime", false);
        this.dotDurationTicks = values.getInt("dotDurationTicks", 60);
        this.dotTickInterval = values.getInt("dotTickInterval", 10);
        this.knockbackStrength = values.getFloat("knockbackStrength", 1.2F);
        this.particleValues = values;
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42452_;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            this.burst((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    private void burst(ServerLevel serverLevel) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        // Same point as x, y, z, held as a vector so each target's away direction can be computed
        // from it.
        Vec3 center = this.m_20182_();

        if (this.particle != null) {
            if (this.particleValues != null) {
                SpellMakerUtil.sendParticleBurst(serverLevel, x, y, z, this.particleValues, this.particle);
            } else {
                // Horizontal spread is twice the vertical: radius 4 gives 1.6 sideways and 0.8 up
                // and down.
                serverLevel.m_8767_(this.particle, x, y, z, 20, this.radius * 0.4, this.radius * 0.2, this.radius * 0.4, 0.05);
            }
        }

        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        // An axis-aligned cube, so corner targets beyond radius are included but get a weaker push
        // below.
        AABB area = new AABB(x - this.radius, y - this.radius, z - this.radius, x + this.radius, y + this.radius, z + this.radius);
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, entity -> entity != owner);
        for (LivingEntity target : targets) {
            Vec3 away = target.m_20182_().m_82546_(center);
            // Floored at 0.5 so a target at or near the centre cannot make radius / dist blow up;
            // the multiplier is capped at twice the radius.
            double dist = Math.max(0.5D, away.m_82553_());
            // Push length is knockbackStrength times radius / dist: with strength 1.2 and radius
            // 4, a target 2 away gets 2.4 and one 4 away gets 1.2.
            Vec3 push = away.m_82541_().m_82490_(this.knockbackStrength * (this.radius / dist));
            // The push adds to existing velocity; its vertical part is raised to at least 0.15, so
            // even a target below the impact gets some upward lift.
            target.m_20256_(target.m_20184_().m_82520_(push.f_82479_, Math.max(push.f_82480_, 0.15D), push.f_82481_));
            // Set on every pushed target, whether or not damage follows.
            target.f_19864_ = true;
            // A damage of zero or less makes the burst knockback-only.
            if (this.damage > 0.0F) {
                SpellMakerUtil.applyDamage(serverLevel, this, owner, target, this.damage, this.school, this.damageOverTime, this.dotDurationTicks, this.dotTickInterval);
            }
        }
    }
}
