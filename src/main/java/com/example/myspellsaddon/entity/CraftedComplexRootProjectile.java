/*
 * Flies as a primary projectile that, on the server, releases a set number of waves of extra
 * bullets on a tick schedule, then bursts on impact to damage living entities in a cube around it.
 * configure must run before the projectile is spawned. It fills the tuning fields and keeps the
 * ParamValues, which spawnWave reads again for angles and speed and hands to each
 * CraftedRootExtraBullet, and which explode uses for its particle burst. ticksAlive and
 * wavesSpawned carry state between ticks, and m_8119_ calls spawnWave at most once per call.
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

/**
 * Complex Root projectile: a primary projectile that spawns waves of
 * diverging extra bullets at configured intervals while flying, and
 * bursts on impact.
 */
public class CraftedComplexRootProjectile extends CraftedVisualProjectile {

    protected Item    visualItem;
    protected ParticleOptions particle;
    protected String  school                 = "irons_spellbooks:evocation";
    protected float   primaryDamage          = 6.0f;
    protected float   primaryRadius          = 0.4f;
    protected boolean damageOverTime         = false;
    protected int     dotDurationTicks       = 60;
    protected int     dotTickInterval        = 10;
    protected int     spawnStartDelayTicks   = 2;
    protected int     spawnIntervalTicks     = 1;
    protected int     spawnWaveCount         = 9;
    protected int     bulletsPerWave         = 3;
    /**
     * Kept after configure for later reads. While it is null, spawnWave releases nothing and
     * explode falls back to a fixed particle puff.
     */
    protected ParamValues values;

    /**
     * Counts only calls that pass the f_46443_ check, so it is the age the wave schedule runs on.
     */
    private int ticksAlive = 0;
    /**
     * Counts scheduled waves, including ones spawnWave dropped, so a wave lost to a stalled or
     * ownerless projectile is not retried.
     */
    private int wavesSpawned = 0;

    public CraftedComplexRootProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedComplexRootProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_COMPLEX_ROOT.get(), shooter, level);
    }

    /**
     * Each value has its own default. Only the wave settings are clamped: start delay and wave
     * count to at least 0, interval and bullets per wave to at least 1. Damage, radius and
     * damage-over-time values are stored as given.
     */
    public void configure(ParamValues values) {
        this.values = values;
        this.visualItem = SpellMakerUtil.resolveItem(values.getResourceLocation("mainVisual", "minecraft:arrow"));
        SpellMakerUtil.applyVisual(this, visualItem, values.getFloat("mainVisualScale", 1.0f));
        this.particle   = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"), this.visualItem);
        this.school             = values.getString("school", "irons_spellbooks:evocation");
        this.primaryDamage      = values.getFloat("primaryDamage", 6.0f);
        this.primaryRadius      = values.getFloat("primaryRadius", 0.4f);
        this.damageOverTime     = values.getBoolean("damageOverTime", false);
        this.dotDurationTicks   = values.getInt("dotDurationTicks", 60);
        this.dotTickInterval    = values.getInt("dotTickInterval", 10);
        this.spawnStartDelayTicks = Math.max(0, values.getInt("spawnStartDelayTicks", 2));
        this.spawnIntervalTicks   = Math.max(1, values.getInt("spawnIntervalTicks", 1));
        this.spawnWaveCount       = Math.max(0, values.getInt("spawnWaveCount", 9));
        this.bulletsPerWave       = Math.max(1, values.getInt("bulletsPerWave", 3));
    }

    @Override protected Item m_7881_() { return Items.f_42452_; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;
        ticksAlive++;
        // Spawn waves at configured intervals starting after a small delay
        if (wavesSpawned < spawnWaveCount) {
            // Wave n is due at delay + n * interval. With defaults 2, 1 and nine waves, they fire
            // at ticksAlive 2 through 10. At most one wave fires per call, so a wave that falls
            // due late still goes out on a following call.
            int nextWaveTick = spawnStartDelayTicks + wavesSpawned * spawnIntervalTicks;
            if (ticksAlive >= nextWaveTick) {
                spawnWave((ServerLevel) this.m_9236_());
                wavesSpawned++;
            }
        }
    }

    private void spawnWave(ServerLevel serverLevel) {
        Vec3 velocity = this.m_20184_();
        // A near-zero velocity gives no direction to diverge from, so the wave is dropped, though
        // the caller still counts it.
        if (velocity.m_82556_() < 1.0e-6) return;
        if (values == null) return;
        Vec3 forward = velocity.m_82541_();
        float minAngle = values.getFloat("minDivergenceAngle", 25.0f);
        float maxAngle = values.getFloat("maxDivergenceAngle", 70.0f);
        float extraSpeed = values.getFloat("extraSpeed", 0.5f);

        net.minecraft.world.entity.LivingEntity owner =
                (this.m_19749_() instanceof LivingEntity l) ? l : null;
        // Extra bullets are built with the owner as shooter, so a projectile with no living owner
        // releases none.
        if (owner == null) return;

        for (int i = 0; i < bulletsPerWave; i++) {
            Vec3 dir = randomSharpDivergence(forward, minAngle, maxAngle);
            CraftedRootExtraBullet extra = new CraftedRootExtraBullet(serverLevel, owner);
            extra.configure(values);
            // Propagate the parent's model so extra-bullet waves render the
            // same shape as their parent projectile.
            extra.setModelId(this.getModelId());
            // Bullets start at the parent's current position and move along the diverged direction
            // scaled by extraSpeed (default 0.5), regardless of the parent's own speed.
            extra.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
            extra.m_20256_(dir.m_82490_(extraSpeed));
            serverLevel.m_7967_(extra);
        }
    }

    private Vec3 randomSharpDivergence(Vec3 forward, float minAngleDeg, float maxAngleDeg) {
        // The tilt from forward is drawn between the min and max degrees, and the azimuth spins it
        // around forward, giving a hollow cone. With defaults and a draw of 0.5, the tilt is 25 +
        // 0.5 * 45 = 47.5 degrees.
        float angleDeg = minAngleDeg + f_19796_.m_188501_() * (maxAngleDeg - minAngleDeg);
        double angleRad = Math.toRadians(angleDeg);
        double azimuth = f_19796_.m_188501_() * Math.PI * 2.0;
        Vec3 perp1;
        // The helper axis is swapped when forward's f_82480_ component is near ±1, so it never
        // lies almost along forward and the perpendiculars built from it stay well defined.
        Vec3 arbitrary = Math.abs(forward.f_82480_) < 0.99 ? new Vec3(0, 1, 0) : new Vec3(1, 0, 0);
        perp1 = forward.m_82537_(arbitrary).m_82541_();
        Vec3 perp2 = forward.m_82537_(perp1).m_82541_();
        Vec3 offsetDir = perp1.m_82490_(Math.cos(azimuth)).m_82549_(perp2.m_82490_(Math.sin(azimuth)));
        // Forward is weighted by cos(angle) and the sideways direction by sin(angle), so the tilt
        // away from forward equals the drawn angle.
        Vec3 diverged = forward.m_82490_(Math.cos(angleRad)).m_82549_(offsetDir.m_82490_(Math.sin(angleRad)));
        return diverged.m_82541_();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (this.m_9236_().f_46443_) return;
        // The burst runs before m_146870_ is called, so it uses the impact coordinates.
        explode((ServerLevel) this.m_9236_());
        this.m_146870_();
    }

    private void explode(ServerLevel serverLevel) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        if (particle != null) {
            if (values != null) {
                SpellMakerUtil.sendParticleBurst(serverLevel, x, y, z, values, particle);
            } else {
                // Without ParamValues, 10 particles are spread by 0.3 of the radius, which is 0.12
                // on each axis at the default 0.4.
                serverLevel.m_8767_(particle, x, y, z, 10, primaryRadius * 0.3, primaryRadius * 0.3, primaryRadius * 0.3, 0.02);
            }
        }
        net.minecraft.world.entity.LivingEntity owner =
                (this.m_19749_() instanceof LivingEntity l) ? l : null;
        // This is a cube of side twice primaryRadius centred on the impact, not a sphere. The
        // default 0.4 gives a 0.8-block cube.
        AABB area = new AABB(
                x - primaryRadius, y - primaryRadius, z - primaryRadius,
                x + primaryRadius, y + primaryRadius, z + primaryRadius);
        // The owner is excluded. With no living owner, the filter compares against null and so
        // keeps every entity found.
        List<LivingEntity> targets = serverLevel.m_6443_(
                LivingEntity.class, area, e -> e != owner);
        for (LivingEntity t : targets) {
            SpellMakerUtil.applyDamage(serverLevel, this, owner, t, primaryDamage, school, damageOverTime, dotDurationTicks, dotTickInterval);
        }
    }
}
