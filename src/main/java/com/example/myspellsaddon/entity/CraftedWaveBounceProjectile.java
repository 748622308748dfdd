/*
 * Flies along a sine-wave path around its launch direction, bounces once off a block, and deals
 * area damage when it hits an entity or a second block. On the server, m_8119_ captures the
 * heading and speed from the first non-zero velocity it sees. After that, each call overrides
 * velocity with a sideways-swung heading of that same speed before the parent movement runs.
 * bounce replaces the stored heading, speed and phase with the reflected ones, so the wave
 * restarts along the new direction. Both terminating hit cases call explode and then remove the
 * entity.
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

public class CraftedWaveBounceProjectile extends CraftedVisualProjectile {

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
    protected ParamValues particleValues;

    /**
     * Null until the first server call with velocity above the 1e-6 threshold; while it is null,
     * no steering happens.
     */
    private Vec3 waveDirection;
    private double waveSpeed;
    private int wavePhaseTicks = 0;
    /**
     * Allows exactly one block hit to bounce; the next block hit explodes.
     */
    private boolean hasBounced = false;

    public CraftedWaveBounceProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedWaveBounceProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_WAVE_BOUNCE.get(), shooter, level);
    }

    public void configure(ParamValues v) {
        this.damage = v.getFloat("damage", 10.0f);
        this.radius = v.getFloat("radius", 2.0f);
        this.amplitude = v.getFloat("amplitude", 0.4f);
        this.frequency = v.getFloat("frequency", 0.3f);
        this.visualItem = SpellMakerUtil.resolveItem(v.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, visualItem, v.getFloat("mainVisualScale", 1.0f));
        this.particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:crit"), visualItem);
        this.school = v.getString("school", "irons_spellbooks:fire");
        this.damageOverTime = v.getBoolean("damageOverTime", false);
        this.dotDurationTicks = v.getInt("dotDurationTicks", 60);
        this.dotTickInterval = v.getInt("dotTickInterval", 10);
        this.particleValues = v;
    }

    @Override
    protected Item m_7881_() { return Items.f_42452_; }

    @Override
    protected float m_7139_() { return 0.0f; }

    @Override
    public void m_8119_() {
        if (!m_9236_().f_46443_) {
            // Captured only once, so the heading stays fixed between bounces and the sine swing is
            // measured from it.
            if (waveDirection == null && m_20184_().m_82556_() > 1e-6) {
                waveDirection = m_20184_().m_82541_();
                waveSpeed = m_20184_().m_82553_();
            }
            if (waveDirection != null) {
                // steer sideways along a sine wave while keeping the original speed
                wavePhaseTicks++;
                Vec3[] basis = GrenadeMath.perpendicularBasis(waveDirection);
                // E.g. phase 5, frequency 0.3 and amplitude 0.4 give sin(1.5) * 0.4 ≈ 0.399 of
                // sideways swing.
                double lateralOffset = Math.sin(wavePhaseTicks * frequency) * amplitude;
                // The offset is divided by the speed (floored at 1) before renormalising, so
                // faster projectiles swing at a smaller angle: at speed 2 the 0.399 example
                // becomes about 0.2. The result is rescaled to waveSpeed, so speed stays constant.
                Vec3 desiredDirection = waveDirection.m_82549_(basis[0].m_82490_(lateralOffset / Math.max(1.0, waveSpeed))).m_82541_();
                m_20256_(desiredDirection.m_82490_(waveSpeed));
            }
        }
        // Runs after the velocity override so the parent movement uses the steered velocity.
        super.m_8119_();
    }

    @Override
    protected void m_6532_(HitResult result) {
        if (m_9236_().f_46443_) return;
        // An entity hit always ends the projectile, even before any bounce.
        if (result instanceof EntityHitResult) {
            explode((ServerLevel) m_9236_());
            this.m_146870_();
        } else if (result instanceof BlockHitResult blockHit) {
            if (!hasBounced) {
                hasBounced = true;
                bounce(blockHit);
            } else {
                explode((ServerLevel) m_9236_());
                this.m_146870_();
            }
        }
    }

    private void bounce(BlockHitResult blockHit) {
        // reflect the velocity about the hit face normal, losing some speed
        Vec3 normal = Vec3.m_82528_(blockHit.m_82434_().m_122436_());
        Vec3 velocity = m_20184_();
        double dot = velocity.m_82526_(normal);
        // Reflection v - 2(v·n)n, scaled by 0.8. Falling straight onto a floor with v = (0,-1,0)
        // and n = (0,1,0) gives dot = -1 and a result of (0,0.8,0).
        Vec3 reflected = velocity.m_82546_(normal.m_82490_(2.0 * dot)).m_82490_(0.8);
        m_20256_(reflected);
        // Nudges the entity 0.05 along the face normal, off the surface it just hit.
        m_6034_(m_20185_() + normal.f_82479_ * 0.05, m_20186_() + normal.f_82480_ * 0.05, m_20189_() + normal.f_82481_ * 0.05);
        // If the bounce leaves almost no speed, the old heading and speed are kept.
        if (reflected.m_82556_() > 1e-6) {
            waveDirection = reflected.m_82541_();
            waveSpeed = reflected.m_82553_();
            // Restarting the phase makes the wave begin at zero offset along the new heading.
            wavePhaseTicks = 0;
        }
    }

    /**
     * Centred on the projectile's current position. The default radius of 2 gives a 4-block cube,
     * and a living owner is left out of the targets.
     */
    private void explode(ServerLevel serverLevel) {
        double x = m_20185_(), y = m_20186_(), z = m_20189_();
        if (particle != null) {
            if (particleValues != null) {
                SpellMakerUtil.sendParticleBurst(serverLevel, x, y, z, particleValues, particle);
            } else {
                // Fallback for when configure never ran, since only configure sets particleValues.
                // The spread is radius * 0.3, which is 0.6 at the default radius.
                serverLevel.m_8767_(particle, x, y, z, 12, radius * 0.3, radius * 0.3, radius * 0.3, 0.02);
            }
        }
        LivingEntity owner = (m_19749_() instanceof LivingEntity le) ? le : null;
        AABB area = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner);
        for (LivingEntity target : targets) {
            SpellMakerUtil.applyDamage(serverLevel, this, owner, target, damage, school, damageOverTime, dotDurationTicks, dotTickInterval);
        }
    }
}
