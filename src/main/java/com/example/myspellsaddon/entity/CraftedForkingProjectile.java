/*
 * A projectile that splits off pairs of side children at intervals while flying and explodes into
 * area damage when it hits. configure must run to set the real stats, visuals and particleValues;
 * without it the field defaults apply and particleValues stays null. m_8119_ counts ticks while
 * f_46443_ is false and calls spawnForks every forkIntervalTicks until maxForks is reached.
 * spawnForks picks the horizontal side vector, and spawnChild builds one CraftedImpactProjectile
 * per side. m_6532_ then calls explode followed by m_146870_.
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

public class CraftedForkingProjectile extends CraftedVisualProjectile {

    protected Item visualItem;

    // Parent stats
    protected float damage = 10f;
    protected float radius = 2.5f;
    protected ParticleOptions particle;
    protected String school = "irons_spellbooks:fire";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;

    // Forking-specific
    protected int forkIntervalTicks = 6;
    protected int maxForks = 4;
    protected float childDamage = 6f;
    protected float childRadius = 1.5f;
    protected float childSpeed = 1.0f;

    protected ParamValues particleValues;

    private int ticksAlive = 0;
    private int forksSpawned = 0;

    public CraftedForkingProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedForkingProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_FORKING.get(), shooter, level);
    }

    public void configure(ParamValues values) {
        this.damage = values.getFloat("damage", 10f);
        this.radius = values.getFloat("radius", 2.5f);

        // The interval is clamped to at least 1 so the modulo in m_8119_ never divides by zero.
        // maxForks may be 0, which disables forking.
        this.forkIntervalTicks = Math.max(1, values.getInt("forkIntervalTicks", 6));
        this.maxForks = Math.max(0, values.getInt("maxForks", 4));
        this.childDamage = values.getFloat("childDamage", 6f);
        this.childRadius = values.getFloat("childRadius", 1.5f);
        this.childSpeed = values.getFloat("childSpeed", 1.0f);

        // Visual
        this.visualItem = SpellMakerUtil.resolveItem(
                values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem,
                values.getFloat("mainVisualScale", 1.0f));
        this.particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:crit"),
                this.visualItem);
        this.school = values.getString("school", "irons_spellbooks:fire");
        this.damageOverTime = values.getBoolean("damageOverTime", false);
        this.dotDurationTicks = values.getInt("dotDurationTicks", 60);
        this.dotTickInterval = values.getInt("dotTickInterval", 10);

        // The whole parameter set is kept so explode can pass it to sendParticleBurst.
        this.particleValues = values;
    }

    protected Item m_7881_() {
        return Items.f_42452_;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        if (this.m_9236_().f_46443_) return;

        ticksAlive++;

        // Example with forkIntervalTicks 6 and maxForks 4: forks happen at ticks 6, 12, 18 and 24,
        // each adding two children, so at most 8. The counter advances before spawnForks, so an
        // attempt that returns early still uses up one fork.
        if (forksSpawned < maxForks && ticksAlive % forkIntervalTicks == 0) {
            forksSpawned++;
            spawnForks((ServerLevel) this.m_9236_());
        }
    }

    /**
     * Spawns two child CraftedImpactProjectile perpendicular to the current velocity,
     * one on each side. Parent continues straight on the original trajectory.
     */
    private void spawnForks(ServerLevel serverLevel) {
        Vec3 velocity = this.m_20184_();
        if (velocity.m_82556_() < 1.0e-6) return;

        Vec3 forward = velocity.m_82541_();

        // Perpendicular horizontal vector: right = cross(forward, up)
        Vec3 right = new Vec3(-forward.f_82481_, 0, forward.f_82479_);
        // A heading with no horizontal component yields a zero-length side vector, so a fixed axis
        // is substituted.
        if (right.m_82556_() < 1.0e-6) {
            right = new Vec3(1, 0, 0);
        }
        right = right.m_82541_();

        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        // Children are built with an owner, so without a living owner this fork spawns nothing,
        // although the fork still counts.
        if (owner == null) return;

        if (particle != null) {
            serverLevel.m_8767_(
                    particle,
                    this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    8, 0.1, 0.1, 0.1, 0.02
            );
        }

        spawnChild(serverLevel, owner, right);
        // The second child uses the side vector scaled by -1, sending it out the opposite side.
        spawnChild(serverLevel, owner, right.m_82490_(-1));
    }

    private void spawnChild(ServerLevel serverLevel, LivingEntity owner, Vec3 direction) {
        CraftedImpactProjectile child = new CraftedImpactProjectile(serverLevel, owner);
        child.visualItem = this.visualItem;
        SpellMakerUtil.applyVisual(child, child.visualItem);
        // Children take the parent's particle as their impact particle. Damage, radius and speed
        // come from the child fields rather than the parent's own stats.
        child.impactParticle = this.particle;
        child.damage = childDamage;
        child.radius = childRadius;
        child.school = this.school;
        child.damageOverTime = this.damageOverTime;
        child.dotDurationTicks = this.dotDurationTicks;
        child.dotTickInterval = this.dotTickInterval;

        // Children start at the parent's current position.
        child.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
        child.m_6686_(
                direction.f_82479_,
                direction.f_82480_,
                direction.f_82481_,
                childSpeed,
                0f
        );

        serverLevel.m_7967_(child);
    }

    private void explode(ServerLevel serverLevel) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();

        if (particle != null) {
            // Configured projectiles use the shared burst helper with the stored parameters.
            // Otherwise a fixed 12-particle spread is shown, sized to 0.3 of the radius.
            if (particleValues != null) {
                SpellMakerUtil.sendParticleBurst(serverLevel, x, y, z, particleValues, particle);
            } else {
                serverLevel.m_8767_(particle, x, y, z, 12,
                        radius * 0.3, radius * 0.3, radius * 0.3, 0.02);
            }
        }

        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        // The target area is a box reaching radius along each axis, so its corners extend beyond a
        // spherical radius.
        AABB area = new AABB(x - radius, y - radius, z - radius,
                x + radius, y + radius, z + radius);

        List<LivingEntity> targets = serverLevel.m_6443_(
                LivingEntity.class, area, e -> e != owner);

        for (LivingEntity target : targets) {
            SpellMakerUtil.applyDamage(serverLevel, this, owner, target,
                    damage, school, damageOverTime, dotDurationTicks, dotTickInterval);
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);

        // The level is cast to ServerLevel for the explosion only when f_46443_ is false, and
        // m_146870_ follows the explosion.
        if (!this.m_9236_().f_46443_) {
            explode((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }
}
