/*
 * Flies along a corkscrew path around its launch direction, damages each living entity it touches
 * at most once, and ends when it hits a block. The parent calls reshapeVelocity with the tick
 * count. That method rotates an offset in the plane perpendicular to initialDirection while
 * keeping the current speed. configure copies spell parameters into the fields, and setPhaseOffset
 * lets several copies share one axis but start at different angles. Entity contacts record the
 * target id in hitEntityIds so repeated contact is skipped; block hits emit a larger burst and
 * call m_146870_.
 */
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
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class CraftedHelixProjectile extends TrajectoryGrenadeProjectile {

    /**
     * Resolved in configure from mainVisual and also handed to resolveParticle along with the
     * particle id.
     */
    protected Item visualItem;
    protected float damage = 10.0F;
    protected float radius = 2.0F;
    /**
     * Stays null until configure runs, and every particle emit checks for null first.
     */
    protected ParticleOptions particle;
    protected String school = "irons_spellbooks:fire";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;
    protected double amplitude = 0.6;
    protected double frequency = 0.3;
    /**
     * Radians added to the helix angle, so two copies with offsets 0 and PI spiral on opposite
     * sides of the same axis.
     */
    protected double phaseOffset = 0.0;
    /**
     * Never cleared, so an entity is damaged at most once for the life of this projectile.
     */
    private final Set<Integer> hitEntityIds = new HashSet<>();

    public CraftedHelixProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedHelixProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_HELIX.get(), shooter, level);
    }

    /**
     * Missing keys fall back to the same values as the field initialisers; phaseOffset is left
     * alone, so setPhaseOffset may be called before or after this.
     */
    public void configure(ParamValues values) {
        damage = values.getFloat("damage", 10.0F);
        radius = values.getFloat("radius", 2.0F);
        visualItem = SpellMakerUtil.resolveItem(
                values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, visualItem, values.getFloat("mainVisualScale", 1.0F));
        particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:crit"), visualItem);
        school = values.getString("school", "irons_spellbooks:fire");
        damageOverTime = values.getBoolean("damageOverTime", false);
        dotDurationTicks = values.getInt("dotDurationTicks", 60);
        dotTickInterval = values.getInt("dotTickInterval", 10);

        amplitude = values.getFloat("amplitude", 0.6F);
        frequency = values.getFloat("frequency", 0.3F);
    }

    public void setPhaseOffset(double phaseOffset) {
        this.phaseOffset = phaseOffset;
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42452_;
    }

    @Override
    protected float getDamage() {
        return damage;
    }

    @Override
    protected float getExplosionRadius() {
        return radius;
    }

    @Override
    protected Vec3 reshapeVelocity(Vec3 velocity, int ticksAlive) {
        // Before the launch direction is known, this returns null instead of a vector and leaves
        // the choice of velocity to the caller.
        if (initialDirection == null) {
            return null;
        }
        Vec3[] basis = GrenadeMath.perpendicularBasis(initialDirection);
        // Example: frequency 0.3 at tick 10 with offset 0 gives angle 3.0 rad; with amplitude 0.6
        // the offset is about -0.59 along basis[0] and 0.08 along basis[1].
        double angle = ticksAlive * frequency + phaseOffset;
        Vec3 helix = basis[0].m_82490_(Math.cos(angle) * amplitude).m_82549_(basis[1].m_82490_(Math.sin(angle) * amplitude));
        // A nearly stopped projectile takes initialSpeed instead, so the result never collapses to
        // zero length.
        double speed = velocity.m_82553_() > 0.01 ? velocity.m_82553_() : initialSpeed;
        // The offset is scaled by 1/max(1, initialSpeed) before it is added to the unit direction.
        // For example, initialSpeed 2 halves a 0.6 offset to 0.3, so faster throws wobble through
        // a smaller angle; speeds below 1 use a divisor of 1.
        Vec3 desiredDirection = initialDirection.m_82549_(helix.m_82490_(1.0 / Math.max(1.0, initialSpeed))).m_82541_();
        return desiredDirection.m_82490_(speed);
    }

    @Override
    protected void m_6532_(HitResult hitResult) {
        // Damage and particles happen only when f_46443_ is false, and the ServerLevel casts below
        // rely on that.
        if (this.m_9236_().f_46443_) {
            return;
        }
        if (hitResult instanceof EntityHitResult entityHitResult) {
            if (particle != null) {
                ((ServerLevel) this.m_9236_()).m_8767_(particle, this.m_20185_(), this.m_20186_(), this.m_20189_(), 3, 0.1, 0.1, 0.1, 0.01);
            }
            if (entityHitResult.m_82443_() instanceof LivingEntity target
                    && !hitEntityIds.contains(target.m_19879_())) {
                LivingEntity owner = this.m_19749_() instanceof LivingEntity o ? o : null;
                // The owner returns before its id is added, so it is rechecked on every contact
                // and never damaged.
                if (target == owner) {
                    return;
                }
                hitEntityIds.add(target.m_19879_());
                SpellMakerUtil.applyDamage((ServerLevel) this.m_9236_(), this, owner, target,
                        damage, school, damageOverTime, dotDurationTicks, dotTickInterval);
            }
        } else if (hitResult instanceof BlockHitResult) {
            if (particle != null) {
                ((ServerLevel) this.m_9236_()).m_8767_(particle, this.m_20185_(), this.m_20186_(), this.m_20189_(), 10, 0.1, 0.1, 0.1, 0.02);
            }
            // Only block hits end the projectile; entity hits leave it flying so it can pass
            // through several targets.
            this.m_146870_();
        }
    }
}
