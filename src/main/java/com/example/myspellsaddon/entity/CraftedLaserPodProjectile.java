/*
 * Turns a thrown projectile into a stationary turret. Until it lands it flies through the
 * superclass update. Its first server-side hit stores the position, clears velocity and sets
 * f_19794_. From then on each update pins it to that stored position and counts active ticks.
 * Every shotIntervalTicks it calls fireShot, which picks the closest living non-owner in a box
 * around the pod. fireShot then damages everything SpellMakerUtil.gatherAlongLine reports between
 * the pod and that target, and draws a particle line.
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
 * Laser pod: lands where it hits and then periodically fires a damaging laser at the nearest
 * living entity within {@code searchRadius}, for up to {@code activeDurationTicks} ticks. Lands
 * once, then stays in place with {@code noPhysics} set.
 */
public class CraftedLaserPodProjectile extends CraftedVisualProjectile {

    protected Item visualItem;
    protected float damage = 15.0F;
    protected String school = "irons_spellbooks:fire";
    protected ParticleOptions particle;
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;
    /**
     * Passed to m_82400_ on the pod's bounding box to build the search area, so targets are found
     * in a box rather than a sphere.
     */
    protected double searchRadius = 10.0D;
    protected int activeDurationTicks = 160;
    protected int shotIntervalTicks = 40;

    /**
     * Switches m_8119_ between normal flight and the fixed turret mode; it is set only once, on
     * the first server-side hit.
     */
    private boolean landed = false;
    private Vec3 pos;
    /**
     * Counts landed server updates and is compared against activeDurationTicks; ticksSinceShot
     * counts toward the next shot.
     */
    private int activeTicks = 0;
    private int ticksSinceShot = 0;

    public CraftedLaserPodProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedLaserPodProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_LASER_POD.get(), shooter, level);
    }

    public void configure(ParamValues values) {
        this.damage = values.getFloat("damage", 15.0F);
        this.school = values.getString("school", "irons_spellbooks:fire");
        this.visualItem = SpellMakerUtil.resolveItem(
                values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, values.getFloat("mainVisualScale", 1.0F));
        this.particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:end_rod"), this.visualItem);
        this.damageOverTime = values.getBoolean("damageOverTime", false);
        this.dotDurationTicks = values.getInt("dotDurationTicks", 60);
        this.dotTickInterval = values.getInt("dotTickInterval", 10);
        this.searchRadius = values.getFloat("searchRadius", 10.0F);
        // Clamped so zero or negative input becomes 1; with a value of 1 the first landed update
        // discards the pod before any shot.
        this.activeDurationTicks = Math.max(1, values.getInt("activeDurationTicks", 160));
        // With the defaults (interval 40, duration 160), shots fall on landed ticks 40, 80 and
        // 120. On tick 160 the expiry check discards the pod before the shot check runs, so it
        // fires three shots in all.
        this.shotIntervalTicks = Math.max(1, values.getInt("shotIntervalTicks", 40));
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42452_;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // The landed guard stops a later hit from moving the stored position. Clients return here,
        // so only the server records the landing.
        if (this.m_9236_().f_46443_ || this.landed) {
            return;
        }
        this.landed = true;
        this.pos = this.m_20182_();
        this.m_20256_(Vec3.f_82478_);
        this.f_19794_ = true;
    }

    @Override
    public void m_8119_() {
        if (!this.landed) {
            super.m_8119_();
            return;
        }
        // Re-applied every landed update so the pod stays at the stored point whatever else moves
        // it.
        this.m_6034_(this.pos.f_82479_, this.pos.f_82480_, this.pos.f_82481_);
        // Advanced by hand because super.m_8119_ is no longer called once landed.
        this.f_19797_++;
        // Clients only pin the position; the ServerLevel cast below relies on this return.
        if (this.m_9236_().f_46443_) {
            return;
        }
        ServerLevel level = (ServerLevel) this.m_9236_();
        this.activeTicks++;
        // Expiry is checked before the shot counter, so the last tick never fires.
        if (this.activeTicks >= this.activeDurationTicks) {
            this.m_146870_();
            return;
        }
        this.ticksSinceShot++;
        if (this.ticksSinceShot >= this.shotIntervalTicks) {
            this.ticksSinceShot = 0;
            this.fireShot(level);
        }
    }

    private void fireShot(ServerLevel level) {
        // Without a living owner this is null, and the filter then excludes no entity by identity.
        LivingEntity owner = this.m_19749_() instanceof LivingEntity living ? living : null;
        AABB box = this.m_20191_().m_82400_(this.searchRadius);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box, entity -> entity != owner && entity.m_6084_());
        LivingEntity nearest = null;
        double nearestDist = Double.MAX_VALUE;
        // Keeps the smallest m_20280_ value; on a tie the first entity in the list wins.
        for (LivingEntity target : targets) {
            double dist = target.m_20280_(this);
            if (dist < nearestDist) {
                nearestDist = dist;
                nearest = target;
            }
        }
        // No target means no shot and no particles. ticksSinceShot was already reset, so the next
        // attempt waits a full interval.
        if (nearest == null) {
            return;
        }

        // The beam starts 0.3 blocks above the stored landing point and aims at the centre of the
        // target's box.
        Vec3 from = this.pos.m_82520_(0.0D, 0.3D, 0.0D);
        Vec3 to = nearest.m_20191_().m_82399_();

        // Every entity gatherAlongLine returns is damaged, not only the chosen target, so anything
        // standing on the line is hit too.
        List<LivingEntity> hit = SpellMakerUtil.gatherAlongLine(level, from, to, owner);
        for (LivingEntity entity : hit) {
            SpellMakerUtil.applyDamage(level, this, owner, entity, this.damage, this.school,
                    this.damageOverTime, this.dotDurationTicks, this.dotTickInterval);
        }
        SpellMakerUtil.spawnParticleLine(level, this.particle, from, to, 12);
    }
}
