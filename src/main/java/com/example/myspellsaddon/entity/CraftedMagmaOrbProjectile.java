/*
 * A bouncing orb that splits into fragments. On server-side block hits it counts bounces and
 * reflects its velocity, scaled by BOUNCE_RESTITUTION, off the hit face. When the count reaches
 * splitBounceCount, or on any entity hit, it calls split. split bursts particles, damages living
 * entities in a box, spawns splitCount CraftedImpactProjectiles with randomized outward velocities
 * when the owner is living, and discards the orb. hasSplit is shared by both hit handlers, so
 * split runs at most once.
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Magma Orb: bounces off blocks until it has bounced {@code splitBounceCount} times or hits an
 * entity, then splits into {@code splitCount} {@link CraftedImpactProjectile}s fired outward.
 */
public class CraftedMagmaOrbProjectile extends CraftedVisualProjectile {

    /**
     * Fraction of the reflected velocity kept after each bounce; each bounce leaves 60% of the
     * speed.
     */
    private static final float BOUNCE_RESTITUTION = 0.6F;

    protected Item visualItem;
    protected float damage = 12.0F;
    protected float radius = 2.0F;
    protected ParticleOptions particle;
    protected String school = "irons_spellbooks:fire";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;
    protected int splitBounceCount = 3;
    protected int splitCount = 4;
    /**
     * splitDamage and splitRadius go to the fragments; the orb's own area pass in split uses
     * damage and radius.
     */
    protected float splitDamage = 6.0F;
    protected float splitRadius = 1.5F;

    private int bounceCount = 0;
    /**
     * Set at the start of split so any later block or entity hit returns early instead of
     * splitting again.
     */
    private boolean hasSplit = false;

    public CraftedMagmaOrbProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedMagmaOrbProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_MAGMA_ORB.get(), shooter, level);
    }

    public void configure(ParamValues values) {
        this.damage = values.getFloat("damage", 12.0F);
        this.radius = values.getFloat("radius", 2.0F);
        // Clamped to at least 1, so even a zero setting splits on the first block hit.
        this.splitBounceCount = Math.max(1, values.getInt("splitBounceCount", 3));
        this.splitCount = Math.max(1, values.getInt("splitCount", 4));
        this.splitDamage = values.getFloat("splitDamage", 6.0F);
        this.splitRadius = values.getFloat("splitRadius", 1.5F);
        this.visualItem = SpellMakerUtil.resolveItem(
                values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, values.getFloat("mainVisualScale", 1.0F));
        this.particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:flame"), this.visualItem);
        this.school = values.getString("school", "irons_spellbooks:fire");
        this.damageOverTime = values.getBoolean("damageOverTime", false);
        this.dotDurationTicks = values.getInt("dotDurationTicks", 60);
        this.dotTickInterval = values.getInt("dotTickInterval", 10);
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42452_;
    }

    @Override
    protected float m_7139_() {
        return 0.06F;
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        if (this.hasSplit || this.m_9236_().f_46443_) {
            return;
        }
        this.bounceCount++;
        // bounceCount is incremented before this check. With the default of 3, the first two block
        // hits bounce and the third splits.
        if (this.bounceCount >= this.splitBounceCount) {
            this.split((ServerLevel) this.m_9236_());
            return;
        }
        // Bounce off the hit face by reflecting velocity across the surface normal.
        Vec3 normal = Vec3.m_82528_(result.m_82434_().m_122436_());
        Vec3 velocity = this.m_20184_();
        double dot = velocity.m_82526_(normal);
        // Example on a top face with normal (0, 1, 0) and velocity (0.5, -0.8, 0): dot is -0.8, so
        // the reflection is (0.5, 0.8, 0), which becomes (0.3, 0.48, 0) after restitution.
        Vec3 reflected = velocity.m_82546_(normal.m_82490_(2.0D * dot)).m_82490_(BOUNCE_RESTITUTION);
        this.m_20256_(reflected);
        // Nudge off the surface before it can re-collide next tick.
        this.m_6034_(this.m_20185_() + normal.f_82479_ * 0.05D,
                this.m_20186_() + normal.f_82480_ * 0.05D,
                this.m_20189_() + normal.f_82481_ * 0.05D);
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (this.hasSplit || this.m_9236_().f_46443_) {
            return;
        }
        LivingEntity owner = this.m_19749_() instanceof LivingEntity living ? living : null;
        // Only a living non-owner takes direct damage, but any entity hit still triggers the
        // split. The struck entity isn't excluded from split's area pass, so inside the radius it
        // is damaged again.
        if (result.m_82443_() instanceof LivingEntity target && target != owner) {
            SpellMakerUtil.applyDamage((ServerLevel) this.m_9236_(), this, owner, target, this.damage,
                    this.school, this.damageOverTime, this.dotDurationTicks, this.dotTickInterval);
        }
        this.split((ServerLevel) this.m_9236_());
    }

    private void split(ServerLevel level) {
        this.hasSplit = true;
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        if (this.particle != null) {
            // Twenty particles spread over 0.4 times the radius on each axis. With radius 2.0 the
            // spread is 0.8.
            level.m_8767_(this.particle, x, y, z, 20, this.radius * 0.4D, this.radius * 0.4D, this.radius * 0.4D, 0.05D);
        }

        LivingEntity owner = this.m_19749_() instanceof LivingEntity living ? living : null;
        // A cube with half-width radius around the orb. The filter drops only the owner, not dead
        // entities.
        AABB box = new AABB(x - this.radius, y - this.radius, z - this.radius,
                x + this.radius, y + this.radius, z + this.radius);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box, entity -> entity != owner);
        for (LivingEntity entity : targets) {
            SpellMakerUtil.applyDamage(level, this, owner, entity, this.damage,
                    this.school, this.damageOverTime, this.dotDurationTicks, this.dotTickInterval);
        }

        // Fragments are spawned only for a living owner, because each CraftedImpactProjectile is
        // built with that owner.
        if (owner != null) {
            for (int i = 0; i < this.splitCount; i++) {
                // Each fragment gets a random horizontal heading from angle, with speed 0.6 +
                // 0.4·r. A draw r of 0.5 gives 0.8, split into cos and sin parts. dy is 0.3 +
                // 0.2·r upward.
                double angle = level.f_46441_.m_188500_() * Math.PI * 2.0D;
                double speed = 0.6D + level.f_46441_.m_188500_() * 0.4D;
                double dx = Math.cos(angle) * speed;
                double dz = Math.sin(angle) * speed;
                double dy = 0.3D + level.f_46441_.m_188500_() * 0.2D;
                CraftedImpactProjectile projectile = new CraftedImpactProjectile(level, owner);
                // Fragments copy the orb's visual, particle, school and damage-over-time settings,
                // but take splitDamage and splitRadius instead of the orb's values.
                projectile.visualItem = this.visualItem;
                SpellMakerUtil.applyVisual(projectile, projectile.visualItem);
                projectile.impactParticle = this.particle;
                projectile.damage = this.splitDamage;
                projectile.radius = this.splitRadius;
                projectile.school = this.school;
                projectile.damageOverTime = this.damageOverTime;
                projectile.dotDurationTicks = this.dotDurationTicks;
                projectile.dotTickInterval = this.dotTickInterval;
                // The fragment is placed at the split point before the (dx, dy, dz) vector is
                // handed to m_6686_ and the fragment is added to the level.
                projectile.m_6034_(x, y, z);
                projectile.m_6686_(dx, dy, dz, 1.0F, 0.0F);
                level.m_7967_(projectile);
            }
        }

        // The orb is discarded only after all fragments are added.
        this.m_146870_();
    }
}
