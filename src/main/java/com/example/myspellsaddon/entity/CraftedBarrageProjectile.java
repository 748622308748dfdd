/*
 * Projectile that splits into CraftedBoltProjectile instances. It does this once it is at least
 * focusDistance from the position recorded on its first m_8119_ call, or as soon as m_6532_ fires,
 * and then removes itself with m_146870_. configure copies spell parameters from a ParamValues
 * into fields that split reads, so it must run before the split to have any effect. The split flag
 * keeps the distance path and the hit path from both spawning bolts. Both paths run only when
 * m_9236_().f_46443_ is false, and only then cast m_9236_() to ServerLevel.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.SplitPatterns;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Flies until it has traveled the focus distance from where it started (or
 * hits something), then splits into {@link #boltCount} CraftedBolt
 * projectiles spread according to the configured pattern. The bolts'
 * trajectories are decided at split time.
 */
public class CraftedBarrageProjectile extends CraftedVisualProjectile {
    protected Item visualItem;
    protected Item boltVisualItem;
    /**
     * These defaults stand until configure runs, and split copies them unchanged into every bolt
     * it spawns.
     */
    protected float boltDamage = 4f;
    protected String school = "irons_spellbooks:fire";
    protected int boltCount = 8;
    protected double spread = 1.0;
    protected double focusDistance = 6.0;
    protected double boltSpeed = 1.4;
    protected String pattern = "cone";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;

    /**
     * Stays null until the first m_8119_ call, so the distance is measured from wherever the
     * entity is at that moment.
     */
    private Vec3 origin;
    private boolean split = false;

    public CraftedBarrageProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) { super(type, level); }

    public CraftedBarrageProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_BARRAGE.get(), shooter, level);
    }

    public void configure(ParamValues v) {
        this.visualItem = SpellMakerUtil.resolveItem(v.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, v.getFloat("mainVisualScale", 1f));
        this.boltVisualItem = SpellMakerUtil.resolveItem(v.getResourceLocation("boltVisual", "minecraft:snowball"));
        this.boltDamage = v.getFloat("boltDamage", 4f);
        this.school = v.getString("school", "irons_spellbooks:fire");
        // A count of zero or less, e.g. -3, becomes 1.
        this.boltCount = Math.max(1, v.getInt("boltCount", 8));
        this.spread = v.getFloat("spread", 1f);
        // The floor of 0.5 matters because origin is set just before the first super call. With a
        // focusDistance of 0, the check would pass on that very first call and the barrage would
        // split where it was spawned.
        this.focusDistance = Math.max(0.5, v.getFloat("focusDistance", 6f));
        this.boltSpeed = v.getFloat("boltSpeed", 1.4f);
        this.pattern = v.getString("pattern", "cone");
        this.damageOverTime = v.getBoolean("damageOverTime", false);
        this.dotDurationTicks = v.getInt("dotDurationTicks", 60);
        this.dotTickInterval = v.getInt("dotTickInterval", 10);
    }

    @Override protected Item m_7881_() { return Items.f_42452_; }
    @Override protected float m_7139_() { return 0f; }

    @Override
    public void m_8119_() {
        // Recorded before super.m_8119_() so the origin is the position before the first movement
        // step.
        if (origin == null) origin = this.m_20182_();
        super.m_8119_();
        if (!split && !m_9236_().f_46443_) {
            // With the default 6.0, the split happens on the first call whose end position is 6.0
            // or more from origin.
            if (this.m_20182_().m_82554_(origin) >= focusDistance) {
                split((ServerLevel) m_9236_());
            }
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Any hit result, entity or not, triggers the split if the distance check has not already
        // done so.
        if (!split && !m_9236_().f_46443_) split((ServerLevel) m_9236_());
    }

    private void split(ServerLevel serverLevel) {
        // The check is repeated here so split stays idempotent even though it has two callers.
        if (split) return;
        split = true;

        // A non-living or missing owner becomes null, and the bolt constructor then skips
        // assigning an owner.
        LivingEntity owner = m_19749_() instanceof LivingEntity le ? le : null;
        Vec3 splitPos = this.m_20182_();
        // Motion whose m_82556_() is 0.01 or less is replaced by (0,0,1), so a nearly stopped
        // barrage still has a direction to build the basis from.
        Vec3 forward = this.m_20184_().m_82556_() > 0.01 ? this.m_20184_().m_82541_() : new Vec3(0, 0, 1);
        Vec3[] basis = GrenadeMath.perpendicularBasis(forward);
        Vec3 right = basis[0];
        Vec3 up = basis[1];

        // Each row is an {right, up} offset pair, and one bolt is spawned per row.
        double[][] offsets = SplitPatterns.offsets(pattern, boltCount, spread);
        for (double[] offset : offsets) {
            // For example, if forward were (0,0,1), right (1,0,0) and the offset {1,0}, the sum
            // (1,0,1) normalises to about (0.707,0,0.707), which is 45 degrees off the flight
            // line.
            Vec3 direction = forward.m_82549_(right.m_82490_(offset[0])).m_82549_(up.m_82490_(offset[1])).m_82541_();
            CraftedBoltProjectile bolt = new CraftedBoltProjectile(m_9236_(), owner);
            bolt.setVisual(boltVisualItem, boltDamage, school);
            bolt.setDamageOverTime(damageOverTime, dotDurationTicks, dotTickInterval);
            // Place the bolt at the split point before it is added to the level.
            bolt.m_6034_(splitPos.f_82479_, splitPos.f_82480_, splitPos.f_82481_);
            // direction is unit length, so each bolt's velocity has magnitude boltSpeed, 1.4 by
            // default.
            bolt.m_20256_(direction.m_82490_(boltSpeed));
            serverLevel.m_7967_(bolt);
        }
        m_146870_();
    }
}
