/*
 * Builds a spell projectile that bursts into a particle cloud on its first impact. It gives a
 * status effect, and optionally damage, to living entities in a box around the burst point.
 * configure fills the fields from ParamValues and must run first, because particle and effect stay
 * null otherwise and pop then skips both. m_6532_ calls super and then, when f_46443_ is false,
 * runs pop and m_146870_. m_5790_ is left empty, so an entity hit adds nothing beyond that path.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Cloud projectile: pops on impact into a particle cloud, applying a
 * status effect and/or damage to everything inside the cloud area.
 */
public class CraftedCloudProjectile extends CraftedVisualProjectile {

    protected Item           visualItem;
    protected float          radius               = 3.0f;
    protected float          damage               = 0.0f;
    protected ParticleOptions particle;
    protected String         school               = "irons_spellbooks:fire";
    /**
     * Stays null until configure resolves it, and pop skips the effect while it is null.
     */
    protected MobEffect      effect;
    protected int            effectDurationTicks  = 100;
    protected int            effectAmplifier      = 0;
    protected boolean        damageOverTime       = false;
    protected int            dotDurationTicks     = 60;
    protected int            dotTickInterval      = 10;

    /** Number of particles spawned when the cloud pops (clamped to 1..300). */
    protected int            particleCount        = 24;
    /**
     * Passed unchanged to each single-particle spawn in pop. Unlike particleCount, it is not
     * clamped.
     */
    protected float          particleSpeed        = 0.01f;

    public CraftedCloudProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedCloudProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_CLOUD.get(), shooter, level);
    }

    public void configure(ParamValues values) {
        this.radius = values.getFloat("radius", 3.0f);
        this.damage = values.getFloat("damage", 0.0f);

        this.visualItem = SpellMakerUtil.resolveItem(values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, visualItem, values.getFloat("mainVisualScale", 1.0f));
        this.particle   = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:cloud"), this.visualItem);

        this.school          = values.getString("school", "irons_spellbooks:fire");
        this.effect          = SpellMakerUtil.resolveMobEffect(values.getResourceLocation("effect", "minecraft:blindness"));
        // These clamps keep the effect at least one tick long and its amplifier from going
        // negative.
        this.effectDurationTicks = Math.max(1, values.getInt("effectDurationTicks", 100));
        this.effectAmplifier = Math.max(0, values.getInt("effectAmplifier", 0));
        this.damageOverTime  = values.getBoolean("damageOverTime", false);
        this.dotDurationTicks = values.getInt("dotDurationTicks", 60);
        this.dotTickInterval  = values.getInt("dotTickInterval", 10);
        this.particleCount    = Mth.m_14045_(values.getInt("particleCount", 24), 1, 300);
        this.particleSpeed    = values.getFloat("particleSpeed", 0.01f);
    }

    @Override protected Item m_7881_() { return Items.f_42452_; }

    @Override
    protected void m_6532_(HitResult result) {
        // Any hit kind, block or entity, pops the cloud straight after super has handled the hit.
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            pop((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    @Override
    protected void m_5790_(net.minecraft.world.phys.EntityHitResult result) {
        // Bypass default entity-hit handling; the cloud pops in m_6532_ instead
    }

    private void pop(ServerLevel serverLevel) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        if (particle != null) {
            // Scatter particles randomly over the cloud area.
            for (int i = 0; i < particleCount; i++) {
                // ox and oz subtract 0.5 before scaling by 2*radius, so with radius 3 a draw of
                // 0.75 gives 1.5 and a draw of 0 gives -3. oy is only scaled by 1.8 and is not
                // centred.
                double ox = ((f_19796_.m_188500_() - 0.5) * radius * 2);
                double oy = f_19796_.m_188500_() * 1.8;
                double oz = ((f_19796_.m_188500_() - 0.5) * radius * 2);
                serverLevel.m_8767_(particle, x + ox, y + oy, z + oz, 1, 0.0, particleSpeed, 0.0, particleSpeed);
            }
        }
        LivingEntity owner = (this.m_19749_() instanceof LivingEntity l) ? l : null;
        // The box is 2*radius wide but has a fixed height, from 1 below to 2.5 above the burst
        // point. That makes it 3.5 tall at any radius, for example 6 by 3.5 by 6 at radius 3.
        AABB area = new AABB(x - radius, y - 1.0, z - radius, x + radius, y + 2.5, z + radius);
        List<LivingEntity> targets = serverLevel.m_6443_(
                LivingEntity.class, area, e -> e != owner);
        for (LivingEntity target : targets) {
            if (effect != null) {
                // A new effect instance is built for each target, so no instance is shared between
                // them.
                target.m_7292_(new MobEffectInstance(effect, effectDurationTicks, effectAmplifier, false, true));
            }
            // Only a positive damage calls applyDamage, so the default of 0 leaves targets with
            // just the effect.
            if (damage > 0f) {
                SpellMakerUtil.applyDamage(serverLevel, this, owner, target, damage, school, damageOverTime, dotDurationTicks, dotTickInterval);
            }
        }
    }
}
