/*
 * Bolt spawned by CraftedBarrageProjectile.split, which calls setVisual and setDamageOverTime,
 * sets its position and velocity, then adds it to the level. When it hits a LivingEntity, it
 * passes its stored damage, school and damage-over-time settings, plus the owner, to
 * SpellMakerUtil.applyDamage and removes itself. Non-entity hits also remove it, and so does a
 * counter after LIFETIME_TICKS calls of m_8119_. Damage and removal happen only when
 * m_9236_().f_46443_ is false.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * One straight-flying shard split off from a CraftedBarrageProjectile. No
 * steering — the parent decides this bolt's trajectory by handing it a fixed
 * velocity vector at split time.
 */
public class CraftedBoltProjectile extends CraftedVisualProjectile {
    protected Item visualItem;
    /**
     * These defaults apply only if the spawner never calls setVisual or setDamageOverTime.
     */
    protected float damage = 3f;
    protected String school = "irons_spellbooks:fire";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;

    /**
     * Counts only the m_8119_ calls made when f_46443_ is false.
     */
    private int ticksAlive = 0;
    // Safety net so a bolt that never hits anything doesn't live forever.
    private static final int LIFETIME_TICKS = 100;

    public CraftedBoltProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) { super(type, level); }

    public CraftedBoltProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_BOLT.get(), level);
        // The barrage may pass a null shooter, and in that case no owner is set.
        if (shooter != null) this.m_5602_(shooter);
    }

    public void setVisual(Item visualItem, float damage, String school) {
        this.visualItem = visualItem;
        // Uses the two-argument applyVisual, so no scale is passed, unlike the barrage's own
        // visual.
        SpellMakerUtil.applyVisual(this, this.visualItem);
        this.damage = damage;
        this.school = school;
    }

    public void setDamageOverTime(boolean damageOverTime, int dotDurationTicks, int dotTickInterval) {
        this.damageOverTime = damageOverTime;
        this.dotDurationTicks = dotDurationTicks;
        this.dotTickInterval = dotTickInterval;
    }

    @Override protected Item m_7881_() { return Items.f_42452_; }
    @Override protected float m_7139_() { return 0f; }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (m_9236_().f_46443_) return;
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;
        // An entity hit on a non-living target falls through without damage, and m_6532_ does not
        // remove the bolt for entity hits either.
        if (!(result.m_82443_() instanceof LivingEntity target)) return;
        LivingEntity owner = m_19749_() instanceof LivingEntity le ? le : null;
        SpellMakerUtil.applyDamage(serverLevel, this, owner, target, damage, school, damageOverTime, dotDurationTicks, dotTickInterval);
        m_146870_();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Entity hits are excluded because m_5790_ already handles removal for living targets.
        if (!m_9236_().f_46443_ && !(result instanceof EntityHitResult)) m_146870_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        ticksAlive++;
        // The bolt is removed on the 100th counted call unless a hit has already removed it.
        if (ticksAlive >= LIFETIME_TICKS) m_146870_();
    }
}
