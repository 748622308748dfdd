/*
 * Flies as a gravity-free thrown item and fires area bursts on a schedule counted by its own
 * server-side calls to m_8119_, which run after the parent's logic. Burst k fires once ticksAlive
 * reaches burstIntervalTicks × k, and m_146870_ is called after the burstCount-th burst. An impact
 * instead fires one burst and calls m_146870_ at once. Each burst shows particles and damages
 * every living entity in a cube other than the attacker.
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

/**
 * Bursts a configured number of times at a fixed interval, then disappears.
 * Each burst damages everything in a radius. Hitting something ends it with
 * one immediate burst.
 */
public class CraftedTimedBurstProjectile extends CraftedVisualProjectile {

    protected Item visualItem;
    protected ParticleOptions particle;
    protected ParamValues particleValues;
    protected float damage = 10.0f;
    protected float radius = 2.5f;
    protected String school = "irons_spellbooks:fire";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;
    protected int burstIntervalTicks = 12;
    protected int burstCount = 3;

    /**
     * Advances once per server call that still finds m_6084_ true, so it counts calls rather than
     * bursts.
     */
    private int ticksAlive = 0;
    /**
     * Counts scheduled bursts only; the impact burst in m_6532_ is not counted here.
     */
    private int burstsFired = 0;

    public CraftedTimedBurstProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedTimedBurstProjectile(Level level, LivingEntity thrower) {
        super(ModEntities.CRAFTED_TIMED_BURST.get(), thrower, level);
    }

    /**
     * Only the interval and the count are clamped to at least 1; a count of 1 gives a single
     * scheduled burst.
     */
    public void configure(ParamValues v) {
        this.damage = v.getFloat("damage", 10.0f);
        this.radius = v.getFloat("radius", 2.5f);
        this.burstIntervalTicks = Math.max(1, v.getInt("burstIntervalTicks", 12));
        this.burstCount = Math.max(1, v.getInt("burstCount", 3));
        this.visualItem = SpellMakerUtil.resolveItem(v.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, v.getFloat("mainVisualScale", 1.0f));
        this.particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:crit"), this.visualItem);
        this.school = v.getString("school", "irons_spellbooks:fire");
        this.damageOverTime = v.getBoolean("damageOverTime", false);
        this.dotDurationTicks = v.getInt("dotDurationTicks", 60);
        this.dotTickInterval = v.getInt("dotTickInterval", 10);
        this.particleValues = v;
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42452_;
    }

    /** No gravity. */
    @Override
    protected float m_7139_() {
        return 0.0f;
    }

    @Override
    public void m_8119_() {
        // super runs first, so if it leads into m_6532_, the m_6084_ check below decides whether
        // the schedule still runs on this call.
        super.m_8119_();
        if (this.m_9236_().f_46443_ || !this.m_6084_()) {
            return;
        }
        this.ticksAlive++;
        // With the defaults 12 and 3, bursts fire at ticksAlive 12, 24 and 36, and m_146870_
        // follows the third; since ticksAlive rises by one per call, each threshold is met exactly
        // once.
        if (this.burstsFired < this.burstCount
                && this.ticksAlive >= this.burstIntervalTicks * (this.burstsFired + 1)) {
            this.burstsFired++;
            this.burst((ServerLevel) this.m_9236_());
            if (this.burstsFired >= this.burstCount) {
                this.m_146870_();
            }
        }
    }

    /** Impact ends the projectile with one last burst. */
    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // The m_6084_ check keeps a projectile that has already finished its schedule from firing
        // one more burst.
        if (!this.m_9236_().f_46443_ && this.m_6084_()) {
            this.burst((ServerLevel) this.m_9236_());
            this.m_146870_();
        }
    }

    /**
     * The fallback particles spread 0.3 × radius, which is 0.75 at the default of 2.5; attacker is
     * null when m_19749_ is not a LivingEntity, and then nobody is excluded.
     */
    private void burst(ServerLevel server) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        if (this.particle != null) {
            if (this.particleValues != null) {
                SpellMakerUtil.sendParticleBurst(server, x, y, z, this.particleValues, this.particle);
            } else {
                server.m_8767_(this.particle, x, y, z, 12, this.radius * 0.3, this.radius * 0.3, this.radius * 0.3, 0.02);
            }
        }
        LivingEntity attacker = this.m_19749_() instanceof LivingEntity le ? le : null;
        AABB box = new AABB(x - this.radius, y - this.radius, z - this.radius, x + this.radius, y + this.radius, z + this.radius);
        List<LivingEntity> targets = server.m_6443_(LivingEntity.class, box, e -> e != attacker);
        for (LivingEntity target : targets) {
            SpellMakerUtil.applyDamage(server, this, attacker, target, this.damage,
                    this.school, this.damageOverTime, this.dotDurationTicks, this.dotTickInterval);
        }
    }
}
