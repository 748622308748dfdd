/*
 * Implements a small bolt that bursts on impact and damages every living entity in a cube around
 * it, except its living owner. configure pulls each setting from a ParamValues and falls back to a
 * default for any missing key. It also keeps the values object for the particle burst. Unlike the
 * split child, it has no lifetime limit, so it explodes only when the hit callback runs on the
 * server.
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
 * A single sub-projectile of {@link CraftedStarfallProjectile}. Travels in a
 * straight line and deals small AoE damage on impact. Most of its fields
 * (damage, radius, visual, particle, school, DoT) are configured by the
 * parent star projectile at spawn time via {@link #configure}.
 */
public class CraftedStarBolt extends CraftedVisualProjectile {

    /**
     * This stays null unless configure runs, and the fields below keep their defaults in that
     * case.
     */
    protected Item            visualItem;
    protected float           damage          = 6f;
    protected float           radius          = 1.2f;
    protected ParticleOptions particle;
    protected String          school          = "irons_spellbooks:evocation";
    protected boolean         damageOverTime  = false;
    protected int             dotDurationTicks = 60;
    protected int             dotTickInterval  = 10;

    /**
     * configure sets this to the whole values object, so a configured bolt uses sendParticleBurst
     * rather than the fallback spray.
     */
    protected ParamValues particleValues;

    public CraftedStarBolt(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedStarBolt(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_STAR_BOLT.get(), shooter, level);
    }

    /** Reads the same param keys as the parent star projectile's config. */
    public void configure(ParamValues values) {
        this.damage         = values.getFloat("boltDamage", 6f);
        this.radius         = values.getFloat("boltRadius", 1.2f);
        // The item is resolved first because the visual call and the particle lookup below both
        // take it.
        this.visualItem     = SpellMakerUtil.resolveItem(values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, values.getFloat("mainVisualScale", 1.0f));
        // resolveParticle receives the resolved visual item as well as the particle id.
        this.particle       = SpellMakerUtil.resolveParticle(
            values.getResourceLocation("starParticle", "minecraft:end_rod"), this.visualItem);
        this.school         = values.getString("school", "irons_spellbooks:evocation");
        this.damageOverTime  = values.getBoolean("damageOverTime", false);
        this.dotDurationTicks = values.getInt("dotDurationTicks", 60);
        this.dotTickInterval  = values.getInt("dotTickInterval", 10);
        // The full values object is kept so that explode can pass the same configuration to
        // sendParticleBurst.
        this.particleValues  = values;
    }

    @Override protected Item  m_7881_() { return Items.f_42452_; }
    @Override protected float m_7139_() { return 0.0F; }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Client copies stop here, and only the server explodes and discards.
        if (this.m_9236_().f_46443_) return;
        explode((ServerLevel) this.m_9236_());
        this.m_146870_();
    }

    private void explode(ServerLevel serverLevel) {
        double x = this.m_20185_(), y = this.m_20186_(), z = this.m_20189_();
        if (particle != null) {
            if (particleValues != null) {
                SpellMakerUtil.sendParticleBurst(serverLevel, x, y, z, particleValues, particle);
            } else {
                // The fallback spread scales with radius: the default 1.2 gives 0.36 blocks on
                // each axis for ten particles.
                serverLevel.m_8767_(particle, x, y, z, 10, radius * 0.3, radius * 0.3, radius * 0.3, 0.02);
            }
        }
        LivingEntity owner = (this.m_19749_() instanceof LivingEntity le) ? le : null;
        // This is a cube of side 2*radius, so the default 1.2 spans 2.4 blocks on each axis around
        // the impact point.
        AABB area = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        // A null owner, meaning none or one that is not a living entity, excludes no one from the
        // targets.
        List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner);
        // Each target gets its own applyDamage call with the same damage, school and
        // damage-over-time settings.
        for (LivingEntity target : targets) {
            SpellMakerUtil.applyDamage(serverLevel, this, owner, target, damage, school, damageOverTime, dotDurationTicks, dotTickInterval);
        }
    }
}
