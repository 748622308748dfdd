/*
 * Flies like its parent until its first hit, then stops, rises straight up and launches bursts of
 * homing bolts until its rise time runs out. m_6532_ captures the landing position and zeroes the
 * velocity. From then on m_8119_ skips the parent tick and moves the entity itself. Each bolt is a
 * CraftedHomingProjectile configured with the same ParamValues this hive received, so those
 * parameters also set the bolts' damage, radius, school and visuals.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class CraftedHiveProjectile extends CraftedVisualProjectile {

    protected Item visualItem;
    protected ParticleOptions particle;
    /**
     * Counted in ticks after landing, not from launch.
     */
    protected int riseDurationTicks = 100;
    protected double riseSpeed = 0.05;
    protected int fireIntervalTicks = 10;
    protected int projectilesPerBurst = 1;
    /**
     * Bursts are skipped while this is null, so a hive that was never configured fires nothing.
     */
    protected ParamValues sharedValues;

    private boolean landed = false;
    private Vec3 pos;
    private int ticksAlive = 0;

    public CraftedHiveProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedHiveProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_HIVE.get(), shooter, level);
    }

    public void configure(ParamValues values) {
        // Interval and duration are clamped to at least 1 so the modulo in m_8119_ never divides
        // by zero.
        riseDurationTicks = Math.max(1, values.getInt("riseDurationTicks", 100));
        riseSpeed = values.getFloat("riseSpeed", 0.05F);
        fireIntervalTicks = Math.max(1, values.getInt("fireIntervalTicks", 10));
        projectilesPerBurst = Math.max(1, values.getInt("projectilesPerBurst", 1));
        visualItem = SpellMakerUtil.resolveItem(
                values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, visualItem, values.getFloat("mainVisualScale", 1.0F));
        particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:crit"), visualItem);
        sharedValues = values;
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42452_;
    }

    @Override
    protected void m_6532_(HitResult hitResult) {
        super.m_6532_(hitResult);
        if (this.m_9236_().f_46443_) {
            return;
        }
        // Only the first hit freezes the hive; later hits still run the parent handler but change
        // nothing here.
        if (!landed) {
            landed = true;
            pos = this.m_20182_();
            this.m_20256_(Vec3.f_82478_);
            this.f_19794_ = true;
            this.m_20242_(true);
        }
    }

    @Override
    public void m_8119_() {
        if (!landed) {
            super.m_8119_();
            return;
        }
        // Example: riseSpeed 0.05 for 100 ticks lifts the hive 5 blocks.
        pos = pos.m_82520_(0, riseSpeed, 0);
        this.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        // The parent tick is skipped after landing, so f_19797_ is advanced here by hand.
        this.f_19797_++;

        if (this.m_9236_().f_46443_) {
            return;
        }

        ServerLevel serverLevel = (ServerLevel) this.m_9236_();
        ticksAlive++;
        if (particle != null && ticksAlive % 4 == 0) {
            serverLevel.m_8767_(particle, pos.f_82479_, pos.f_82480_, pos.f_82481_, 4, 0.2, 0.2, 0.2, 0.02);
        }
        // With interval 10 and duration 100, bursts fire at ticks 10, 20 and so on up to 100. That
        // makes ten bursts, and the last fires on the removal tick because this check comes before
        // the one below.
        if (ticksAlive % fireIntervalTicks == 0) {
            fireHomingBurst(serverLevel);
        }
        if (ticksAlive >= riseDurationTicks) {
            this.m_146870_();
        }
    }

    private void fireHomingBurst(ServerLevel serverLevel) {
        LivingEntity owner = this.m_19749_() instanceof LivingEntity o ? o : null;
        // Bolts are built with a living owner, so bursts stop if the owner is missing or not a
        // LivingEntity.
        if (owner == null || sharedValues == null) {
            return;
        }
        for (int i = 0; i < projectilesPerBurst; i++) {
            // angle1 is a uniform heading around the vertical; angle2 is a pitch within ±0.3π
            // (±54°). Since cos²+sin² = 1, (dx, dy, dz) is always a unit vector.
            double angle1 = serverLevel.f_46441_.m_188500_() * Math.PI * 2.0;
            double angle2 = (serverLevel.f_46441_.m_188500_() - 0.5) * Math.PI * 0.6;
            double horizontal = Math.cos(angle2);
            double dx = Math.cos(angle1) * horizontal;
            double dz = Math.sin(angle1) * horizontal;
            double dy = Math.sin(angle2);

            CraftedHomingProjectile bolt = new CraftedHomingProjectile(serverLevel, owner);
            bolt.configure(sharedValues);
            bolt.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            bolt.m_6686_(dx, dy, dz, 0.8F, 0.0F);
            serverLevel.m_7967_(bolt);
        }
    }
}
