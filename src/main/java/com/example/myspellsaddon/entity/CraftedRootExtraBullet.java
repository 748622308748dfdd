/*
 * Builds a short-lived bullet that resolves once, either when m_6532_ reports a hit or when
 * ticksAlive reaches lifetimeTicks in m_8119_, whichever comes first. Both paths call explode,
 * which the exploded flag limits to one run: it sends particles, damages each LivingEntity in a
 * cube of half-width radius other than the owner through SpellMakerUtil.applyDamage, and then
 * calls m_146870_. configure must run before either path for the extra-prefixed keys to apply;
 * otherwise the field defaults hold and particle stays null, so no particles are sent.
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

/**
 * A weightless bullet that flies for a configurable number of ticks, or until
 * it hits something, and then damages nearby enemies for
 * {@code extraDamage}/{@code extraSplashRadius}.
 */
public class CraftedRootExtraBullet extends CraftedVisualProjectile {

    protected Item visualItem;
    protected float damage = 3.0F;
    protected float radius = 1.5F;
    protected ParticleOptions particle;
    protected String school = "irons_spellbooks:evocation";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;
    /** Ticks the bullet flies before its effect resolves. */
    protected int lifetimeTicks = 5;
    /**
     * Kept whole so explode can hand it to sendParticleBurst; when null, explode falls back to a
     * fixed 8-particle burst.
     */
    protected com.example.myspellsaddon.spellmaker.ParamValues particleValues;

    private int ticksAlive = 0;
    /**
     * Shared by both resolution paths so whichever reaches explode second does nothing.
     */
    private boolean exploded = false;

    public CraftedRootExtraBullet(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedRootExtraBullet(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_ROOT_EXTRA_BULLET.get(), shooter, level);
    }

    public void configure(com.example.myspellsaddon.spellmaker.ParamValues values) {
        // Damage, radius, visual and lifetime use extra-prefixed keys (extraDamage,
        // extraSplashRadius, extraVisual, extraLifetimeTicks), while the scale, particle, school
        // and damage-over-time keys are unprefixed.
        this.damage = values.getFloat("extraDamage", 3.0F);
        this.radius = values.getFloat("extraSplashRadius", 1.5F);
        this.visualItem = SpellMakerUtil.resolveItem(values.getResourceLocation("extraVisual", "minecraft:arrow"));
        SpellMakerUtil.applyVisual(this, this.visualItem, values.getFloat("mainVisualScale", 1.0F));
        this.particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"), this.visualItem);
        this.school = values.getString("school", "irons_spellbooks:evocation");
        this.damageOverTime = values.getBoolean("damageOverTime", false);
        this.dotDurationTicks = values.getInt("dotDurationTicks", 60);
        this.dotTickInterval = values.getInt("dotTickInterval", 10);
        // Clamped to at least 1; e.g. a configured 0 makes the bullet explode on its first
        // server-side m_8119_ call.
        this.lifetimeTicks = Math.max(1, values.getInt("extraLifetimeTicks", 5));
        this.particleValues = values;
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42452_;
    }

    @Override
    protected float m_7139_() {
        return 0.0F;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_) {
            // Detonate immediately on contact rather than waiting out the remaining lifetime.
            this.explode((ServerLevel) this.m_9236_());
        }
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The ServerLevel cast below is only reached on the branch where f_46443_ is false.
        if (this.m_9236_().f_46443_ || this.exploded) {
            return;
        }

        // Counts server-side calls only, after super.m_8119_; with lifetimeTicks 5 the bullet
        // explodes on its fifth call unless a hit came first.
        this.ticksAlive++;
        if (this.ticksAlive >= this.lifetimeTicks) {
            this.explode((ServerLevel) this.m_9236_());
        }
    }

    private void explode(ServerLevel serverLevel) {
        // m_6532_ and m_8119_ can both call this, so the check keeps damage from being applied
        // twice.
        if (this.exploded) {
            return;
        }
        this.exploded = true;
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();

        if (this.particle != null) {
            if (this.particleValues != null) {
                SpellMakerUtil.sendParticleBurst(serverLevel, x, y, z, this.particleValues, this.particle);
            } else {
                // Spread scales with radius: radius 1.5 gives 0.45 on each axis.
                serverLevel.m_8767_(this.particle, x, y, z, 8, this.radius * 0.3, this.radius * 0.3, this.radius * 0.3, 0.02);
            }
        }

        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        // An axis-aligned cube, not a sphere, so targets in the corners up to about radius times
        // 1.73 away are hit too; radius 1.5 reaches about 2.6.
        AABB area = new AABB(x - this.radius, y - this.radius, z - this.radius, x + this.radius, y + this.radius, z + this.radius);
        // With no living owner, owner is null and the filter excludes nobody.
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, entity -> entity != owner);
        for (LivingEntity target : targets) {
            SpellMakerUtil.applyDamage(serverLevel, this, owner, target, this.damage, this.school, this.damageOverTime, this.dotDurationTicks, this.dotTickInterval);
        }

        // exploded stays set after removal, so any later call returns at once.
        this.m_146870_();
    }
}
