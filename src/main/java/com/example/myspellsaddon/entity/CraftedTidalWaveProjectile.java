/*
 * Flies as a gravity-free thrown item whose velocity is rebuilt on each server-side call to
 * m_8119_ before the parent's logic runs. A sine term along basis[1] from the stored travel
 * direction bends the path, while the stored speed is kept. The first block hit reflects the
 * velocity and restarts the sine phase. A second block hit, or any entity hit, calls explode,
 * which damages living entities in a cube, and then m_146870_.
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
 * A wave that weaves along a sine path as it travels, and bounces once
 * off the first block it hits. It explodes on the second block, or immediately
 * on an entity.
 */
public class CraftedTidalWaveProjectile extends CraftedVisualProjectile {

    protected Item visualItem;
    protected float damage = 10.0f;
    protected float radius = 2.0f;
    protected ParticleOptions particle;
    protected String school = "irons_spellbooks:fire";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;
    protected double amplitude = 0.4;
    protected double frequency = 0.3;
    /**
     * Holds the whole ParamValues given to configure, so that explode can pass it to
     * sendParticleBurst.
     */
    protected ParamValues particleValues;

    /**
     * Null until the first server call that sees a velocity above the threshold; until then,
     * m_8119_ leaves motion to the parent.
     */
    private Vec3 waveDirection;
    private double waveSpeed;
    /**
     * Counts server calls since the direction was captured or since the bounce, whichever came
     * last; the sine restarts from 0 each time this resets.
     */
    private int wavePhaseTicks = 0;
    private boolean hasBounced = false;

    public CraftedTidalWaveProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedTidalWaveProjectile(Level level, LivingEntity thrower) {
        super(ModEntities.CRAFTED_TIDAL_WAVE.get(), thrower, level);
    }

    public void configure(ParamValues v) {
        this.damage = v.getFloat("damage", 10.0f);
        this.radius = v.getFloat("radius", 2.0f);
        this.amplitude = v.getFloat("amplitude", 0.4f);
        this.frequency = v.getFloat("frequency", 0.3f);
        this.visualItem = SpellMakerUtil.resolveItem(v.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, v.getFloat("mainVisualScale", 1.0f));
        this.particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:crit"), this.visualItem);
        this.school = v.getString("school", "irons_spellbooks:fire");
        this.damageOverTime = v.getBoolean("damageOverTime", false);
        this.dotDurationTicks = v.getInt("dotDurationTicks", 60);
        this.dotTickInterval = v.getInt("dotTickInterval", 10);
        this.particleValues = v;
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42452_;
    }

    /** No gravity: the sine offset alone shapes the vertical path. */
    @Override
    protected float m_7139_() {
        return 0.0f;
    }

    @Override
    public void m_8119_() {
        if (!this.m_9236_().f_46443_) {
            // The 1.0E-6 threshold keeps a near-zero starting velocity from being captured as the
            // travel direction.
            if (this.waveDirection == null && this.m_20184_().m_82556_() > 1.0E-6) {
                this.waveDirection = this.m_20184_().m_82541_();
                this.waveSpeed = this.m_20184_().m_82553_();
            }
            if (this.waveDirection != null) {
                this.wavePhaseTicks++;
                Vec3[] basis = GrenadeMath.perpendicularBasis(this.waveDirection);
                // With the defaults, frequency 0.3 and amplitude 0.4, the sine repeats about every
                // 21 calls (2π / 0.3); at phase 5 it gives sin(1.5) × 0.4 ≈ 0.399.
                double verticalOffset = Math.sin(this.wavePhaseTicks * this.frequency) * this.amplitude;
                // The offset is divided by max(1, waveSpeed), so faster waves weave at a smaller
                // angle: at speed 2, the 0.399 adds 0.2 along basis[1], while any speed up to 1
                // uses it whole.
                Vec3 desiredDirection = this.waveDirection
                        .m_82549_(basis[1].m_82490_(verticalOffset / Math.max(1.0, this.waveSpeed)))
                        .m_82541_();
                this.m_20256_(desiredDirection.m_82490_(this.waveSpeed));
            }
        }
        // Runs after the new velocity is set, so the parent uses it on this same call; client-side
        // calls skip the reshaping and come straight here.
        super.m_8119_();
    }

    @Override
    protected void m_6532_(HitResult result) {
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Entity hits always explode, even before a bounce.
        if (result instanceof EntityHitResult) {
            this.explode((ServerLevel) this.m_9236_());
            this.m_146870_();
        } else if (result instanceof BlockHitResult blockHit) {
            if (!this.hasBounced) {
                // Set before bounce runs, so the next block hit takes the explode branch.
                this.hasBounced = true;
                this.bounce(blockHit);
            } else {
                this.explode((ServerLevel) this.m_9236_());
                this.m_146870_();
            }
        }
    }

    /**
     * The new velocity is the old one minus 2 × dot × normal, scaled by 0.8, built from the hit
     * face's normal; the position then moves 0.05 along that normal.
     */
    private void bounce(BlockHitResult blockHit) {
        Vec3 normal = Vec3.m_82528_(blockHit.m_82434_().m_122436_());
        Vec3 velocity = this.m_20184_();
        double dot = velocity.m_82526_(normal);
        Vec3 reflected = velocity.m_82546_(normal.m_82490_(2.0 * dot)).m_82490_(0.8);
        this.m_20256_(reflected);
        this.m_6034_(
                this.m_20185_() + normal.f_82479_ * 0.05,
                this.m_20186_() + normal.f_82480_ * 0.05,
                this.m_20189_() + normal.f_82481_ * 0.05);
        // A reflected vector at or below the threshold leaves the previous direction, speed and
        // phase in place.
        if (reflected.m_82556_() > 1.0E-6) {
            this.waveDirection = reflected.m_82541_();
            this.waveSpeed = reflected.m_82553_();
            this.wavePhaseTicks = 0;
        }
    }

    /**
     * Particles go through sendParticleBurst once configure has stored particleValues; otherwise
     * 12 particles spread 0.3 × radius, which is 0.6 at the default radius of 2.
     */
    private void explode(ServerLevel server) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        if (this.particle != null) {
            if (this.particleValues != null) {
                SpellMakerUtil.sendParticleBurst(server, x, y, z, this.particleValues, this.particle);
            } else {
                server.m_8767_(this.particle, x, y, z, 12, this.radius * 0.3, this.radius * 0.3, this.radius * 0.3, 0.02);
            }
        }
        // attacker is null when m_19749_ is not a LivingEntity, and then nobody is excluded;
        // everyone else in the cube takes damage with the configured damage-over-time settings.
        LivingEntity attacker = this.m_19749_() instanceof LivingEntity le ? le : null;
        AABB box = new AABB(x - this.radius, y - this.radius, z - this.radius, x + this.radius, y + this.radius, z + this.radius);
        List<LivingEntity> targets = server.m_6443_(LivingEntity.class, box, e -> e != attacker);
        for (LivingEntity target : targets) {
            SpellMakerUtil.applyDamage(server, this, attacker, target, this.damage,
                    this.school, this.damageOverTime, this.dotDurationTicks, this.dotTickInterval);
        }
    }
}
