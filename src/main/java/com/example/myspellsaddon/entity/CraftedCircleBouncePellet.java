/*
 * Builds a spell projectile that curves as it flies, ricochets off blocks and finally bursts to
 * damage living entities around it. configure copies a ParamValues set into the fields and must
 * run before launch, because particle and particleValues stay null otherwise and explode then
 * skips its particles. When f_46443_ is false, m_8119_ turns the horizontal velocity and m_6532_
 * uses the shared bounceCount to choose between bouncing and exploding. An entity hit explodes at
 * once.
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
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Bouncing spinning pellet.
 *
 * Mechanics:
 *   - Rotates its horizontal velocity around the Y axis by spinDegreesPerTick each tick
 *   - Bounces off blocks with restitution, up to maxBounces times
 *   - Explodes when 'maxBounces' hits reached OR it hits an entity
 */
public class CraftedCircleBouncePellet extends CraftedVisualProjectile {

    private static final float BOUNCE_RESTITUTION = 0.6f;

    /**
     * Resolved in configure before the particle, because resolveParticle receives it as a second
     * argument.
     */
    protected Item         visualItem;
    protected float        damage               = 12.0f;
    protected float        radius               = 3.0f;
    protected ParticleOptions particle;
    protected String       school               = "irons_spellbooks:fire";
    protected boolean      damageOverTime       = false;
    protected int          dotDurationTicks     = 60;
    protected int          dotTickInterval      = 10;

    protected int          maxBounces           = 4;
    /**
     * Degrees the horizontal velocity turns per call to m_8119_; a negative value turns it the
     * other way.
     */
    protected float        spinDegreesPerTick   = 15f;

    /** Full ParamValues, saved so the explosion can replay the configured particle burst. */
    protected ParamValues particleValues;

    /**
     * Counts block hits across the pellet's life and is never reset, so it only grows.
     */
    private int bounceCount;

    public CraftedCircleBouncePellet(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
        this.bounceCount = 0;
    }

    public CraftedCircleBouncePellet(Level level, net.minecraft.world.entity.LivingEntity shooter) {
        super(ModEntities.CRAFTED_CIRCLE_BOUNCE.get(), shooter, level);
        this.bounceCount = 0;
    }

    /**
     * The fallback values passed here match the field initialisers for damage, radius, bounces,
     * spin, school and damage-over-time settings.
     */
    public void configure(ParamValues values) {
        this.damage             = values.getFloat("damage", 12.0f);
        this.radius             = values.getFloat("radius", 3.0f);
        // The clamp makes 0 or a negative value behave like 1, so the first block hit explodes.
        this.maxBounces         = Math.max(1, values.getInt("maxBounces", 4));
        this.spinDegreesPerTick = values.getFloat("spinDegreesPerTick", 15f);

        this.visualItem = SpellMakerUtil.resolveItem(values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, visualItem, values.getFloat("mainVisualScale", 1.0f));
        this.particle   = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"), this.visualItem);

        this.school           = values.getString("school", "irons_spellbooks:fire");
        this.damageOverTime   = values.getBoolean("damageOverTime", false);
        this.dotDurationTicks = values.getInt("dotDurationTicks", 60);
        this.dotTickInterval  = values.getInt("dotTickInterval", 10);

        // The whole set is kept, not just the particle, because explode hands it to
        // sendParticleBurst.
        this.particleValues = values;
    }

    @Override protected Item m_7881_() {
        return Items.f_42452_;
    }
    @Override protected float m_7139_() {
        return 0.15f;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Velocity is changed only when f_46443_ is false, and only after super.m_8119_ has run.
        if (!this.m_9236_().f_46443_) {
            Vec3 v = this.m_20184_();
            // Spin around Y axis (horizontal spin), keep vertical component
            double rad = Math.toRadians(spinDegreesPerTick);
            double cos = Math.cos(rad);
            double sin = Math.sin(rad);
            // This is a 2D rotation of (x, z) that leaves y alone. At 15 degrees, (1, y, 0)
            // becomes about (0.966, y, 0.259), so horizontal speed is kept and only the direction
            // turns, closing a full circle every 24 calls.
            double newX = v.f_82479_ * cos - v.f_82481_ * sin;
            double newZ = v.f_82479_ * sin + v.f_82481_ * cos;
            this.m_20334_(newX, v.f_82480_, newZ);
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        // Returning early here means bounce counting and explosions happen only when f_46443_ is
        // false.
        if (this.m_9236_().f_46443_) return;

        if (result instanceof BlockHitResult blockHit) {
            // The count rises before the check. With maxBounces 4, block hits one to three bounce
            // and the fourth explodes.
            bounceCount++;
            if (bounceCount >= maxBounces) {
                explode((ServerLevel) this.m_9236_());
                this.m_146870_();
            } else {
                bounce(blockHit);
            }
        } else if (result instanceof EntityHitResult) {
            explode((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    private void bounce(BlockHitResult blockHit) {
        Vec3 normal = Vec3.m_82528_(blockHit.m_82434_().m_122436_());
        Vec3 v = this.m_20184_();
        double dot = v.m_82526_(normal);
        // The velocity is mirrored about the hit face using dot and then scaled by
        // BOUNCE_RESTITUTION. For example, (0.5, -1, 0) against normal (0, 1, 0) gives dot -1,
        // then (0.5, 1, 0), then (0.3, 0.6, 0).
        Vec3 reflected = v.m_82546_(normal.m_82490_(2.0 * dot)).m_82490_(BOUNCE_RESTITUTION);
        this.m_20256_(reflected);
        // Shifting the position 0.05 along the normal moves the pellet off the face it just struck
        // before it moves on.
        this.m_6034_(
                this.m_20185_() + normal.f_82479_ * 0.05,
                this.m_20186_() + normal.f_82480_ * 0.05,
                this.m_20189_() + normal.f_82481_ * 0.05
        );
    }

    private void explode(ServerLevel serverLevel) {
        double x = this.m_20185_(), y = this.m_20186_(), z = this.m_20189_();
        if (particle != null) {
            if (particleValues != null) {
                SpellMakerUtil.sendParticleBurst(serverLevel, x, y, z, particleValues, particle);
            } else {
                serverLevel.m_8767_(particle, x, y, z, 14, radius * 0.3, radius * 0.3, radius * 0.3, 0.02);
            }
        }
        net.minecraft.world.entity.LivingEntity owner =
                (this.m_19749_() instanceof net.minecraft.world.entity.LivingEntity l) ? l : null;
        // The box is a cube of side 2*radius centred on the pellet, so radius 3 gives a 6 by 6 by
        // 6 box.
        AABB area = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        List<net.minecraft.world.entity.LivingEntity> targets = serverLevel.m_6443_(
                net.minecraft.world.entity.LivingEntity.class, area, e -> e != owner);
        for (net.minecraft.world.entity.LivingEntity t : targets) {
            // Every target takes the same full damage, whatever its distance from the centre.
            SpellMakerUtil.applyDamage(serverLevel, this, owner, t, damage, school, damageOverTime, dotDurationTicks, dotTickInterval);
        }
    }
}
