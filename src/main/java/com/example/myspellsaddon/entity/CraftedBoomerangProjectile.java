package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A projectile that steers back toward its caster every tick and bounces off
 * blocks. It damages the first other entity it hits, and is discarded when it
 * reaches the caster, when its lifetime runs out, or when the caster is gone.
 */
public class CraftedBoomerangProjectile extends CraftedVisualProjectile {
    /**
     * The boomerang's bounce restitution: how much of its speed survives a block
     * strike (0 = stops dead, 1 = ricochet at full speed).
     */
    private static final float BOUNCE_RESTITUTION = 0.5f;

    protected Item visualItem;
    protected float damage = 8f;
    protected String school = "irons_spellbooks:fire";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;

    /** 0..1 — how strongly the velocity is blended toward the caster each tick. */
    protected double turnStrength = 0.16;
    protected int maxLifetimeTicks = 60;
    protected double arrivalRadius = 1.2;

    private int ticksAlive = 0;

    public CraftedBoomerangProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) { super(type, level); }

    public CraftedBoomerangProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_BOOMERANG.get(), shooter, level);
    }

    public void configure(ParamValues v) {
        this.damage = v.getFloat("damage", 8f);
        this.school = v.getString("school", "irons_spellbooks:fire");
        this.visualItem = SpellMakerUtil.resolveItem(v.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, v.getFloat("mainVisualScale", 1f));
        this.damageOverTime = v.getBoolean("damageOverTime", false);
        this.dotDurationTicks = v.getInt("dotDurationTicks", 60);
        this.dotTickInterval = v.getInt("dotTickInterval", 10);
        this.turnStrength = v.getFloat("turnStrength", 0.16f);
        this.maxLifetimeTicks = Math.max(1, v.getInt("maxLifetimeTicks", 60));
        this.arrivalRadius = v.getFloat("arrivalRadius", 1.2f);
    }

    @Override protected Item m_7881_() { return Items.f_42452_; }
    @Override protected float m_7139_() { return 0.02f; }

    @Override
    public void m_8119_() {
        ticksAlive++;
        if (!m_9236_().f_46443_) {
            LivingEntity caster = m_19749_() instanceof LivingEntity le ? le : null;
            if (caster == null || !caster.m_6084_()) { m_146870_(); return; }
            // Within arrival range, or out of lifetime → done.
            if (m_20280_(caster) <= arrivalRadius * arrivalRadius || ticksAlive >= maxLifetimeTicks) {
                m_146870_();
                return;
            }
            steerToward(caster);
        }
        // The base tick then moves the entity and applies gravity.
        super.m_8119_();
    }

    /** Gently blend velocity toward the caster's center; speed is preserved. */
    private void steerToward(LivingEntity caster) {
        Vec3 toCaster = caster.m_20191_().m_82399_().m_82546_(m_20182_());
        if (toCaster.m_82556_() < 0.01) return;
        Vec3 v = m_20184_();
        double speed = v.m_82553_();
        if (speed < 0.01) {
            m_20256_(toCaster.m_82541_().m_82490_(0.4));
            return;
        }
        Vec3 desired = toCaster.m_82541_();
        Vec3 current = v.m_82541_();
        Vec3 blended = current.m_82490_(1.0 - turnStrength).m_82549_(desired.m_82490_(turnStrength)).m_82541_();
        m_20256_(blended.m_82490_(speed));
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (m_9236_().f_46443_) return;
        // Pass harmlessly through the caster on the return journey.
        if (result.m_82443_() == m_19749_()) return;
        if (result.m_82443_() instanceof LivingEntity target && m_9236_() instanceof ServerLevel serverLevel) {
            LivingEntity owner = m_19749_() instanceof LivingEntity le ? le : null;
            SpellMakerUtil.applyDamage(serverLevel, this, owner, target, damage, school, damageOverTime, dotDurationTicks, dotTickInterval);
        }
        m_146870_();
    }

    @Override
    protected void m_6532_(HitResult result) {
        // Bounce off blocks instead of dying on contact, so it can arc and return.
        if (result instanceof BlockHitResult bhr) {
            Vec3 n = Vec3.m_82528_(bhr.m_82434_().m_122436_());
            Vec3 v = m_20184_();
            double dot = v.m_82526_(n);
            Vec3 reflected = v.m_82546_(n.m_82490_(2.0 * dot)).m_82490_(BOUNCE_RESTITUTION);
            m_20256_(reflected);
            // Nudge off the surface so we don't re-collide next tick.
            m_6034_(m_20185_() + n.f_82479_ * 0.05, m_20186_() + n.f_82480_ * 0.05, m_20189_() + n.f_82481_ * 0.05);
        } else {
            super.m_6532_(result);
        }
    }
}
