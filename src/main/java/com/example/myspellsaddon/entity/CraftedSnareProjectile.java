/*
 * Configures a snare projectile from ParamValues and, once its hit handler latches onto a
 * LivingEntity, replaces the parent tick with attached behaviour. configure supplies the effect,
 * timings, damage and school, clamping the counts. The hit handler sets stuckTo, and the tick
 * override then keeps the projectile at the target's mid-height. Every reapplyIntervalTicks it
 * reapplies the effect and optional damage, and ticksAttached, counted against durationTicks, ends
 * the run.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Snare. Sticks to the first living entity it hits and follows that
 * entity's position, reapplying {@code effect} at {@code effectAmplifier}
 * (and optional {@code damagePerTick}) every {@code reapplyIntervalTicks}
 * for up to {@code durationTicks}, then despawns. If it hits anything else,
 * or the entity dies, it just despawns.
 *
 * Params:
 *   [common]   mainVisual, mainVisualScale
 *   [visual]   effect, effectAmplifier
 *   [duration] durationTicks, reapplyIntervalTicks
 *   [optional] damagePerTick, school
 */
public class CraftedSnareProjectile extends CraftedVisualProjectile {

    /**
     * Defaults here match the fallbacks in configure, so an unconfigured snare behaves like one
     * given empty params, except that effect stays null.
     */
    protected Item visualItem;
    protected MobEffect effect;
    protected int effectAmplifier = 0;
    protected int durationTicks = 100;
    protected int reapplyIntervalTicks = 20;
    protected float damagePerTick = 0f;
    protected String school = "irons_spellbooks:fire";

    /**
     * Stays null until the hit handler binds a living target; while null, the tick override defers
     * to the parent.
     */
    private LivingEntity stuckTo;
    /**
     * Drives both the reapply modulo and the duration cutoff.
     */
    private int ticksAttached = 0;

    public CraftedSnareProjectile(EntityType<? extends ThrowableItemProjectile> t, Level l) { super(t, l); }
    public CraftedSnareProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_SNARE.get(), shooter, level);
    }

    public void configure(ParamValues values) {
        this.visualItem = SpellMakerUtil.resolveItem(values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, values.getFloat("mainVisualScale", 1f));
        this.effect = SpellMakerUtil.resolveMobEffect(values.getResourceLocation("effect", "myspellsaddon:frozen"));
        this.effectAmplifier = Math.max(0, values.getInt("effectAmplifier", 0));
        // A value of 0 becomes 1, so the snare ends after one attached tick.
        this.durationTicks = Math.max(1, values.getInt("durationTicks", 100));
        // Kept at least 1 so the modulo in the tick override never divides by zero.
        this.reapplyIntervalTicks = Math.max(1, values.getInt("reapplyIntervalTicks", 20));
        // Not clamped; zero or negative values skip the damage branch.
        this.damagePerTick = values.getFloat("damagePerTick", 0f);
        this.school = values.getString("school", "irons_spellbooks:fire");
    }

    @Override protected Item m_7881_() { return Items.f_42452_; }

    @Override
    protected void m_6532_(HitResult r) {
        // Returns early when f_46443_ is set, so stuckTo is only ever bound where that flag is
        // false.
        if (m_9236_().f_46443_) return;
        // Only a LivingEntity hit binds; any other hit result goes to the else branch.
        if (r instanceof EntityHitResult ehr && ehr.m_82443_() instanceof LivingEntity target) {
            stuckTo = target;
            m_20256_(Vec3.f_82478_);
            this.f_19794_ = true;
            m_20242_(true);
        } else {
            m_146870_();
        }
    }

    @Override
    public void m_8119_() {
        if (stuckTo == null) {
            super.m_8119_();
            return;
        }
        // On the f_46443_ side it only increments f_19797_ and returns, never reaching the
        // ServerLevel cast.
        if (!stuckTo.m_6084_() || m_9236_().f_46443_) {
            if (!m_9236_().f_46443_) m_146870_();
            this.f_19797_++;
            return;
        }
        // Track the hit entity's position
        m_6034_(stuckTo.m_20185_(), stuckTo.m_20186_() + stuckTo.m_20206_() * 0.5,
                stuckTo.m_20189_());

        ServerLevel sl = (ServerLevel) m_9236_();
        // With interval 20 and duration 100, applications happen at ticksAttached 0, 20, 40, 60
        // and 80, which is five in all, the first on the attaching tick.
        if (ticksAttached % reapplyIntervalTicks == 0) {
            if (effect != null) {
                // Lasts interval plus 5 ticks, so a 25-tick instance is renewed every 20 ticks
                // with no gap.
                stuckTo.m_7292_(new MobEffectInstance(effect, reapplyIntervalTicks + 5,
                        effectAmplifier, false, true));
            }
            if (damagePerTick > 0f) {
                // Owner is null when m_19749_ is not a LivingEntity.
                LivingEntity owner = (m_19749_() instanceof LivingEntity le) ? le : null;
                stuckTo.m_6469_(SpellMakerUtil.resolveDamageSource(sl, this, owner, school),
                        damagePerTick);
            }
        }

        // Incrementing after the modulo check lets tick 0 apply; with duration 100, ticksAttached
        // 99 is the last one processed.
        ticksAttached++;
        if (ticksAttached >= durationTicks) {
            m_146870_();
        }
    }
}
