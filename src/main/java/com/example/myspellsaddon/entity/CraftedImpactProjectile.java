/*
 * Base exploding projectile: on any hit on the server, it runs onImpact and then calls m_146870_.
 * onImpact emits particles at the current position and damages every living entity except the
 * owner inside a cube of half-width radius. configure reads damage, radius, visuals, school and
 * damage-over-time settings and keeps the whole ParamValues for the particle burst. Subclasses
 * reuse onImpact; the homing variant also calls it when its lifetime ends.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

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

public class CraftedImpactProjectile extends CraftedVisualProjectile {

    protected Item visualItem;
    protected float damage = 20.0F;
    protected float radius = 3.0F;
    protected ParticleOptions impactParticle;
    protected String school = "irons_spellbooks:fire";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;
    /**
     * Kept only to pass to sendParticleBurst; null until configure runs.
     */
    protected ParamValues particleValues;

    public CraftedImpactProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedImpactProjectile(Level level, LivingEntity shooter) {
        this(ModEntities.CRAFTED_IMPACT.get(), level, shooter);
    }

    /**
     * Lets subclasses supply their own entity type. A null shooter leaves the owner unset, so
     * onImpact finds no owner and its filter excludes no one.
     */
    protected CraftedImpactProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level, LivingEntity shooter) {
        super(type, level);
        if (shooter != null) {
            this.m_5602_(shooter);
        }
    }

    public void configure(ParamValues values) {
        damage = values.getFloat("damage", 20.0F);
        radius = values.getFloat("radius", 3.0F);
        visualItem = SpellMakerUtil.resolveItem(
                values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, visualItem, values.getFloat("mainVisualScale", 1.0F));
        impactParticle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:crit"), visualItem);
        school = values.getString("school", "irons_spellbooks:fire");
        damageOverTime = values.getBoolean("damageOverTime", false);
        dotDurationTicks = values.getInt("dotDurationTicks", 60);
        dotTickInterval = values.getInt("dotTickInterval", 10);
        particleValues = values;
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42452_;
    }

    @Override
    protected void m_6532_(HitResult hitResult) {
        // The parent handler runs first, and the area damage and m_146870_ follow only when
        // f_46443_ is false.
        super.m_6532_(hitResult);
        if (!this.m_9236_().f_46443_) {
            this.onImpact((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    protected void onImpact(ServerLevel serverLevel) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        if (this.impactParticle != null) {
            // The fixed 12-particle burst is used when impactParticle is set but particleValues is
            // not.
            if (particleValues != null) {
                SpellMakerUtil.sendParticleBurst(serverLevel, x, y, z, particleValues, this.impactParticle);
            } else {
                serverLevel.m_8767_(this.impactParticle, x, y, z, 12, 0.3, 0.3, 0.3, 0.02);
            }
        }
        LivingEntity owner = this.m_19749_() instanceof LivingEntity o ? o : null;
        // Example: radius 3 gives a 6-block cube, so an entity 3 blocks off on each axis (about
        // 5.2 away) is still hit.
        AABB area = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        // Every living entity in the box is damaged once per impact, with no line-of-sight check.
        for (LivingEntity target : serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner)) {
            SpellMakerUtil.applyDamage(serverLevel, this, owner, target,
                    damage, school, damageOverTime, dotDurationTicks, dotTickInterval);
        }
    }
}
