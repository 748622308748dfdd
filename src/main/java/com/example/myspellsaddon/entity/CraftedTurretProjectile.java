/*
 * Models a spell projectile that flies like a normal throwable until it first hits something, then
 * pins itself at the impact point and acts as a stationary turret. The configure method copies the
 * player's chosen node parameters into fields, and the hit handler records the landing spot. From
 * then on each server tick counts down both a lifetime and a shot cooldown, and when a shot is due
 * it picks the closest non-owner living entity in range and hands every bolt setting to
 * SpellMakerUtil.fireTurretBolt.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A turret: it lands somewhere and STAYS there for a while. On landing it locks in
 * place (frozen, no gravity, no physics) and then shoots a bolt at the nearest
 * enemy in range each time its cooldown runs out. Player picks the form of that bolt on the node.
 */
public class CraftedTurretProjectile extends CraftedVisualProjectile {

    protected net.minecraft.world.item.Item visualItem;
    protected boolean boltUseEntity = true;
    protected ResourceLocation boltEntityId = ResourceLocation.m_135820_("minecraft:pig");
    protected net.minecraft.world.item.Item boltVisualItem;
    protected float boltDamage = 4f;
    protected String school = "irons_spellbooks:fire";
    // Damage-over-time toggle, passed on to each bolt along with its duration and tick interval
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;
    protected double fireRange = 12.0;
    protected int fireCooldownTicks = 30;
    protected double boltSpeed = 1.3;
    protected int durationTicks = 200;
    protected ParamValues particleValues;

    private boolean landed = false;
    // Landing position, reapplied every tick so the turret stays in place.
    private net.minecraft.world.phys.Vec3 pos;
    private int ticksSinceLanded = 0;
    private int ticksUntilNextShot = 0;

    public CraftedTurretProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedTurretProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_TURRET.get(), shooter, level);
    }

    /**
     * Each setting falls back to the same default as its field initializer when the key is absent.
     * The cooldown and lifetime are clamped to at least 1, so a configured 0 still gives one tick
     * between shots and a one-tick life. boltVisualItem and particleValues stay null until this
     * runs.
     */
    public void configure(ParamValues v) {
        this.visualItem = SpellMakerUtil.resolveItem(v.getResourceLocation("mainVisual",
                "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, v.getFloat("mainVisualScale", 1.0f));
        this.boltUseEntity = v.getBoolean("boltUseEntity", true);
        this.boltEntityId = v.getResourceLocation("boltEntity", "minecraft:pig");
        this.boltVisualItem = SpellMakerUtil.resolveItem(v.getResourceLocation("boltVisual",
                "minecraft:arrow"));
        this.boltDamage = v.getFloat("boltDamage", 4f);
        this.school = v.getString("school", "irons_spellbooks:fire");
        this.damageOverTime = v.getBoolean("damageOverTime", false);
        this.dotDurationTicks = v.getInt("dotDurationTicks", 60);
        this.dotTickInterval = v.getInt("dotTickInterval", 10);
        this.fireRange = v.getFloat("fireRange", 12f);
        this.fireCooldownTicks = Math.max(1, v.getInt("fireCooldownTicks", 30));
        this.boltSpeed = v.getFloat("boltSpeed", 1.3f);
        this.durationTicks = Math.max(1, v.getInt("durationTicks", 200));
        // The whole parameter set is kept so the firing code can read entityVariant later and pass
        // the rest on to each bolt.
        this.particleValues = v;
    }

    @Override
    protected net.minecraft.world.item.Item m_7881_() {
        return Items.f_42452_;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Landing is handled only on the server and only once, so later hits on a landed turret
        // cannot move its anchor.
        if (this.m_9236_().f_46443_ || landed) {
            return;
        }
        // Lock in place where it landed.
        this.landed = true;
        // The landing point is saved before the motion is zeroed, and every later tick snaps back
        // to it.
        this.pos = this.m_20182_();
        this.m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    public void m_8119_() {
        // Until it lands, the parent's tick runs the normal flight. After landing that tick is
        // skipped, so the counter below is advanced by hand instead.
        if (!this.landed) {
            super.m_8119_();
            return;
        }
        // Landed — reset the position every tick so it stays put.
        this.m_6034_(this.pos.f_82479_, this.pos.f_82480_, this.pos.f_82481_);
        this.f_19797_++;
        if (this.m_9236_().f_46443_) {
            return;
        }
        ServerLevel serverLevel = (ServerLevel) this.m_9236_();

        this.ticksSinceLanded++;
        // With the default of 200, the turret expires on its 200th landed tick. It gives off a
        // puff of 10 particles and is removed without firing on that tick.
        if (this.ticksSinceLanded >= durationTicks) {
            serverLevel.m_8767_(ParticleTypes.f_123759_, this.pos.f_82479_, this.pos.f_82480_,
                    this.pos.f_82481_, 10, 0.3, 0.3, 0.3, 0.02);
            this.m_146870_();
            return;
        }

        // The counter starts at 0, so the first decrement gives -1 and the turret fires on its
        // first landed tick that has a target. If no target is found it keeps counting below zero
        // and fires as soon as one appears.
        this.ticksUntilNextShot--;
        if (this.ticksUntilNextShot > 0) {
            return;
        }

        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
        LivingEntity target = findNearestEnemy(serverLevel, owner);
        if (target == null) {
            return;
        }

        // The cooldown is reset only when a shot is actually fired. With 30, the next 29 ticks
        // return early and the 30th tick fires again.
        this.ticksUntilNextShot = fireCooldownTicks;
        // Bolts start 0.3 blocks above the anchor point rather than at it.
        Vec3 start = this.pos.m_82520_(0, 0.3, 0);
        // -1 is passed when no variant was configured or configure never ran.
        int entityVariant = particleValues != null ? particleValues.getInt("entityVariant", -1) : -1;
        SpellMakerUtil.fireTurretBolt(serverLevel, start, target, owner, boltUseEntity,
                boltEntityId, boltVisualItem, boltDamage, school, damageOverTime,
                dotDurationTicks, dotTickInterval, boltSpeed, entityVariant, particleValues);
    }

    /**
     * Any living entity except the owner counts as a target. When the owner is not a LivingEntity
     * it is null, so nobody is excluded.
     */
    private LivingEntity findNearestEnemy(ServerLevel serverLevel, LivingEntity owner) {
        // The search box is a cube, not a sphere. With a range of 12, an entity near a corner can
        // be about 20.8 blocks away and still be chosen.
        AABB area = new AABB(this.pos.f_82479_ - fireRange, this.pos.f_82480_ - fireRange, this.pos.f_82481_ - fireRange,
                this.pos.f_82479_ + fireRange, this.pos.f_82480_ + fireRange, this.pos.f_82481_ + fireRange);
        List<LivingEntity> candidates = serverLevel.m_6443_(LivingEntity.class, area,
                e -> e != owner && e.m_6084_());
        LivingEntity nearest = null;
        double nearestDistSqr = Double.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            // Distance is measured from the centre of the candidate's bounding box. Because the
            // comparison is strict, the earlier entry in the list wins a tie.
            double distSqr = candidate.m_20191_().m_82399_().m_82557_(this.pos);
            if (distSqr < nearestDistSqr) {
                nearestDistSqr = distSqr;
                nearest = candidate;
            }
        }
        return nearest;
    }
}
