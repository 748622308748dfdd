package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * A stationary aura that hangs in the air for its configured duration,
 * periodically applying its effect (and optional damage) to living entities
 * within {@link #radius}.
 *
 * Two modes, picked by the {@code followOwner} flag:
 *   - followOwner = true: tethered to the caster; if they become invalid
 *     (dead/unloaded), the aura dissipates early.
 *   - followOwner = false: stays where it was placed and expires after its
 *     fixed duration regardless.
 *
 * Particles are emitted at the aura's center every 5 ticks.
 */
public class CraftedAuraProjectile extends CraftedVisualProjectile {
    protected Item visualItem;
    protected ParticleOptions particle;
    protected ParamValues particleValues;
    protected float radius = 4f;
    protected int durationTicks = 100;
    protected int reapplyIntervalTicks = 20;

    protected MobEffect effect;
    protected int effectDurationTicks = 60;
    protected int effectAmplifier = 0;

    protected boolean affectSelf = false;
    protected boolean followOwner = true;

    /** 0 = no damage (the default). */
    protected float damage = 0f;
    protected String school = "irons_spellbooks:fire";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;

    private int ticksAlive = 0;

    public CraftedAuraProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) { super(type, level); }

    public CraftedAuraProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_AURA.get(), shooter, level);
    }

    public void configure(ParamValues v) {
        this.radius = v.getFloat("radius", 4f);
        this.durationTicks = Math.max(1, v.getInt("durationTicks", 100));
        this.reapplyIntervalTicks = Math.max(1, v.getInt("reapplyIntervalTicks", 20));
        this.effect = SpellMakerUtil.resolveMobEffect(v.getResourceLocation("effect", "minecraft:regeneration"));
        this.effectDurationTicks = Math.max(1, v.getInt("effectDurationTicks", 60));
        this.effectAmplifier = Math.max(0, v.getInt("effectAmplifier", 0));
        this.affectSelf = v.getBoolean("affectSelf", false);
        this.followOwner = v.getBoolean("followOwner", true);
        this.damage = v.getFloat("damage", 0f);
        this.school = v.getString("school", "irons_spellbooks:fire");
        this.damageOverTime = v.getBoolean("damageOverTime", false);
        this.dotDurationTicks = v.getInt("dotDurationTicks", 60);
        this.dotTickInterval = v.getInt("dotTickInterval", 10);
        this.visualItem = SpellMakerUtil.resolveItem(v.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, v.getFloat("mainVisualScale", 1f));
        this.particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:witch"), this.visualItem);
        this.particleValues = v;
        // No gravity and no collision physics; the position is set directly
        // when following the owner, and expiry is handled in m_8119_.
        this.m_20242_(true);
        this.f_19794_ = true;
    }

    /** Switches whether the aura stays attached to its owner. */
    public void setFollowOwner(boolean followOwner) {
        this.followOwner = followOwner;
    }

    @Override protected Item m_7881_() { return Items.f_42452_; }

    @Override
    public void m_8119_() {
        Entity ownerEntity = this.m_19749_();
        LivingEntity owner = ownerEntity instanceof LivingEntity le ? le : null;

        if (followOwner && (owner == null || !owner.m_6084_())) {
            this.m_146870_();
            return;
        }

        double cx = followOwner && owner != null ? owner.m_20185_() : this.m_20185_();
        double cy = followOwner && owner != null ? owner.m_20186_() : this.m_20186_();
        double cz = followOwner && owner != null ? owner.m_20189_() : this.m_20189_();

        if (followOwner && owner != null) {
            // Keep the aura on the caster every tick.
            this.m_6034_(cx, cy, cz);
        }
        this.m_20256_(Vec3.f_82478_);

        this.f_19797_++;

        if (this.m_9236_().f_46443_) return; // the rest runs on the server only

        ServerLevel serverLevel = (ServerLevel) this.m_9236_();
        // Particle burst at the aura's center every 5 ticks.
        if (particle != null && ticksAlive % 5 == 0) {
            if (particleValues != null) {
                SpellMakerUtil.sendParticleBurst(serverLevel, cx, cy + 0.2, cz, particleValues, particle);
            } else {
                serverLevel.m_8767_(particle, cx, cy + 0.2, cz, 6, radius * 0.4, 0.3, radius * 0.4, 0.01);
            }
        }

        if (ticksAlive % reapplyIntervalTicks == 0) {
            AABB area = new AABB(cx - radius, cy - radius, cz - radius, cx + radius, cy + radius, cz + radius);
            for (LivingEntity target : serverLevel.m_6443_(LivingEntity.class, area,
                    e -> e.m_6084_() && (affectSelf ? (e == owner) : (e != owner)))) {
                if (effect != null) {
                    target.m_7292_(new MobEffectInstance(effect, effectDurationTicks, effectAmplifier, false, true));
                }
                if (damage > 0 && target != owner) {
                    SpellMakerUtil.applyDamage(serverLevel, this, owner, target, damage, school, damageOverTime, dotDurationTicks, dotTickInterval);
                }
            }
        }

        ticksAlive++;
        if (ticksAlive >= durationTicks) {
            this.m_146870_();
        }
    }
}
