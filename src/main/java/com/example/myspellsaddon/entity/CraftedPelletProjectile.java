/*
 * Extends the impact projectile so that, once it has moved spawnDistance blocks from the position
 * recorded on its first qualifying m_8119_ call, it spawns one CraftedArcPelletProjectile on each
 * side with its own current velocity. configure reads the split parameters after the parent's, so
 * childDamage and childRadius fall back to the damage and radius just set. The split is attempted
 * at most once, guarded by childrenSpawned, and only on the branch where m_9236_().f_46443_ is
 * false.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A projectile that, after travelling a set distance from where it was first
 * ticked, spawns two child {@link CraftedArcPelletProjectile}s, one on each side.
 *
 * <p>Child damage and radius default to this projectile's own damage and radius.
 */
public class CraftedPelletProjectile extends CraftedImpactProjectile {

    protected float spawnDistance = 5.0F;
    protected double arcAmplitude = 1.5D;
    protected int arcDurationTicks = 20;
    protected float childDamage = 6.0F;
    protected float childRadius = 1.5F;

    /**
     * Set before spawnChildren runs, so a split that bails out early (near-zero velocity or no
     * living owner) is never retried.
     */
    private boolean childrenSpawned = false;
    /**
     * Null until the first qualifying m_8119_ call; travel distance is measured from here, not
     * from the shooter.
     */
    private Vec3 startPos;

    public CraftedPelletProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedPelletProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_PELLET.get(), level, shooter);
    }

    @Override
    public void configure(ParamValues values) {
        super.configure(values);
        this.spawnDistance = values.getFloat("spawnDistance", 5.0F);
        this.arcAmplitude = values.getFloat("arcAmplitude", 1.5F);
        // Clamped to at least 1, so a configured zero or negative value never reaches the
        // children's arc.
        this.arcDurationTicks = Math.max(1, values.getInt("arcDurationTicks", 20));
        // Read after super.configure so the default is the damage just configured; e.g. damage 8
        // with no childDamage key gives each child 8.
        this.childDamage = values.getFloat("childDamage", this.damage);
        this.childRadius = values.getFloat("childRadius", this.radius);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_ || this.childrenSpawned || !this.m_6084_()) {
            return;
        }
        if (this.startPos == null) {
            this.startPos = this.m_20182_();
        }
        // Straight-line distance: starting at x=0 with spawnDistance 5, the split happens on the
        // first check at x of 5 or more, so it can overshoot by up to one call's movement.
        if (this.m_20182_().m_82554_(this.startPos) >= this.spawnDistance) {
            this.childrenSpawned = true;
            this.spawnChildren((ServerLevel) this.m_9236_());
        }
    }

    private void spawnChildren(ServerLevel serverLevel) {
        Vec3 velocity = this.m_20184_();
        // A squared speed below 1.0E-6 leaves no usable direction to hand to the children.
        if (velocity.m_82556_() < 1.0E-6) {
            return;
        }
        // Children are created with the owner as shooter, so an owner that is not a LivingEntity
        // cancels the split.
        LivingEntity owner = m_19749_() instanceof LivingEntity le ? le : null;
        if (owner == null) {
            return;
        }
        if (this.impactParticle != null) {
            serverLevel.m_8767_(this.impactParticle, this.m_20185_(), this.m_20186_(), this.m_20189_(), 8, 0.1, 0.1, 0.1, 0.02);
        }
        // The two calls differ only in side, -1 then 1; both children start at this position with
        // the same velocity.
        spawnChild(serverLevel, owner, velocity, -1);
        spawnChild(serverLevel, owner, velocity, 1);
    }

    private void spawnChild(ServerLevel serverLevel, LivingEntity owner, Vec3 velocity, int side) {
        CraftedArcPelletProjectile child = new CraftedArcPelletProjectile(serverLevel, owner);
        // Children take the parent's visual, particle, school and damage-over-time settings, but
        // damage and radius come from the child fields.
        child.configureArc(this.visualItem, this.impactParticle, this.childDamage, this.childRadius, this.school,
                this.damageOverTime, this.dotDurationTicks, this.dotTickInterval,
                this.arcAmplitude, this.arcDurationTicks, side);
        child.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
        child.m_20256_(velocity);
        serverLevel.m_7967_(child);
    }
}
