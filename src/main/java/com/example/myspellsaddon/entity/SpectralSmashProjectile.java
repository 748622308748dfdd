/*
 * Short-lived entity that plays a hammer_swing GeckoLib animation and, on the server, damages
 * nearby living entities once at IMPACT_TICK before calling m_146870_ at SWING_TICKS. m_8119_
 * drives the timeline: it counts ticksAlive, reapplies the facing read from DATA_FACING every
 * tick, and triggers dealImpactDamage. setFacing is the writer of that synced value. m_7380_ and
 * m_7378_ store and restore the tick counter, damage and radius, but not the caster or the
 * hasDealtDamage flag.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * SPECTRAL SMASH — a GeckoLib spectral hammer slam.
 *
 * <p>Plays the {@code hammer_swing} animation and deals a single AoE slam at
 * the impact tick. Facing is synced via {@code SynchedEntityData} so the model
 * renders the correct direction.
 */
public class SpectralSmashProjectile extends Entity implements GeoEntity {

    /** Swing length in ticks; the entity is removed once it is reached. */
    private static final int SWING_TICKS = 24;
    /** The tick within the swing at which the hammer slams and deals damage. */
    private static final int IMPACT_TICK = 10;

    /**
     * Float synced through entity data so every copy of the entity reads the same yaw; m_8097_
     * registers it with a default of 0.0.
     */
    private static final EntityDataAccessor<Float> DATA_FACING =
            SynchedEntityData.m_135353_(SpectralSmashProjectile.class, EntityDataSerializers.f_135029_);

    private static final RawAnimation SMASH_ANIM =
            RawAnimation.begin().thenPlay("hammer_swing");

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    private int ticksAlive = 0;
    /**
     * Set before dealImpactDamage runs so the slam happens at most once per instance; it is not
     * saved, so a reloaded entity depends on the exact-tick test alone.
     */
    private boolean hasDealtDamage = false;
    private float damage = 40.0f;
    private double radius = 4.0;

    /**
     * Not written by m_7380_, so after a reload it is null: the damage source falls back to
     * m_269425_ and the filter e != caster no longer excludes anyone.
     */
    private LivingEntity caster;

    public SpectralSmashProjectile(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true; // no physics
    }

    public SpectralSmashProjectile(Level level, LivingEntity caster) {
        this(ModEntities.SPECTRAL_SMASH.get(), level);
        this.caster = caster;
    }

    public void setDamage(float damage)   { this.damage = damage; }
    public void setRadius(double radius)  { this.radius = radius; }

    /**
     * Applies the yaw through m_146922_, copies it into f_19859_, and stores it in DATA_FACING;
     * m_8119_ reads DATA_FACING back every tick, so it overrides any other rotation.
     */
    public void setFacing(float yRotDegrees) {
        m_146922_(yRotDegrees);
        this.f_19859_ = yRotDegrees;
        this.f_19804_.m_135381_(DATA_FACING, yRotDegrees);
    }

    // ── Lifecycle ─────────────────────────────────────────────────────────────

    @Override
    public void m_8119_() {
        super.m_8119_();
        ticksAlive++;

        // Reapplied every tick on both sides so the rendered model keeps the synced direction.
        float facing = this.f_19804_.m_135370_(DATA_FACING);
        m_146922_(facing);
        this.f_19859_ = facing;

        if (!m_9236_().f_46443_) {
            // Equality rather than >= means damage fires only if ticksAlive lands exactly on 10; a
            // tag restoring TicksAlive above 10 skips the slam and leads straight on to removal at
            // 24.
            if (ticksAlive == IMPACT_TICK && !hasDealtDamage) {
                hasDealtDamage = true;
                dealImpactDamage((ServerLevel) m_9236_());
            }
            if (ticksAlive >= SWING_TICKS) {
                m_146870_();
            }
        }
    }

    private void dealImpactDamage(ServerLevel serverLevel) {
        double x = m_20185_();
        double y = m_20186_();
        double z = m_20189_();

        // With a caster the source is built from them through m_269333_, otherwise the caster-free
        // m_269425_ source is used.
        DamageSource source = (caster != null)
                ? m_269291_().m_269333_(caster)
                : m_269291_().m_269425_();

        // The box is only a prefilter: with radius 4 it spans 2 below to 6 above y, and the
        // predicate then keeps entities whose m_20275_ value is at most 16, the radius squared.
        AABB area = new AABB(
                x - radius, y - radius * 0.5, z - radius,
                x + radius, y + radius * 1.5, z + radius
        );
        List<LivingEntity> targets = serverLevel.m_6443_(
                LivingEntity.class, area,
                e -> e != caster && e.m_20275_(x, y, z) <= radius * radius
        );
        for (LivingEntity target : targets) {
            target.m_6469_(source, damage);
        }
    }

    // ── GeckoLib ──────────────────────────────────────────────────────────────

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition length of 0 with setAndContinue starts the swing at once with no blend from
        // a previous animation.
        controllers.add(new AnimationController<>(this, "smash", 0,
                state -> state.setAndContinue(SMASH_ANIM)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    // ── Entity data ───────────────────────────────────────────────────────────

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_FACING, 0.0f);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Keys must match those written in m_7380_; restoring TicksAlive lets the swing continue
        // from its saved point instead of restarting.
        this.ticksAlive = tag.m_128451_("TicksAlive");
        this.damage = tag.m_128457_("Damage");
        this.radius = tag.m_128459_("Radius");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("TicksAlive", ticksAlive);
        tag.m_128350_("Damage", damage);
        tag.m_128347_("Radius", radius);
    }
}
