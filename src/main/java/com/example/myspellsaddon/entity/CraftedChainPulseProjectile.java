/*
 * A projectile that runs the parent tick while flying until its first hit, then pins itself at the
 * impact point and fires area pulses there. ticksSinceLanded starts at -1 to mark flight. The hit
 * handler sets it to 0, stores landedPos and freezes the entity, and the tick override uses that
 * flag to choose between flying and pulsing. On the server a counter calls pulse every
 * pulseDelayTicks ticks, and the entity removes itself once pulseCount pulses have gone off.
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
 * Travels until it hits something, then stays where it landed and fires repeated area-damage
 * pulses on an interval. Reuses the {@link CraftedVisualProjectile} base.
 */
public class CraftedChainPulseProjectile extends CraftedVisualProjectile {

    private Item visualItem = Items.f_42452_;
    private float pulseDamage = 15f;
    private float pulseRadius = 3f;
    private int pulseCount = 3;
    private int pulseDelayTicks = 20;
    private ParticleOptions particle;
    private String school = "irons_spellbooks:fire";
    private boolean damageOverTime = false;
    private int dotDurationTicks = 60;
    private int dotTickInterval = 10;
    private ParamValues particleValues;

    /**
     * A negative value means the projectile is still flying; only the first hit sets it.
     */
    private int ticksSinceLanded = -1;
    private int ticksSincePulse = 0;
    private int pulsesFired = 0;
    /**
     * Null until the first hit; the pulsing branch of the tick runs only after it is set.
     */
    private Vec3 landedPos;

    public CraftedChainPulseProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedChainPulseProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_CHAIN_PULSE.get(), shooter, level);
    }

    public void configure(ParamValues values) {
        this.visualItem = SpellMakerUtil.resolveItem(values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, values.getFloat("mainVisualScale", 1f));
        this.particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"), this.visualItem);

        this.pulseDamage = values.getFloat("pulseDamage", 15f);
        this.pulseRadius = values.getFloat("pulseRadius", 3f);
        // pulseCount and pulseDelayTicks are floored at 1, so at least one pulse fires and the
        // delay counter can reach its threshold.
        this.pulseCount = Math.max(1, values.getInt("pulseCount", 3));
        this.pulseDelayTicks = Math.max(1, values.getInt("pulseDelayTicks", 20));
        this.school = values.getString("school", "irons_spellbooks:fire");
        this.damageOverTime = values.getBoolean("damageOverTime", false);
        this.dotDurationTicks = values.getInt("dotDurationTicks", 60);
        this.dotTickInterval = values.getInt("dotTickInterval", 10);
        // Kept whole so the particle burst can read its own settings; while null, pulse uses a
        // fixed spray instead.
        this.particleValues = values;
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42452_;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Only the first hit records the landing, so later hits during the pulsing phase don't
        // move landedPos.
        if (this.ticksSinceLanded < 0) {
            this.ticksSinceLanded = 0;
            this.landedPos = this.m_20182_();
            this.m_20256_(Vec3.f_82478_);
            this.f_19794_ = true;
        }
    }

    @Override
    public void m_8119_() {
        if (this.ticksSinceLanded < 0) {
            // While flying, the parent tick runs unchanged; the hit handler above is what ends
            // this phase.
            super.m_8119_();
            return;
        }

        // Re-applied every tick on both sides to keep the entity pinned at the impact point.
        this.m_6034_(this.landedPos.f_82479_, this.landedPos.f_82480_, this.landedPos.f_82481_);
        if (this.m_9236_().f_46443_) {
            return;
        }
        ServerLevel serverLevel = (ServerLevel) this.m_9236_();
        this.ticksSincePulse++;

        // Example with delay 20 and count 3: pulses fire on the 20th, 40th and 60th ticks after
        // landing, and the entity is removed right after the third.
        if (this.ticksSincePulse >= this.pulseDelayTicks) {
            this.ticksSincePulse = 0;
            this.pulse(serverLevel);
            this.pulsesFired++;
            if (this.pulsesFired >= this.pulseCount) {
                // Returns at once, so nothing else runs on the removal tick.
                this.m_146870_();
                return;
            }
        }
        this.ticksSinceLanded++;
    }

    private void pulse(ServerLevel serverLevel) {
        double x = this.landedPos.f_82479_;
        double y = this.landedPos.f_82480_;
        double z = this.landedPos.f_82481_;
        if (this.particle != null) {
            if (this.particleValues != null) {
                SpellMakerUtil.sendParticleBurst(serverLevel, x, y, z, this.particleValues, this.particle);
            } else {
                // A fixed spray of 16 particles, spread horizontally by 0.3 of the radius, used
                // when no parameter values were configured.
                serverLevel.m_8767_(this.particle, x, y, z, 16, this.pulseRadius * 0.3, 0.2, this.pulseRadius * 0.3, 0.02);
            }
        }

        LivingEntity owner = (this.m_19749_() instanceof LivingEntity le) ? le : null;
        AABB area = new AABB(x - this.pulseRadius, y - this.pulseRadius, z - this.pulseRadius,
                x + this.pulseRadius, y + this.pulseRadius, z + this.pulseRadius);
        // A cube of half-width pulseRadius around the landing point; only the owner is excluded
        // and no hit list is kept, so an entity that stays in range is damaged by every pulse.
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner);
        for (LivingEntity target : targets) {
            SpellMakerUtil.applyDamage(serverLevel, this, owner, target, this.pulseDamage, this.school, this.damageOverTime, this.dotDurationTicks, this.dotTickInterval);
        }
    }
}
