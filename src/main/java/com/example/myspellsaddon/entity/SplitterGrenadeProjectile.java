/*
 * Thrown grenade that, on its first server-side hit, makes an explosion with no block damage and
 * damages the living entities in a cube around it, except its owner. Below generation 2 it then
 * spawns two child grenades, aimed 20 degrees left and right of its own travel direction. Each
 * generation halves the damage and scales the radius by 0.75.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class SplitterGrenadeProjectile extends ThrowableItemProjectile {

    /**
     * Generations run 0, 1 and 2, and only those below this value fork, so one throw gives at most
     * 1 + 2 + 4 = 7 detonations.
     */
    private static final int MAX_GENERATION = 2;
    private static final float BASE_DAMAGE = 50f;
    private static final float BASE_RADIUS = 3f;
    private static final double CHILD_SPEED = 0.6D;
    private static final double FORK_ANGLE_DEGREES = 20.0D;

    private int generation = 0;
    /**
     * Set on the first server-side hit so that later hits on the same grenade cannot detonate or
     * fork it again.
     */
    private boolean hasDetonated = false;

    public SplitterGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public SplitterGrenadeProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.SPLITTER_GRENADE.get(), level);
        // With a null shooter there is no owner, so detonate excludes no one from damage and uses
        // the grenade itself as the explosion source.
        if (shooter != null) {
            this.m_5602_(shooter);
        }
    }

    public void setGeneration(int generation) { this.generation = generation; }

    @Override protected Item m_7881_() { return ModItems.SPLITTER_GRENADE.get(); }

    // Detonate on any block or entity hit
    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        if (!this.m_9236_().f_46443_ && !hasDetonated) {
            hasDetonated = true;
            detonate((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    // Direct hits handled by m_6532_ above
    @Override protected void m_5790_(EntityHitResult  result) { }

    private float damageForGeneration() {
        // Example values: 50, then 25, then 12.5.
        return (float)(BASE_DAMAGE / Math.pow(2, generation));
    }

    private float radiusForGeneration() {
        // Example values: 3, then 2.25, then about 1.69.
        return (float)(BASE_RADIUS * Math.pow(0.75, generation));
    }

    private void detonate(ServerLevel serverLevel) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        float damage = damageForGeneration();
        float radius = radiusForGeneration();

        // Explosion without block damage
        serverLevel.m_255391_(this.m_19749_() != null ? this.m_19749_() : this, x, y, z, radius, false, Level.ExplosionInteraction.NONE);

        // Damage every living entity in range except the owner
        LivingEntity owner = this.m_19749_() instanceof LivingEntity e ? e : null;
        DamageSource source = this.m_269291_().m_269036_(this, owner);
        // A cube, not a sphere: its corners lie about 1.73 times the radius from the center, which
        // is about 5.2 at generation 0.
        AABB area = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        // When there is no owner, this filter keeps every entity in the box.
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner);
        for (LivingEntity target : targets) {
            target.m_6469_(source, damage);
        }

        if (generation < MAX_GENERATION) {
            fork(serverLevel, owner);
        }
    }

    private void fork(ServerLevel serverLevel, LivingEntity owner) {
        Vec3 motion = this.m_20184_();
        // The vertical part is made non-negative, so a grenade that falls onto the ground forks
        // level or upward. Normalizing keeps each child's speed at CHILD_SPEED. If the m_82556_
        // value is 0.01 or less, the direction falls back to +Z.
        Vec3 currentDirection = motion.m_82556_() > 0.01 ? new Vec3(motion.f_82479_, Math.abs(motion.f_82480_), motion.f_82481_).m_82541_() : new Vec3(0, 0, 1);
        spawnChild(serverLevel, owner, rotateYaw(currentDirection, FORK_ANGLE_DEGREES));
        spawnChild(serverLevel, owner, rotateYaw(currentDirection, -FORK_ANGLE_DEGREES));
    }

    private void spawnChild(ServerLevel serverLevel, LivingEntity owner, Vec3 direction) {
        SplitterGrenadeProjectile child = new SplitterGrenadeProjectile(this.m_9236_(), owner);
        // Set before the child joins the level, so its own detonation already uses the halved
        // damage and the smaller radius.
        child.setGeneration(generation + 1);
        child.m_6034_(this.m_20185_(), this.m_20186_() + 0.1D, this.m_20189_());
        child.m_20256_(direction.m_82490_(CHILD_SPEED));
        serverLevel.m_7967_(child);
    }

    private Vec3 rotateYaw(Vec3 direction, double degrees) {
        double radians = Math.toRadians(degrees);
        double cos = Math.cos(radians);
        double sin = Math.sin(radians);
        // Turns the vector about the vertical axis and keeps y. For example, (1, 0, 0) turned 90
        // degrees gives x = 0 and z = 1. The length does not change.
        double x = direction.f_82479_ * cos - direction.f_82481_ * sin;
        double z = direction.f_82479_ * sin + direction.f_82481_ * cos;
        return new Vec3(x, direction.f_82480_, z);
    }
}
