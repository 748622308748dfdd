/*
 * A projectile that, once it hits, runs a chain of damage across living entities on the server and
 * then removes itself. The chain starts from the entity struck, or from the nearest eligible
 * entity around the projectile when the hit was not a living entity. After each link, findNearest
 * searches from the last target's bounding-box centre, skipping the owner, dead entities and
 * anything already hit. Damage shrinks by falloff after each link, and spawnArc draws a line of
 * particles from the previous point to each new target. configure sets every tunable value; the
 * field defaults apply otherwise.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Damages the first thing it hits, then jumps to the nearest not-yet-hit living creature in
 * range, repeating. Each jump's damage is scaled by {@code falloff}; a particle arc is drawn
 * between the linked targets. Reuses the {@link CraftedVisualProjectile} base.
 */
public class CraftedChainProjectile extends CraftedVisualProjectile {

    protected Item visualItem;
    protected float damage = 15f;
    protected String school = "irons_spellbooks:fire";
    protected ParticleOptions particle;
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;

    /**
     * Caps the total number of entities hit, the first one included, not just the extra jumps.
     */
    protected int jumpCount = 4;
    protected double jumpRange = 6.0;
    protected float falloff = 0.75f;
    protected int particleCount = 1;
    protected float particleSpeed = 0f;
    protected float particleSpread = 0.05f;

    public CraftedChainProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedChainProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_CHAIN.get(), shooter, level);
    }

    public void configure(ParamValues values) {
        this.damage = values.getFloat("damage", 15f);
        this.school = values.getString("school", "irons_spellbooks:fire");
        this.visualItem = SpellMakerUtil.resolveItem(values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, values.getFloat("mainVisualScale", 1f));
        this.particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"), this.visualItem);
        this.damageOverTime = values.getBoolean("damageOverTime", false);
        this.dotDurationTicks = values.getInt("dotDurationTicks", 60);
        this.dotTickInterval = values.getInt("dotTickInterval", 10);
        this.jumpCount = Math.max(1, values.getInt("jumpCount", 4));
        // Half the side of the search cube, read through the float getter and widened to double.
        this.jumpRange = values.getFloat("jumpRange", 6f);
        this.falloff = values.getFloat("falloff", 0.75f);
        // Clamped to 1..300 because each arc spawns this many particles at each of its 11 points,
        // up to 3300 per link.
        this.particleCount = Mth.m_14045_(values.getInt("particleCount", 1), 1, 300);
        this.particleSpeed = values.getFloat("particleSpeed", 0f);
        // The single spread value read from the particleDeltaX key is used on all three axes of
        // the arc particles.
        this.particleSpread = values.getFloat("particleDeltaX", 0.05f);
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42452_;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Chaining and removal happen only on the server; the client just runs the parent hit
        // handling.
        if (this.m_9236_().f_46443_) {
            return;
        }
        ServerLevel serverLevel = (ServerLevel) this.m_9236_();

        // A hit that is not a living entity, such as a block, leaves firstTarget null, and the
        // chain then starts from the nearest candidate around the projectile's position.
        LivingEntity firstTarget = (result instanceof EntityHitResult entityHit
                && entityHit.m_82443_() instanceof LivingEntity le) ? le : null;

        this.chain(serverLevel, firstTarget);
        // Removed after its first hit, so one projectile chains only once.
        this.m_146870_();
    }

    private void chain(ServerLevel serverLevel, LivingEntity firstTarget) {
        LivingEntity owner = (this.m_19749_() instanceof LivingEntity le) ? le : null;
        // Holds every entity already damaged, so no link strikes the same one twice.
        Set<LivingEntity> visited = new HashSet<>();

        Vec3 previousPoint = this.m_20182_();
        LivingEntity current = (firstTarget != null)
                ? firstTarget
                : this.findNearest(serverLevel, previousPoint, owner, visited);

        float currentDamage = this.damage;
        // Ends early when findNearest finds nobody. Example with damage 15, falloff 0.75 and
        // jumpCount 4: the links deal 15, 11.25, 8.4375 and 6.328125.
        for (int i = 0; i < this.jumpCount && current != null;
             i++, current = this.findNearest(serverLevel, previousPoint, owner, visited)) {
            // The first target is added here rather than before the loop, so it is kept out of
            // later searches in the same way as every other link.
            visited.add(current);

            if (this.particle != null) {
                this.spawnArc(serverLevel, previousPoint, current.m_20191_().m_82399_());
            }
            SpellMakerUtil.applyDamage(serverLevel, this, owner, current, currentDamage, this.school, this.damageOverTime, this.dotDurationTicks, this.dotTickInterval);

            previousPoint = current.m_20191_().m_82399_();
            currentDamage *= this.falloff;
        }
    }

    /**
     * Candidates come from a cube of half-width jumpRange, but the winner is chosen by squared
     * distance between bounding-box centres, and on a tie the earlier one in list order is kept;
     * returns null if the cube holds no eligible entity.
     */
    private LivingEntity findNearest(ServerLevel serverLevel, Vec3 point, LivingEntity owner, Set<LivingEntity> visited) {
        AABB area = new AABB(
                point.f_82479_ - this.jumpRange, point.f_82480_ - this.jumpRange, point.f_82481_ - this.jumpRange,
                point.f_82479_ + this.jumpRange, point.f_82480_ + this.jumpRange, point.f_82481_ + this.jumpRange);
        List<LivingEntity> candidates = serverLevel.m_6443_(LivingEntity.class, area,
                e -> e != owner && e.m_6084_() && !visited.contains(e));

        LivingEntity nearest = null;
        double nearestDistSqr = Double.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            // Squared distance skips the square root and still ranks candidates in the same order.
            double distSqr = candidate.m_20191_().m_82399_().m_82557_(point);
            if (distSqr < nearestDistSqr) {
                nearestDistSqr = distSqr;
                nearest = candidate;
            }
        }
        return nearest;
    }

    private void spawnArc(ServerLevel serverLevel, Vec3 from, Vec3 to) {
        // Ten steps with an inclusive bound give 11 points, from exactly from at t = 0 to exactly
        // to at t = 1.
        int steps = 10;
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            Vec3 p = from.m_165921_(to, t);
            serverLevel.m_8767_(this.particle, p.f_82479_, p.f_82480_, p.f_82481_,
                    this.particleCount, this.particleSpread, this.particleSpread, this.particleSpread, this.particleSpeed);
        }
    }
}
