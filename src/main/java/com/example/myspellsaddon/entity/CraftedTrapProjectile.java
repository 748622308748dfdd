/*
 * Flies as a thrown projectile until its first hit, then plants itself in place; from then on,
 * each server tick counts armed time and scans a cube around it for living entities. The first
 * tick that finds one detonates the trap and removes it; otherwise it is removed once the armed
 * count reaches maxLifetimeTicks. configure copies tuning from ParamValues before use, and the
 * armed flag and counter are written to and read back from a tag so a reloaded trap stays planted.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A trap that rests on whatever surface it is thrown onto and waits. When a mob steps
 * within {@code triggerRange} blocks, it detonates as AoE the player picked
 * (damage/radius/particle). Despawns after maxLifetime if nothing triggers it.
 */
public class CraftedTrapProjectile extends CraftedVisualProjectile {

    protected net.minecraft.world.item.Item visualItem;
    protected float damage = 18f;
    protected float radius = 3.0f;
    protected ParticleOptions particle;
    protected String school = "irons_spellbooks:fire";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;
    protected double triggerRange = 2.5;
    protected int maxLifetimeTicks = 2400; //2 minutes
    protected ParamValues particleValues;

    /**
     * Set only once, by m_6532_ on the first hit, and restored from the tag on load.
     */
    private boolean armed = false;
    /**
     * Counts server ticks spent armed; client ticks and flight ticks never add to it.
     */
    private int ticksArmed = 0;

    public CraftedTrapProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedTrapProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_TRAP.get(), shooter, level);
    }

    public void configure(ParamValues v) {
        this.damage = v.getFloat("damage", 18f);
        this.radius = v.getFloat("radius", 3.0f);
        this.visualItem = SpellMakerUtil.resolveItem(v.getResourceLocation("mainVisual",
                "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, v.getFloat("mainVisualScale", 1.0f));
        this.particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle",
                "minecraft:crit"), this.visualItem);
        this.school = v.getString("school", "irons_spellbooks:fire");
        this.damageOverTime = v.getBoolean("damageOverTime", false);
        this.dotDurationTicks = v.getInt("dotDurationTicks", 60);
        this.dotTickInterval = v.getInt("dotTickInterval", 10);
        this.triggerRange = v.getFloat("triggerRange", 2.5f);
        // Floors the lifetime at 20 ticks, so a configured 5 becomes 20.
        this.maxLifetimeTicks = Math.max(20, v.getInt("maxLifetimeTicks", 2400));
        // The whole parameter set is kept so explode can pass it on to sendParticleBurst.
        this.particleValues = v;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("Armed", this.armed);
        tag.m_128405_("TicksArmed", this.ticksArmed);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.armed = tag.m_128471_("Armed");
        this.ticksArmed = tag.m_128451_("TicksArmed");
        // m_6532_ will not run again for a trap that is already armed, so the flag is re-applied
        // here from the restored state.
        if (this.armed) this.f_19794_ = true; // planted traps keep ignoring block collision
    }

    @Override
    protected net.minecraft.world.item.Item m_7881_() {
        return Items.f_42452_;
    }

    @Override
    public void m_8119_() {
        if (!this.armed) {
            //flies through the air like a snowball.
            super.m_8119_();
        } else {
            //freeze in place once planted.
            this.m_20256_(Vec3.f_82478_);
            // The super tick is skipped while armed, so f_19797_ is advanced here by hand.
            this.f_19797_++;
        }

        // Trigger detection and lifetime only run on the server, and only after planting.
        if (this.m_9236_().f_46443_ || !this.armed) {
            return;
        }

        this.ticksArmed++;
        // With the default of 2400, the trap is removed on its 2400th armed server tick if nothing
        // has set it off.
        if (this.ticksArmed >= this.maxLifetimeTicks) {
            this.m_146870_();
            return;
        }

        // The trigger zone is a cube rather than a sphere: with a triggerRange of 2.5 it spans 5
        // blocks on each axis.
        AABB trigger = new AABB(this.m_20185_() - triggerRange, this.m_20186_() - triggerRange,
                this.m_20189_() - triggerRange, this.m_20185_() + triggerRange,
                this.m_20186_() + triggerRange, this.m_20189_() + triggerRange);
        // The owner and entities failing m_6084_ are excluded; if m_19749_ gives null, every
        // living entity counts.
        List<LivingEntity> nearby = this.m_9236_().m_6443_(LivingEntity.class, trigger,
                e -> e != this.m_19749_() && e.m_6084_());
        if (!nearby.isEmpty()) {
            // The cast holds because client levels already returned above.
            explode((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // The super hit handling still runs first; this guard stops later hits from re-planting an
        // armed trap.
        if (this.m_9236_().f_46443_ || this.armed) {
            return;
        }
        //plants wherever it hit. once armed it no longer flies or moves.
        this.armed = true;
        this.m_20256_(Vec3.f_82478_);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    private void explode(ServerLevel serverLevel) {
        double x = this.m_20185_(), y = this.m_20186_(), z = this.m_20189_();
        if (particle != null) {
            if (particleValues != null) {
                SpellMakerUtil.sendParticleBurst(serverLevel, x, y, z, particleValues, particle);
            } else {
                // The fallback burst spreads 14 particles over radius * 0.3 per axis, so a radius
                // of 3 gives 0.9.
                serverLevel.m_8767_(particle, x, y, z, 14, radius * 0.3, radius * 0.3, radius * 0.3, 0.02);
            }
        }

        // If there is no living owner, owner is null and the filter below excludes nobody.
        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        // The damage cube uses radius, not triggerRange, so it can reach entities outside the zone
        // that triggered it.
        AABB area = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area,
                e -> e != owner);
        for (LivingEntity target : targets) {
            SpellMakerUtil.applyDamage(serverLevel, this, owner, target, damage,
                    school, damageOverTime, dotDurationTicks, dotTickInterval);
        }
    }
}
