/*
 * Flies like a normal thrown projectile until its first impact. It then freezes at the impact
 * point and acts as a vortex for durationTicks calls of m_8119_. configure copies the spell
 * parameters into the fields and must run before launch for non-default values to apply. The hit
 * handler sets landed and center. On each later call m_8119_ reads them to emit particles and drag
 * nearby living entities inward. On its last call it damages whatever is inside the box and
 * removes itself.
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

public class CraftedVortexProjectile extends CraftedVisualProjectile {

    protected Item visualItem;
    protected float damage = 10.0f;
    protected float radius = 4.0f;
    protected ParticleOptions particle;
    protected String school = "irons_spellbooks:fire";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;
    protected double pullStrength = 0.15;
    protected int durationTicks = 60;
    protected ParamValues particleValues;

    /**
     * Set once, on the first server-side hit. After that m_8119_ takes the vortex path and m_6532_
     * ignores further hits.
     */
    private boolean landed = false;
    /**
     * Counts vortex-phase calls and drives both the every-fourth-call particle cadence and the end
     * condition.
     */
    private int ticksSinceLanded = 0;
    private Vec3 center;

    public CraftedVortexProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedVortexProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_VORTEX.get(), shooter, level);
    }

    public void configure(ParamValues v) {
        this.damage = v.getFloat("damage", 10.0f);
        this.radius = v.getFloat("radius", 4.0f);
        this.visualItem = SpellMakerUtil.resolveItem(v.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, visualItem, v.getFloat("mainVisualScale", 1.0f));
        this.particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:portal"), visualItem);
        this.school = v.getString("school", "irons_spellbooks:fire");
        this.damageOverTime = v.getBoolean("damageOverTime", false);
        this.dotDurationTicks = v.getInt("dotDurationTicks", 60);
        this.dotTickInterval = v.getInt("dotTickInterval", 10);
        this.pullStrength = v.getFloat("pullStrength", 0.15f);
        // Clamped to at least 1 so a zero or negative setting still ends the vortex after one
        // call.
        this.durationTicks = Math.max(1, v.getInt("durationTicks", 60));
        // Keeping the whole parameter set lets m_8119_ pass it to sendParticleBurst. Only
        // configure sets it, so the plain particle fallback runs only for an unconfigured vortex.
        this.particleValues = v;
    }

    @Override
    protected Item m_7881_() { return Items.f_42452_; }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Client copies and repeat hits stop here, so center is captured once, from the first
        // impact position.
        if (m_9236_().f_46443_ || landed) return;
        landed = true;
        center = this.m_20182_();
        // Zeroing velocity and setting the flags below keeps the landed entity from drifting, and
        // m_8119_ also re-pins it to center on every call.
        m_20256_(Vec3.f_82478_);
        this.f_19794_ = true;
        m_20242_(true);
    }

    @Override
    public void m_8119_() {
        // Before landing the parent movement runs unchanged; once landed it is never called again.
        if (!landed) { super.m_8119_(); return; }
        m_6034_(center.f_82479_, center.f_82480_, center.f_82481_);
        // Advanced by hand because super.m_8119_ no longer runs on this path.
        f_19797_++;
        if (m_9236_().f_46443_) return;
        ServerLevel serverLevel = (ServerLevel) m_9236_();
        // Particles fire when ticksSinceLanded is 0, 4, 8 and so on, because the counter is only
        // increased further down.
        if (particle != null && ticksSinceLanded % 4 == 0) {
            if (particleValues != null) {
                SpellMakerUtil.sendParticleBurst(serverLevel, center.f_82479_, center.f_82480_, center.f_82481_, particleValues, particle);
            } else {
                serverLevel.m_8767_(particle, center.f_82479_, center.f_82480_, center.f_82481_, 6, radius * 0.4, radius * 0.4, radius * 0.4, 0.01);
            }
        }
        // A cube of side 2 * radius centred on the vortex, e.g. 8 blocks wide at the default
        // radius of 4.
        AABB area = new AABB(center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius,
                center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius);
        // If the owner is missing or not living, owner is null and the filter below excludes
        // nothing.
        LivingEntity owner = (m_19749_() instanceof LivingEntity le) ? le : null;
        List<LivingEntity> caught = serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner);
        // pull every caught entity toward the vortex center
        for (LivingEntity target : caught) {
            Vec3 toCenter = center.m_82546_(target.m_20182_());
            // Targets within the 0.1 threshold of center get no push. Every other target gains
            // pullStrength (default 0.15) of velocity toward center on each call, so the pull
            // accumulates.
            if (toCenter.m_82556_() > 0.1) {
                target.m_20256_(target.m_20184_().m_82549_(toCenter.m_82541_().m_82490_(pullStrength)));
                target.f_19864_ = true;
            }
        }
        ticksSinceLanded++;
        // Damage lands once, at the end, and only on the entities caught in this final call; with
        // durationTicks 60 that is the 60th vortex-phase call.
        if (ticksSinceLanded >= durationTicks) {
            for (LivingEntity target : caught) {
                SpellMakerUtil.applyDamage(serverLevel, this, owner, target, damage, school, damageOverTime, dotDurationTicks, dotTickInterval);
            }
            this.m_146870_();
        }
    }
}
