/*
 * A stationary area-damage brand: configure sets its numbers, attachTo picks a target and a
 * fallback point, and each tick moves the brand onto the target while it is alive, or onto the
 * fallback once it is not. Server ticks count up ticksAlive. Every pulseIntervalTicks ticks the
 * brand sends particles and damages each living entity in a cube around the centre, the owner
 * excepted. It removes itself when either the duration or the pulse limit is reached, whichever
 * comes first.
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
import net.minecraft.world.phys.Vec3;

/**
 * A brand affixed to a target entity (or held at a fallback position): it bursts in an area,
 * damaging nearby enemies, at a steady interval until its duration or pulse limit runs out.
 */
public class CraftedBrandProjectile extends CraftedVisualProjectile {

    protected Item visualItem;
    protected ParticleOptions particle;
    /**
     * Kept whole so the particle burst can read its own settings from the same values configure
     * received; while null, a fixed 10-particle spray is used instead.
     */
    protected ParamValues particleValues;

    /**
     * These defaults apply only if configure is never called.
     */
    protected float damage = 5f;
    protected float radius = 2f;
    protected int durationTicks = 100;
    protected int pulseIntervalTicks = 20;
    protected int maxPulses = 10;
    protected String school = "irons_spellbooks:fire";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;

    /**
     * Cleared to null on the first tick the target is found dead, after which the brand stays on
     * the fallback point for good.
     */
    private LivingEntity attachedTarget;
    private Vec3 fallbackPos;
    private int ticksAlive = 0;
    private int pulsesFired = 0;
    private boolean placed = false;

    public CraftedBrandProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedBrandProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_BRAND.get(), shooter, level);
    }

    public void configure(ParamValues values) {
        this.damage = values.getFloat("damage", 5f);
        this.radius = values.getFloat("radius", 2f);
        // The three timing values are floored at 1; a zero pulse interval would make the modulo in
        // the tick divide by zero.
        this.durationTicks = Math.max(1, values.getInt("durationTicks", 100));
        this.pulseIntervalTicks = Math.max(1, values.getInt("pulseIntervalTicks", 20));
        this.maxPulses = Math.max(1, values.getInt("maxPulses", 10));
        this.visualItem = SpellMakerUtil.resolveItem(values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, values.getFloat("mainVisualScale", 1f));
        // The resolved visual item is passed along with the particle id, so the visual has to be
        // resolved first.
        this.particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:soul"), this.visualItem);
        this.school = values.getString("school", "irons_spellbooks:fire");
        this.damageOverTime = values.getBoolean("damageOverTime", false);
        this.dotDurationTicks = values.getInt("dotDurationTicks", 60);
        this.dotTickInterval = values.getInt("dotTickInterval", 10);
        this.particleValues = values;
    }

    public void attachTo(LivingEntity target, Vec3 fallbackPos) {
        this.attachedTarget = target;
        this.fallbackPos = fallbackPos;
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42452_;
    }

    @Override
    public void m_8119_() {
        // This setup runs once, on the first tick, rather than in attachTo, so it also covers a
        // brand that was never attached.
        if (!this.placed) {
            this.placed = true;
            this.m_20256_(Vec3.f_82478_);
            this.f_19794_ = true;
            // Stop our own physics — we affix to the target ourselves below.
            this.m_20242_(true);
        }

        // Affix to the attached entity while alive (so it follows moving mobs); else hold position.
        Vec3 center;
        if (this.attachedTarget != null && this.attachedTarget.m_6084_()) {
            center = this.attachedTarget.m_20182_();
        } else {
            this.attachedTarget = null;
            // With no fallback point, the brand holds its own current position.
            center = this.fallbackPos != null ? this.fallbackPos : this.m_20182_();
        }
        this.m_6034_(center.f_82479_, center.f_82480_, center.f_82481_);

        this.f_19797_++;
        // Positioning above runs on both sides, so clients see the brand follow its target; timing
        // and damage run only on the server.
        if (this.m_9236_().f_46443_) {
            return;
        }
        ServerLevel serverLevel = (ServerLevel) this.m_9236_();
        this.ticksAlive++;

        // Example: interval 20, duration 100 and 10 max pulses give pulses at ticks 20, 40, 60, 80
        // and 100; the duration check then removes the brand after five pulses, so the limit of 10
        // is never reached.
        if (this.ticksAlive % this.pulseIntervalTicks == 0) {
            this.pulsesFired++;
            if (this.particle != null) {
                if (this.particleValues != null) {
                    // Particles are raised 0.3 above the centre used for damage.
                    SpellMakerUtil.sendParticleBurst(serverLevel, center.f_82479_, center.f_82480_ + 0.3, center.f_82481_, this.particleValues, this.particle);
                } else {
                    serverLevel.m_8767_(this.particle, center.f_82479_, center.f_82480_ + 0.3, center.f_82481_, 10, this.radius * 0.3, 0.3, this.radius * 0.3, 0.02);
                }
            }
            LivingEntity owner = (this.m_19749_() instanceof LivingEntity le) ? le : null;
            // A cube of half-width radius rather than a sphere, so entities in its corners, up to
            // radius times the square root of three away, are included.
            AABB area = new AABB(center.f_82479_ - this.radius, center.f_82480_ - this.radius, center.f_82481_ - this.radius,
                    center.f_82479_ + this.radius, center.f_82480_ + this.radius, center.f_82481_ + this.radius);
            // Only the owner is excluded; the attached target sits inside the box and takes damage
            // on every pulse.
            for (LivingEntity target : serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner)) {
                SpellMakerUtil.applyDamage(serverLevel, this, owner, target, this.damage, this.school, this.damageOverTime, this.dotDurationTicks, this.dotTickInterval);
            }
        }

        // Checked after the pulse, so a pulse falling on the final tick still lands before
        // removal.
        if (this.ticksAlive >= this.durationTicks || this.pulsesFired >= this.maxPulses) {
            this.m_146870_();
        }
    }
}
