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
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A wall of water. It has no gravity and keeps rising at a steady vertical speed while
 * leaving AoE damage pulse trails behind it. Creatures it touches take damage once each;
 * hitting a block removes it.
 *
 * Each trail pulse is a real spawned copy of this same entity flagged as a "trail marker"
 * — a stationary copy that only acts as a pulse source, never trails further.
 *
 */
public class CraftedTsunamiProjectile extends CraftedVisualProjectile {

    protected net.minecraft.world.item.Item visualItem;
    protected float damage = 8f;
    protected float radius = 3.0f;
    protected ParticleOptions particle;
    protected String school = "irons_spellbooks:fire";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;
    protected double riseSpeed = 0.05;
    protected int trailIntervalTicks = 4;
    protected int trailLifetimeTicks = 20;
    protected int lifetimeTicks = 100;
    protected ParamValues particleValues;

    private boolean isTrailMarker = false;
    private int ticksAlive = 0;
    private int ticksUntilNextTrail;
    private final Set<Integer> hitEntityIds = new HashSet<>();

    public CraftedTsunamiProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedTsunamiProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_TSUNAMI.get(), shooter, level);
    }

    public void configure(ParamValues v) {
        this.damage = v.getFloat("damage", 8f);
        this.radius = v.getFloat("radius", 3.0f);
        this.visualItem = SpellMakerUtil.resolveItem(v.getResourceLocation("mainVisual",
                "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, v.getFloat("mainVisualScale", 1.0f));
        this.particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle",
                "minecraft:splash"), this.visualItem);
        this.school = v.getString("school", "irons_spellbooks:fire");
        this.damageOverTime = v.getBoolean("damageOverTime", false);
        this.dotDurationTicks = v.getInt("dotDurationTicks", 60);
        this.dotTickInterval = v.getInt("dotTickInterval", 10);
        this.riseSpeed = v.getFloat("riseSpeed", 0.05f);
        this.trailIntervalTicks = Math.max(1, v.getInt("trailIntervalTicks", 4));
        this.trailLifetimeTicks = Math.max(1, v.getInt("trailLifetimeTicks", 20));
        this.lifetimeTicks = Math.max(1, v.getInt("lifetimeTicks", 100));
        this.particleValues = v;
        this.ticksUntilNextTrail = this.trailIntervalTicks;
    }

    @Override
    protected net.minecraft.world.item.Item m_7881_() {
        return Items.f_42452_;
    }

    /** No gravity — the wall doesn't arc down like a snowball. */
    @Override
    protected float m_7139_() {
        return 0.0f;
    }

    /** Called by {@link #pulseAt} on freshly spawned, not-yet-moving copies only. */
    public void markAsTrail(int trailLifetimeTicks) {
        this.isTrailMarker = true;
        this.trailLifetimeTicks = trailLifetimeTicks;
        this.m_20256_(Vec3.f_82478_);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    public void m_8119_() {
        //only the first copy ever moves; a copy created via markAsTrail() stays put.
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            return;
        }
        this.ticksAlive++;

        if (isTrailMarker) {
            if (this.ticksAlive >= trailLifetimeTicks) {
                this.m_146870_();
            }
            return;
        }

        if (this.ticksAlive >= lifetimeTicks) {
            this.m_146870_();
            return;
        }

        //rise at a steady vertical speed, keeping the horizontal motion.
        Vec3 v = this.m_20184_();
        this.m_20334_(v.f_82479_, riseSpeed, v.f_82481_);

        ticksUntilNextTrail--;
        if (ticksUntilNextTrail <= 0) {
            ticksUntilNextTrail = trailIntervalTicks;
            pulseAt(this.m_20182_());
        }
    }

    private void pulseAt(Vec3 pos) {
        if (!(this.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }
        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;

        if (particle != null) {
            if (particleValues != null) {
                SpellMakerUtil.sendParticleBurst(serverLevel, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                        particleValues, particle);
            } else {
                serverLevel.m_8767_(particle, pos.f_82479_, pos.f_82480_, pos.f_82481_, 14,
                        radius * 0.3, 0.3, radius * 0.3, 0.02);
            }
        }

        AABB area = new AABB(pos.f_82479_ - radius, pos.f_82480_ - radius, pos.f_82481_ - radius,
                pos.f_82479_ + radius, pos.f_82480_ + radius, pos.f_82481_ + radius);
        for (LivingEntity target : serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner)) {
            SpellMakerUtil.applyDamage(serverLevel, this, owner, target, damage,
                    school, damageOverTime, dotDurationTicks, dotTickInterval);
        }

        // a trail marker can't be spawned without an owner, but damage/particles above
        // already fire either way.
        if (owner == null) {
            return;
        }

        //leave a static marker behind at this exact spot — a real entity copy
        //of this projectile type, so its model and visual match a normal throw.
        CraftedTsunamiProjectile marker = new CraftedTsunamiProjectile(serverLevel, owner);
        marker.visualItem = this.visualItem;
        SpellMakerUtil.applyVisual(marker, this.visualItem, 1.0f);
        marker.setModelId(this.getModelId());
        marker.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.0f, 0.0f);
        marker.markAsTrail(trailLifetimeTicks);
        serverLevel.m_7967_(marker);
    }

    @Override
    protected void m_6532_(HitResult result) {
        if (this.m_9236_().f_46443_ || isTrailMarker) {
            return;
        }
        // Hitting a creature damages it once and passes straight through (so a line of mobs all get
        // hit); hitting a block removes it.
        if (result instanceof EntityHitResult ehr) {
            if (ehr.m_82443_() instanceof LivingEntity target
                    && target != (this.m_19749_() instanceof LivingEntity le ? le : null)
                    && !hitEntityIds.contains(target.m_19879_())) {
                hitEntityIds.add(target.m_19879_());
                LivingEntity owner = this.m_19749_() instanceof LivingEntity le2 ? le2 : null;
                SpellMakerUtil.applyDamage((ServerLevel) this.m_9236_(), this, owner, target, damage,
                        school, damageOverTime, dotDurationTicks, dotTickInterval);
            }
            return;
        }
        if (result instanceof BlockHitResult) {
            //hit solid ground/a wall — the wall ends here.
            this.m_146870_();
        }
    }
}
