/*
 * Defines a thrown projectile that ricochets off blocks and entities and explodes once its fuse
 * runs out, hurting living entities near it. configure copies spell parameters into the fields
 * before launch; otherwise the field defaults apply. Each update on the server counts toward the
 * fuse, and the first update at or past fuseTicks calls explode and then m_146870_. Collisions
 * never deal damage themselves: they only reflect the velocity through bounceOffSurface.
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
 * A bouncing item projectile: it rebounds off blocks and entities and explodes once its fuse runs
 * out, damaging living creatures in range.
 */
public class CraftedBouncingProjectile extends ThrowableItemProjectile {

    /** Wall/ground restitution — the ball keeps this fraction of its speed after each bounce. */
    private static final float BOUNCE_RESTITUTION = 0.55f;

    protected Item visualItem;
    protected float damage = 15f;
    protected float radius = 3f;
    protected int fuseTicks = 40;
    protected ParticleOptions particle;
    protected String school = "irons_spellbooks:fire";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;
    protected ParamValues particleValues;

    /**
     * Counts calls to m_8119_ on both sides; only the server compares it with fuseTicks.
     */
    private int ticksAlive = 0;
    /**
     * Guards against a second explosion if another update runs before the entity is actually
     * removed.
     */
    private boolean hasExploded = false;

    public CraftedBouncingProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedBouncingProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_BOUNCING.get(), shooter, level);
    }

    public void configure(ParamValues values) {
        this.damage = values.getFloat("damage", 15f);
        this.radius = values.getFloat("radius", 3f);
        // Clamped to at least 1, so a fuse of 0 or a negative fuse explodes on the first server
        // update.
        this.fuseTicks = Math.max(1, values.getInt("fuseTicks", 40));
        this.visualItem = SpellMakerUtil.resolveItem(values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, visualItem, values.getFloat("mainVisualScale", 1f));
        this.particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"), visualItem);
        this.school = values.getString("school", "irons_spellbooks:fire");
        this.damageOverTime = values.getBoolean("damageOverTime", false);
        this.dotDurationTicks = values.getInt("dotDurationTicks", 60);
        this.dotTickInterval = values.getInt("dotTickInterval", 10);
        // Keeping the whole parameter set lets explode send the configured particle burst instead
        // of the fixed fallback spray.
        this.particleValues = values;
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42452_;
    }

    @Override
    protected float m_7139_() {
        return 0.06f;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.ticksAlive++;
        // Client copies only count and move; the explosion and the ground damping happen only on
        // the server.
        if (this.m_9236_().f_46443_) {
            return;
        }
        if (this.ticksAlive >= this.fuseTicks && !this.hasExploded) {
            this.hasExploded = true;
            this.explode((ServerLevel) this.m_9236_());
            this.m_146870_();
            return;
        }
        // bleed a little speed when resting on / bouncing along the ground
        if (this.m_20096_()) {
            Vec3 motion = this.m_20184_();
            // Keeps vertical speed and multiplies horizontal speed by 0.9 each update, so a
            // horizontal speed of 1.0 drops to about 0.35 after ten grounded updates.
            this.m_20256_(motion.m_82542_(0.9, 1.0, 0.9));
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        // A block hit reflects about the struck face; an entity hit reflects about the unit travel
        // direction, which reverses the velocity, e.g. (1, 0, 0) becomes (-0.55, 0, 0).
        if (result instanceof BlockHitResult blockHit) {
            this.bounce(blockHit);
        } else if (result instanceof EntityHitResult) {
            // bounce off the entity instead of passing through:
            // reflecting about the travel direction sends it back the way it came, damped by restitution
            this.bounceOffSurface(this.m_20184_().m_82541_());
        }
    }

    /**
     * Left empty on purpose, so direct contact with an entity deals no damage.
     */
    @Override
    protected void m_5790_(EntityHitResult result) {
        // Don't damage on direct contact — the ball bounces and explodes on its fuse instead.
    }

    private void bounce(BlockHitResult blockHit) {
        // reflect the velocity about the hit face normal, scaled by restitution
        Vec3 normal = Vec3.m_82528_(blockHit.m_82434_().m_122436_());
        this.bounceOffSurface(normal);
    }

    private void bounceOffSurface(Vec3 normal) {
        Vec3 velocity = this.m_20184_();
        double dot = velocity.m_82526_(normal);
        // reflection: v - 2(v·n)n, then scale by restitution
        Vec3 reflected = velocity.m_82546_(normal.m_82490_(2.0 * dot)).m_82490_(BOUNCE_RESTITUTION);
        this.m_20256_(reflected);
        // nudge off the surface so we do not immediately re-collide
        this.m_6034_(this.m_20185_() + normal.f_82479_ * 0.05,
                this.m_20186_() + normal.f_82480_ * 0.05,
                this.m_20189_() + normal.f_82481_ * 0.05);
    }

    private void explode(ServerLevel serverLevel) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        if (this.particle != null) {
            if (this.particleValues != null) {
                SpellMakerUtil.sendParticleBurst(serverLevel, x, y, z, this.particleValues, this.particle);
            } else {
                // Fallback spray of 14 particles spread over 0.3 of the radius on each axis, so
                // radius 3 gives a spread of 0.9.
                serverLevel.m_8767_(this.particle, x, y, z, 14, this.radius * 0.3, this.radius * 0.3, this.radius * 0.3, 0.02);
            }
        }

        // Null when the owner is missing or not living; the filter then excludes no one.
        LivingEntity owner = (this.m_19749_() instanceof LivingEntity le) ? le : null;
        // An axis-aligned cube with half-width radius, so entities in its corners up to radius
        // times the square root of 3 away are still hit.
        AABB area = new AABB(x - this.radius, y - this.radius, z - this.radius,
                x + this.radius, y + this.radius, z + this.radius);
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner);
        for (LivingEntity target : targets) {
            // Each target is handled by one call that passes the damage, the school and the
            // damage-over-time settings.
            SpellMakerUtil.applyDamage(serverLevel, this, owner, target, this.damage, this.school,
                    this.damageOverTime, this.dotDurationTicks, this.dotTickInterval);
        }
    }
}
