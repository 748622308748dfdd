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
 * Projectile variant that sticks to whatever it hits instead of bouncing off or
 * despawning immediately — sticks to the first block hit and stays there until
 * its fuse expires, or sticks to the first living entity hit and follows that
 * entity until the fuse expires (or the entity dies).
 *
 * <p>On impact it zeroes velocity, freezes in place, and (for entity hits)
 * re-syncs position every tick via {@link #m_8119_} so the visual and AoE
 * center move with the entity.
 */
public class CraftedStickyProjectile extends CraftedVisualProjectile {

    protected Item            visualItem;
    protected float           damage           = 15f;
    protected float           radius           = 3f;
    protected int             fuseTicks        = 50;
    protected ParticleOptions particle;
    protected String          school           = "irons_spellbooks:fire";
    protected boolean         damageOverTime   = false;
    protected int             dotDurationTicks = 60;
    protected int             dotTickInterval  = 10;

    protected ParamValues particleValues;

    private int ticksAlive = 0;
    private boolean hasExploded = false;

    // Once stuck, position/velocity are managed manually and vanilla
    // projectile physics are paused.
    private boolean stuck = false;
    private LivingEntity stuckToEntity = null;
    private Vec3 stuckOffset = Vec3.f_82478_;

    public CraftedStickyProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedStickyProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_STICKY.get(), shooter, level);
    }

    public void configure(ParamValues values) {
        this.damage           = values.getFloat("damage", 15f);
        this.radius           = values.getFloat("radius", 3f);
        this.fuseTicks        = Math.max(1, values.getInt("fuseTicks", 50));
        this.visualItem       = SpellMakerUtil.resolveItem(values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, values.getFloat("mainVisualScale", 1.0f));
        this.particle         = SpellMakerUtil.resolveParticle(
            values.getResourceLocation("particle", "minecraft:crit"), this.visualItem);
        this.school           = values.getString("school", "irons_spellbooks:fire");
        this.damageOverTime   = values.getBoolean("damageOverTime", false);
        this.dotDurationTicks = values.getInt("dotDurationTicks", 60);
        this.dotTickInterval  = values.getInt("dotTickInterval", 10);
        this.particleValues   = values;
    }

    @Override protected Item  m_7881_() { return Items.f_42452_; }
    @Override protected float m_7139_() { return 0.05F; }

    @Override
    public void m_8119_() {
        if (!stuck) {
            super.m_8119_();   // normal flight(unstuck)
        } else {
            //stuck-in-place tick
            this.m_20256_(Vec3.f_82478_);
            if (stuckToEntity != null) {
                if (stuckToEntity.m_6084_()) {
                    this.m_6034_(
                        stuckToEntity.m_20185_() + stuckOffset.f_82479_,
                        stuckToEntity.m_20186_() + stuckOffset.f_82480_,
                        stuckToEntity.m_20189_() + stuckOffset.f_82481_
                    );
                } else {
                    // Entity died while we were stuck to it — pull the fuse
                    // forward so it explodes right away.
                    ticksAlive = fuseTicks;
                }
            }
            f_19797_++;
        }

        this.ticksAlive++;
        if (!this.m_9236_().f_46443_ && ticksAlive >= fuseTicks && !hasExploded) {
            hasExploded = true;
            explode((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        if (this.m_9236_().f_46443_) return;
        if (stuck) return;   //already stuck

        if (result instanceof EntityHitResult entityHit && entityHit.m_82443_() instanceof LivingEntity target) {
            attachToEntity(target);
        } else if (result instanceof BlockHitResult) {
            // Any block hit sticks it where it is.
            attachToBlock();
        }
        // super is deliberately not called, so the vanilla hit handling is skipped.
    }

    /** No impact damage — AoE is applied by us on expiry
     *  instead, with our own school/DoT handling. */
    @Override
    protected void m_5790_(EntityHitResult result) { /* intentionally empty */ }

    private void attachToEntity(LivingEntity target) {
        this.stuck = true;
        this.stuckToEntity = target;
        this.stuckOffset = this.m_20182_().m_82546_(target.m_20182_());
        this.m_20256_(Vec3.f_82478_);
        this.f_19794_ = true;      // no collision physics while stuck
        this.m_20242_(true);       // no gravity while stuck
    }

    private void attachToBlock() {
        this.stuck = true;
        this.stuckToEntity = null;
        this.m_20256_(Vec3.f_82478_);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    private void explode(ServerLevel serverLevel) {
        double x = this.m_20185_(), y = this.m_20186_(), z = this.m_20189_();
        if (particle != null) {
            if (particleValues != null) SpellMakerUtil.sendParticleBurst(serverLevel, x, y, z, particleValues, particle);
            else serverLevel.m_8767_(particle, x, y, z, 14, radius * 0.3, radius * 0.3, radius * 0.3, 0.02);
        }
        LivingEntity owner = (this.m_19749_() instanceof LivingEntity le) ? le : null;
        AABB area = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner);
        for (LivingEntity target : targets) {
            SpellMakerUtil.applyDamage(serverLevel, this, owner, target, damage, school, damageOverTime, dotDurationTicks, dotTickInterval);
        }
    }
}
