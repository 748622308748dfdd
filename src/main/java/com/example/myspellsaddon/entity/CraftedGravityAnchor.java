/*
 * Implements a spell entity that stays at the spot where it first ticks and, on the server,
 * periodically changes the vertical motion of nearby living entities and projectiles. configure
 * and setLifetime fill the fields that m_8119_ and applyField read later. Each m_8119_ call
 * reapplies anchoredPos, then on the server counts ticksAlive, calls m_146870_ once lifetimeTicks
 * is reached, and runs applyField every fieldTickIntervalTicks ticks.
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
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class CraftedGravityAnchor extends CraftedVisualProjectile {

    protected Item visualItem;
    protected ParticleOptions fieldParticle;

    protected float radius = 6.0f;
    protected float gravityMultiplier = 3.0f;
    protected float jumpHeightMultiplier = 0.3f;
    protected boolean affectsCasterAndAllies = false;
    protected boolean bendsProjectiles = true;
    protected float projectileBendStrength = 0.15f;
    /**
     * configure keeps this at least 1, because m_8119_ divides by it and applyField scales the
     * falling pull by it.
     */
    protected int fieldTickIntervalTicks = 2;

    /**
     * With the default 200 and an interval of 2, the field runs at ticks 2, 4, up to 198 (99
     * passes), and m_146870_ is called at tick 200.
     */
    private int lifetimeTicks = 200;
    private int ticksAlive = 0;
    private Vec3 anchoredPos;

    public CraftedGravityAnchor(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedGravityAnchor(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_GRAVITY_ANCHOR.get(), shooter, level);
    }

    public void configure(ParamValues values) {
        this.visualItem = SpellMakerUtil.resolveItem(
                values.getResourceLocation("anchorVisual", "minecraft:anvil"));
        SpellMakerUtil.applyVisual(this, this.visualItem,
                values.getFloat("mainVisualScale", 1.0f));
        this.fieldParticle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("fieldParticle", "minecraft:portal"));

        this.radius = values.getFloat("radius", 6.0f);
        this.gravityMultiplier = values.getFloat("gravityMultiplier", 3.0f);
        this.jumpHeightMultiplier = values.getFloat("jumpHeightMultiplier", 0.3f);
        this.affectsCasterAndAllies = values.getBoolean("affectsCasterAndAllies", false);
        this.bendsProjectiles = values.getBoolean("bendsProjectiles", true);
        this.projectileBendStrength = values.getFloat("projectileBendStrength", 0.15f);
        this.fieldTickIntervalTicks = Math.max(1, values.getInt("fieldTickIntervalTicks", 2));
    }

    public void setLifetime(int ticks) {
        this.lifetimeTicks = Math.max(1, ticks);
    }

    protected Item m_7881_() {
        return Items.f_42452_;
    }

    protected float m_7139_() {
        return 0.0f;
    }

    @Override
    public void m_8119_() {
        // anchoredPos is null only on the first call, so the starting position is captured once
        // and passed to m_6034_ on every later call.
        if (anchoredPos == null) {
            anchoredPos = this.m_20182_();
            this.m_20242_(true);
            this.f_19794_ = true;
        }

        this.m_6034_(anchoredPos.f_82479_, anchoredPos.f_82480_, anchoredPos.f_82481_);
        this.m_20256_(Vec3.f_82478_);

        // Manual age tick; super.m_8119_() is not called so the anchor stays put
        this.f_19797_++;

        // Only the server counts lifetime and applies the field.
        if (this.m_9236_().f_46443_) return;

        ServerLevel serverLevel = (ServerLevel) this.m_9236_();

        ticksAlive++;
        if (ticksAlive >= lifetimeTicks) {
            this.m_146870_();
            return;
        }

        if (ticksAlive % fieldTickIntervalTicks == 0) {
            applyField(serverLevel);
        }
    }

    private void applyField(ServerLevel serverLevel) {
        LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;

        AABB area = new AABB(
                anchoredPos.f_82479_ - radius, anchoredPos.f_82480_ - radius, anchoredPos.f_82481_ - radius,
                anchoredPos.f_82479_ + radius, anchoredPos.f_82480_ + radius, anchoredPos.f_82481_ + radius
        );

        // When affectsCasterAndAllies is false, only the owner is skipped, and with no living
        // owner nobody is. The box is a cube, so entities in its corners beyond the radius are
        // also caught.
        List<LivingEntity> fallingTargets = serverLevel.m_6443_(LivingEntity.class, area,
                e -> e.m_6084_() && (affectsCasterAndAllies || e != owner));

        for (LivingEntity target : fallingTargets) {
            Vec3 v = target.m_20184_();
            double newY;
            if (v.f_82480_ < 0) {
                // Adds the extra gravity for every tick since the last pass, e.g. multiplier 3 and
                // interval 2 subtract 0.08 * 2 * 2 = 0.32.
                newY = v.f_82480_ - 0.08 * (gravityMultiplier - 1.0) * fieldTickIntervalTicks;
            } else if (v.f_82480_ > 0) {
                // Rising speed is scaled on each pass, e.g. 0.5 becomes 0.15 at the default 0.3.
                newY = v.f_82480_ * jumpHeightMultiplier;
            } else {
                newY = v.f_82480_;
            }
            target.m_20334_(v.f_82479_, newY, v.f_82481_);
            target.f_19789_ = 0;
            target.f_19864_ = true;
        }

        if (bendsProjectiles) {
            List<Projectile> projectiles = serverLevel.m_6443_(Projectile.class, area,
                    p -> p != this);
            for (Projectile p : projectiles) {
                Vec3 v = p.m_20184_();
                // A projectile in range for 10 ticks at interval 2 gets 5 passes, so it loses 0.75
                // of vertical speed at the default strength.
                p.m_20334_(v.f_82479_, v.f_82480_ - projectileBendStrength, v.f_82481_);
            }
        }

        if (fieldParticle != null) {
            // Spread on x and z is 0.4 of the radius, 2.4 at the default 6.
            serverLevel.m_8767_(fieldParticle,
                    anchoredPos.f_82479_, anchoredPos.f_82480_ + 0.3, anchoredPos.f_82481_,
                    10, radius * 0.4, 0.3, radius * 0.4, 0.02);
        }
    }
}
