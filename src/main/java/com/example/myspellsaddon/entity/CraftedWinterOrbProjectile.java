/*
 * Acts as a stationary turret after its first impact. It anchors at the impact point and, for
 * durationTicks calls of m_8119_, sweeps a horizontal beam of length beamRange around that point.
 * Each firing damages every living entity that gatherAlongLine returns. configure must run before
 * launch for non-default values to apply. The hit handler sets landed and center, and the landed
 * path of m_8119_ reads them.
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
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class CraftedWinterOrbProjectile extends CraftedVisualProjectile {

    protected Item visualItem;
    protected float damage = 4.0f;
    protected float beamRange = 6.0f;
    protected ParticleOptions particle;
    protected String school = "irons_spellbooks:ice";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;
    protected int durationTicks = 100;
    /**
     * Stored in radians, while configure reads the rotationSpeed parameter in degrees.
     */
    protected double rotationSpeedRadians = 0.2;
    protected int fireIntervalTicks = 2;

    /**
     * Beam heading in radians, accumulated without wrapping.
     */
    private double angle = 0.0;
    private int ticksAlive = 0;
    private boolean landed = false;
    private Vec3 center;

    public CraftedWinterOrbProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedWinterOrbProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_WINTER_ORB.get(), shooter, level);
    }

    public void configure(ParamValues v) {
        this.damage = v.getFloat("damage", 4.0f);
        this.beamRange = v.getFloat("beamRange", 6.0f);
        this.durationTicks = Math.max(1, v.getInt("durationTicks", 100));
        // The default of 12 degrees becomes about 0.209 radians per call.
        this.rotationSpeedRadians = Math.toRadians(v.getFloat("rotationSpeed", 12.0f));
        // Clamped to at least 1 so the modulo in m_8119_ never divides by zero.
        this.fireIntervalTicks = Math.max(1, v.getInt("fireIntervalTicks", 2));
        this.visualItem = SpellMakerUtil.resolveItem(v.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, visualItem, v.getFloat("mainVisualScale", 1.0f));
        this.particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:snowflake"), visualItem);
        this.school = v.getString("school", "irons_spellbooks:ice");
        this.damageOverTime = v.getBoolean("damageOverTime", false);
        this.dotDurationTicks = v.getInt("dotDurationTicks", 60);
        this.dotTickInterval = v.getInt("dotTickInterval", 10);
    }

    @Override
    protected Item m_7881_() { return Items.f_42452_; }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Only the first server-side hit anchors the orb.
        if (m_9236_().f_46443_ || landed) return;
        landed = true;
        center = this.m_20182_();
        m_20256_(Vec3.f_82478_);
        this.f_19794_ = true;
        m_20242_(true);
    }

    @Override
    public void m_8119_() {
        // Once landed the parent movement stops, and f_19797_ is advanced by hand below instead.
        if (!landed) { super.m_8119_(); return; }
        m_6034_(center.f_82479_, center.f_82480_, center.f_82481_);
        f_19797_++;
        if (m_9236_().f_46443_) return;
        ServerLevel serverLevel = (ServerLevel) m_9236_();
        ticksAlive++;
        if (ticksAlive % fireIntervalTicks == 0) {
            // rotate the horizontal beam and hit everything along it
            angle += rotationSpeedRadians * fireIntervalTicks;
            // A zero y component keeps the beam horizontal, at the anchor's height.
            Vec3 direction = new Vec3(Math.cos(angle), 0, Math.sin(angle));
            Vec3 beamEnd = center.m_82549_(direction.m_82490_(beamRange));
            if (particle != null) SpellMakerUtil.spawnParticleLine(serverLevel, particle, center, beamEnd, 8);
            LivingEntity owner = (m_19749_() instanceof LivingEntity le) ? le : null;
            for (LivingEntity target : SpellMakerUtil.gatherAlongLine(serverLevel, center, beamEnd, owner)) {
                SpellMakerUtil.applyDamage(serverLevel, this, owner, target, damage, school, damageOverTime, dotDurationTicks, dotTickInterval);
            }
        }
        // Checked after firing, so with the defaults (100 and 2) the beam fires 50 times, the last
        // one on the removal call.
        if (ticksAlive >= durationTicks) this.m_146870_();
    }
}
