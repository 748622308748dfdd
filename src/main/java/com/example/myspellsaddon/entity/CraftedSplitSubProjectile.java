/*
 * Implements a short-lived child projectile whose damage, blast radius, particle, school and
 * optional damage-over-time are set through setters after construction. Two paths lead to the same
 * explode step: the hit callback, and a tick counter that fires once the projectile has lived
 * MAX_LIFETIME_TICKS ticks. Both paths run only on the server level, and both explode first and
 * then discard the entity.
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

/**
 * A child projectile that explodes wherever it lands, or after
 * {@link #MAX_LIFETIME_TICKS} if it touches nothing, then discards.
 */
public class CraftedSplitSubProjectile extends CraftedVisualProjectile {

    /**
     * Checked after the increment with >=, so the 100th counted tick triggers the blast.
     */
    private static final int MAX_LIFETIME_TICKS = 100;

    /**
     * These defaults stand until setVisual or setDamageOverTime is called, so an unconfigured
     * child deals 8 damage in a 2-block radius with no damage-over-time.
     */
    private Item        visualItem = Items.f_42452_;
    private float       damage     = 8f;
    private float       radius     = 2f;
    /**
     * While this is null, explode draws no particles at all, even when particleValues is set.
     */
    private ParticleOptions particle;
    private String      school     = "irons_spellbooks:fire";
    private boolean     damageOverTime  = false;
    private int         dotDurationTicks = 60;
    private int         dotTickInterval  = 10;

    private int ticksAlive = 0;

    /**
     * When present, explode sends the configured burst instead of the fixed eight-particle spray.
     */
    private ParamValues particleValues;

    public CraftedSplitSubProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedSplitSubProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_SPLIT_SUB.get(), shooter, level);
    }

    /**
     * A null item falls back to the default visual before it is applied, so applyVisual never
     * receives null; the other arguments are stored as given.
     */
    public void setVisual(Item item, float damage, float radius, ParticleOptions particle, String school) {
        this.visualItem     = item != null ? item : Items.f_42452_;
        SpellMakerUtil.applyVisual(this, this.visualItem);
        this.damage         = damage;
        this.radius         = radius;
        this.particle       = particle;
        this.school         = school;
    }

    public void setDamageOverTime(boolean enabled, int durationTicks, int tickInterval) {
        this.damageOverTime  = enabled;
        this.dotDurationTicks = durationTicks;
        this.dotTickInterval  = tickInterval;
    }

    public void setParticleValues(ParamValues values) {
        this.particleValues = values;
    }

    @Override protected Item  m_7881_()      { return Items.f_42452_; }
    @Override protected float m_7139_()      { return 0.0F; }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Client copies only run the superclass behaviour; the server alone deals damage and
        // removes the entity.
        if (!this.m_9236_().f_46443_) {
            explode((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Lifetime is counted only on the server, so client copies never explode on their own.
        if (this.m_9236_().f_46443_) return;
        this.ticksAlive++;
        if (this.ticksAlive >= MAX_LIFETIME_TICKS) {
            explode((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    private void explode(ServerLevel serverLevel) {
        double x = this.m_20185_(), y = this.m_20186_(), z = this.m_20189_();
        if (particle != null) {
            if (particleValues != null) SpellMakerUtil.sendParticleBurst(serverLevel, x, y, z, particleValues, particle);
            else serverLevel.m_8767_(particle, x, y, z, 8, 0.2, 0.2, 0.2, 0.02);
        }
        LivingEntity owner = (this.m_19749_() instanceof LivingEntity le) ? le : null;
        // A cube of side 2*radius centred on the projectile: radius 2 at (0, 64, 0) spans x from
        // -2 to 2, y from 62 to 66 and z from -2 to 2.
        AABB area = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        // The owner is excluded, but with no living owner the owner is null and the filter lets
        // every living entity in the box through.
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner);
        for (LivingEntity target : targets) {
            SpellMakerUtil.applyDamage(serverLevel, this, owner, target, damage, school, damageOverTime, dotDurationTicks, dotTickInterval);
        }
    }
}
