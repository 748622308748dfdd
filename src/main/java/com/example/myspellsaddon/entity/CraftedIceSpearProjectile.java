/*
 * A spear that bursts in a small area and is removed if it strikes an entity early. After
 * transformTicks server ticks it switches to larger damage and radius and keeps flying, splashing
 * once for each new entity it touches. The tick counts age and marks the switch with a
 * transformParticle burst. The hit handlers choose values from the transformed flag and pass them
 * to splash, which damages every living entity except the owner inside a cube. A block hit always
 * ends the spear.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public class CraftedIceSpearProjectile extends CraftedVisualProjectile {

    protected Item visualItem;
    protected float damage = 8.0F;
    protected float radius = 1.5F;
    protected float transformedDamage = 16.0F;
    protected float transformedRadius = 2.5F;
    /**
     * Clamped to at least 1, so the switch can happen on the first server tick at the earliest.
     */
    protected int transformTicks = 15;
    protected ParticleOptions particle;
    /**
     * Resolved without visualItem, unlike particle.
     */
    protected ParticleOptions transformParticle;
    protected String school = "irons_spellbooks:ice";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;

    private int ticksAlive = 0;
    private boolean transformed = false;
    /**
     * Ids are recorded only after the transformation; before it, the first entity hit removes the
     * spear.
     */
    private final Set<Integer> hitEntityIds = new HashSet<>();

    public CraftedIceSpearProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedIceSpearProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_ICE_SPEAR.get(), shooter, level);
    }

    public void configure(ParamValues values) {
        damage = values.getFloat("damage", 8.0F);
        radius = values.getFloat("radius", 1.5F);
        transformedDamage = values.getFloat("transformedDamage", 16.0F);
        transformedRadius = values.getFloat("transformedRadius", 2.5F);
        transformTicks = Math.max(1, values.getInt("transformTicks", 15));
        visualItem = SpellMakerUtil.resolveItem(
                values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, visualItem, values.getFloat("mainVisualScale", 1.0F));
        particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:snowflake"), visualItem);
        transformParticle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("transformParticle", "minecraft:end_rod"));
        school = values.getString("school", "irons_spellbooks:ice");
        damageOverTime = values.getBoolean("damageOverTime", false);
        dotDurationTicks = values.getInt("dotDurationTicks", 60);
        dotTickInterval = values.getInt("dotTickInterval", 10);
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42452_;
    }

    @Override
    protected float m_7139_() {
        return 0.0F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Counts server ticks only; with the default of 15, the switch happens on the 15th.
        ticksAlive++;
        if (!transformed && ticksAlive >= transformTicks) {
            transformed = true;
            if (transformParticle != null) {
                ((ServerLevel) this.m_9236_()).m_8767_(transformParticle, this.m_20185_(), this.m_20186_(), this.m_20189_(), 20, 0.2, 0.2, 0.2, 0.05);
            }
        }
    }

    @Override
    protected void m_5790_(EntityHitResult entityHitResult) {
        super.m_5790_(entityHitResult);
        if (this.m_9236_().f_46443_) {
            return;
        }
        if (entityHitResult.m_82443_() instanceof LivingEntity target) {
            LivingEntity owner = this.m_19749_() instanceof LivingEntity o ? o : null;
            // Contact with the owner is ignored whether or not the spear has transformed.
            if (target == owner) {
                return;
            }
            if (transformed) {
                if (hitEntityIds.contains(target.m_19879_())) {
                    return;
                }
                hitEntityIds.add(target.m_19879_());
                // The splash damages everything in range, including entities already in
                // hitEntityIds; the set only limits which contacts start a new splash.
                splash((ServerLevel) this.m_9236_(), transformedDamage, transformedRadius);
            } else {
                splash((ServerLevel) this.m_9236_(), damage, radius);
                this.m_146870_();
            }
        }
    }

    @Override
    protected void m_8060_(BlockHitResult blockHitResult) {
        super.m_8060_(blockHitResult);
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Block hits use the values matching the current state, e.g. 16 damage in a 2.5 radius
        // once transformed.
        splash((ServerLevel) this.m_9236_(), transformed ? transformedDamage : damage,
                transformed ? transformedRadius : radius);
        this.m_146870_();
    }

    private void splash(ServerLevel serverLevel, float dmg, float rad) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        if (particle != null) {
            // Particles spread over 0.3 × radius per axis, with 24 of them after the
            // transformation and 10 before.
            serverLevel.m_8767_(particle, x, y, z, transformed ? 24 : 10, rad * 0.3, rad * 0.3, rad * 0.3, 0.02);
        }
        LivingEntity owner = this.m_19749_() instanceof LivingEntity o ? o : null;
        // The area is a cube, not a sphere: radius 2.5 covers a box 5 blocks wide centred on the
        // spear.
        AABB area = new AABB(x - rad, y - rad, z - rad, x + rad, y + rad, z + rad);
        // The filter excludes only the owner; with a null owner every living entity in the box is
        // damaged.
        for (LivingEntity target : serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner)) {
            SpellMakerUtil.applyDamage(serverLevel, this, owner, target,
                    dmg, school, damageOverTime, dotDurationTicks, dotTickInterval);
        }
    }
}
