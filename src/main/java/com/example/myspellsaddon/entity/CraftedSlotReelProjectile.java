/*
 * Drives a spell projectile that flies normally until it hits something, then freezes at the
 * landing point, spins with particles for spinDurationTicks, and fires one outcome that was rolled
 * in configure. Once landed, per-call work counts ticksSinceLanded until the spin ends. At that
 * point resolve dispatches to the four nova helpers, which all share targetsInRadius and the
 * stored pos. The outcome is rolled only inside configure, so that call must come before landing
 * for anything but the burst particles to fire.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Floating slot reel. Lands --> sits and spins in place with a particle
 * swirl --> after {@code spinDurationTicks} the outcome rolled at configure
 * time fires once in an AoE around the landing spot:
 *
 *   HEAL        -- every living entity in radius is healed.
 *   DAMAGE      -- every living entity in radius takes
 *                  {@code dmgOutcomeDamage} of spell school {@code school}.
 *   TELEPORT_SCRAMBLE -- every living entity in radius except the owner is
 *                  moved to a random spot within {@code teleportScrambleRange}
 *                  of itself.
 *   DOUBLE_DAMAGE_BUFF -- every living entity in radius gets its attack
 *                  damage doubled for {@code buffDurationTicks}
 *                  (an AttributeModifier removed later through
 *                  DelayedTaskScheduler).
 *   JACKPOT    -- all four outcomes fire at once, or one random one of them
 *                  if {@code jackpotDoublesAll} is off.
 *
 * Random roll uses {@code jackpotChance} to decide JACKPOT, otherwise uniform
 * among the other four.
 *
 * Params:
 *   [common]   mainVisual, mainVisualScale
 *   [visual]   spinParticle, spinDurationTicks, radius, jackpotChance
 *   [outcomes] dmgOutcomeDamage, healOutcomeAmount, jackpotDoublesAll, school,
 *              teleportScrambleRange, buffDurationTicks,
 *              damageOverTime, dotDurationTicks, dotTickInterval
 */
public class CraftedSlotReelProjectile extends CraftedVisualProjectile {

    /**
     * roll copies the first four constants as the non-jackpot pool, so JACKPOT must stay declared
     * last or it would enter that uniform pool.
     */
    private enum Outcome { HEAL, DAMAGE, TELEPORT_SCRAMBLE, DOUBLE_DAMAGE_BUFF, JACKPOT }

    /**
     * Both adding and later removing the buff go through this one fixed id, so any reel's buff
     * replaces an earlier one rather than stacking with it.
     */
    private static final UUID DOUBLE_DAMAGE_MOD_ID =
            UUID.fromString("4d5e6f7a-8b9c-4d5e-af6a-7b8c9d0e1f2a");

    protected Item visualItem;
    protected ParticleOptions spinParticle;
    protected int spinDurationTicks = 30;
    protected float radius = 3.5f;
    protected float jackpotChance = 0.10f;

    protected float dmgOutcomeDamage = 8f;
    protected float healOutcomeAmount = 6f;
    protected boolean jackpotDoublesAll = true;
    protected String school = "irons_spellbooks:fire";
    protected float teleportScrambleRange = 6f;
    protected int buffDurationTicks = 100;

    // Damage outcome DoT (only applied by the DAMAGE and JACKPOT outcomes)
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;

    protected ParamValues particleValues;

    /**
     * Stays null until configure runs; resolve then shows only its burst particles.
     */
    private Outcome rolledOutcome;
    private boolean landed = false;
    /**
     * Captured once at landing and re-applied on every later call, so the reel never drifts from
     * the spot where the outcome fires.
     */
    private Vec3 pos;
    private int ticksSinceLanded = 0;
    private boolean resolved = false;

    public CraftedSlotReelProjectile(EntityType<? extends ThrowableItemProjectile> t, Level l) { super(t, l); }
    public CraftedSlotReelProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_SLOT_REEL.get(), shooter, level);
    }

    public void configure(ParamValues values) {
        this.visualItem = SpellMakerUtil.resolveItem(values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, values.getFloat("mainVisualScale", 1f));

        this.spinParticle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("spinParticle", "minecraft:enchant"), this.visualItem);
        // Clamped to at least 1, so the spin phase can't be skipped and a value of 0 still waits
        // one tick.
        this.spinDurationTicks = Math.max(1, values.getInt("spinDurationTicks", 30));
        this.radius = values.getFloat("radius", 3.5f);
        this.jackpotChance = values.getFloat("jackpotChance", 0.10f);

        this.dmgOutcomeDamage = values.getFloat("dmgOutcomeDamage", 8f);
        this.healOutcomeAmount = values.getFloat("healOutcomeAmount", 6f);
        this.jackpotDoublesAll = values.getBoolean("jackpotDoublesAll", true);
        this.school = values.getString("school", "irons_spellbooks:fire");
        this.teleportScrambleRange = values.getFloat("teleportScrambleRange", 6f);
        this.buffDurationTicks = Math.max(1, values.getInt("buffDurationTicks", 100));

        this.damageOverTime = values.getBoolean("damageOverTime", false);
        this.dotDurationTicks = values.getInt("dotDurationTicks", 60);
        this.dotTickInterval = values.getInt("dotTickInterval", 10);

        this.particleValues = values;
        this.rolledOutcome = roll();
    }

    /**
     * For example, with jackpotChance 0.10 a draw of 0.07 gives JACKPOT, while a draw of 0.5 falls
     * through and an index of 2 gives TELEPORT_SCRAMBLE.
     */
    private Outcome roll() {
        if (this.f_19796_.m_188501_() < this.jackpotChance) return Outcome.JACKPOT;
        Outcome[] pool = Outcome.values();
        Outcome[] nonJackpot = {pool[0], pool[1], pool[2], pool[3]};
        return nonJackpot[this.f_19796_.m_188503_(nonJackpot.length)];
    }

    @Override protected Item m_7881_() { return Items.f_42452_; }

    @Override
    protected void m_6532_(HitResult r) {
        super.m_6532_(r);
        // The landed flag makes the freeze happen once, so a second hit while parked can't
        // overwrite pos.
        if (m_9236_().f_46443_ || landed) return;
        landed = true;
        pos = m_20182_();
        m_20256_(Vec3.f_82478_);
        this.f_19794_ = true;
        m_20242_(true);
    }

    @Override
    public void m_8119_() {
        // After landing, the superclass logic is skipped entirely, so normal projectile motion
        // stops and this method increments f_19797_ itself.
        if (!landed) { super.m_8119_(); return; }

        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        this.f_19797_++;
        // Everything past this point needs the ServerLevel cast and runs only when the f_46443_
        // flag is false.
        if (m_9236_().f_46443_) return;
        ServerLevel sl = (ServerLevel) m_9236_();
        ticksSinceLanded++;

        // Guards against resolving twice if the method is called again after the m_146870_ call
        // below.
        if (resolved) return;

        // With spinDurationTicks 30, counts 1 to 29 spin and emit particles on the 14 even counts,
        // and count 30 resolves.
        if (ticksSinceLanded < spinDurationTicks) {
            // Spin phase: particle swirl around the floating reel.
            if (spinParticle != null && (ticksSinceLanded % 2) == 0) {
                sl.m_8767_(spinParticle, pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_,
                        6, 0.3, 0.3, 0.3, 0.05);
            }
            return;
        }

        resolved = true;
        resolve(sl);
        m_146870_();
    }

    /**
     * The burst particles always appear, even when no outcome was rolled.
     */
    private void resolve(ServerLevel sl) {
        LivingEntity owner = (m_19749_() instanceof LivingEntity le) ? le : null;
        sl.m_8767_(ParticleTypes.f_123767_, pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_,
                30, radius * 0.3, 0.4, radius * 0.3, 0.1);

        if (rolledOutcome == null) return;
        switch (rolledOutcome) {
            case HEAL -> healNova(sl, owner);
            case DAMAGE -> damageNova(sl, owner);
            case TELEPORT_SCRAMBLE -> teleportScramble(sl, owner);
            case DOUBLE_DAMAGE_BUFF -> doubleDamageBuff(sl, owner);
            case JACKPOT -> {
                // The order matters here: teleportScramble moves non-owner entities before
                // doubleDamageBuff queries the radius again. Anyone moved out of the box therefore
                // misses the buff, while the owner, never moved, can still receive it.
                if (jackpotDoublesAll) {
                    healNova(sl, owner);
                    damageNova(sl, owner);
                    teleportScramble(sl, owner);
                    doubleDamageBuff(sl, owner);
                } else {
                    // A second uniform draw at resolve time, separate from the draw in roll.
                    Outcome[] pool = {Outcome.HEAL, Outcome.DAMAGE, Outcome.TELEPORT_SCRAMBLE, Outcome.DOUBLE_DAMAGE_BUFF};
                    Outcome chosen = pool[this.f_19796_.m_188503_(pool.length)];
                    switch (chosen) {
                        case HEAL -> healNova(sl, owner);
                        case DAMAGE -> damageNova(sl, owner);
                        case TELEPORT_SCRAMBLE -> teleportScramble(sl, owner);
                        case DOUBLE_DAMAGE_BUFF -> doubleDamageBuff(sl, owner);
                    }
                }
            }
        }
    }

    /**
     * The search area is an axis-aligned cube of side 2*radius, not a sphere, so with radius 3.5
     * an entity near a corner about 6 blocks away still counts.
     */
    private List<LivingEntity> targetsInRadius(ServerLevel sl, LivingEntity owner, boolean excludeOwner) {
        AABB box = new AABB(pos.f_82479_ - radius, pos.f_82480_ - radius, pos.f_82481_ - radius,
                pos.f_82479_ + radius, pos.f_82480_ + radius, pos.f_82481_ + radius);
        // When owner is null, e != owner is true for every entity, so excludeOwner then filters
        // nothing.
        return sl.m_6443_(LivingEntity.class, box,
                e -> !excludeOwner || e != owner);
    }

    private void healNova(ServerLevel sl, LivingEntity owner) {
        sl.m_8767_(ParticleTypes.f_123750_, pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_,
                16, radius * 0.3, 0.5, radius * 0.3, 0.02);
        // The owner is included, so a heal that lands near the caster heals them too.
        for (LivingEntity le : targetsInRadius(sl, owner, false)) {
            le.m_5634_(healOutcomeAmount);
        }
    }

    private void damageNova(ServerLevel sl, LivingEntity owner) {
        sl.m_8767_(ParticleTypes.f_123797_, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                24, radius * 0.3, radius * 0.3, radius * 0.3, 0.15);
        for (LivingEntity le : targetsInRadius(sl, owner, false)) {
            // Each target, the owner included, goes through the shared damage helper with this
            // reel as the source and the DoT settings attached.
            SpellMakerUtil.applyDamage(sl, this, owner, le, dmgOutcomeDamage, school,
                    damageOverTime, dotDurationTicks, dotTickInterval);
        }
    }

    private void teleportScramble(ServerLevel sl, LivingEntity owner) {
        for (LivingEntity le : targetsInRadius(sl, owner, true)) {
            double angle = this.f_19796_.m_188500_() * Math.PI * 2;
            // The distance is uniform in length rather than over area, so landing spots cluster
            // toward the entity's original position. For example, range 6 with a draw of 0.5 moves
            // it 3 blocks along the random angle.
            double dist = this.f_19796_.m_188500_() * teleportScrambleRange;
            double nx = le.m_20185_() + Math.cos(angle) * dist;
            double nz = le.m_20189_() + Math.sin(angle) * dist;
            // Only X and Z change; Y is reused, so the destination is not checked for ground or
            // blocks.
            le.m_6021_(nx, le.m_20186_(), nz);
            // The position is read after the move, so these particles mark where the entity
            // arrived.
            sl.m_8767_(ParticleTypes.f_123760_, le.m_20185_(), le.m_20186_() + 1, le.m_20189_(),
                    12, 0.3, 0.5, 0.3, 0.05);
        }
    }

    private void doubleDamageBuff(ServerLevel sl, LivingEntity owner) {
        sl.m_8767_(ParticleTypes.f_123744_, pos.f_82479_, pos.f_82480_ + 0.5, pos.f_82481_,
                16, radius * 0.3, 0.5, radius * 0.3, 0.02);
        for (LivingEntity le : targetsInRadius(sl, owner, false)) {
            AttributeInstance inst = le.m_21051_(Attributes.f_22281_);
            if (inst == null) continue;
            // Drops any existing buff with the same id first, so a repeat cast refreshes the
            // modifier instead of adding a second one.
            inst.m_22120_(DOUBLE_DAMAGE_MOD_ID);
            // +100% total attack damage
            AttributeModifier mod = new AttributeModifier(DOUBLE_DAMAGE_MOD_ID,
                    "myspellsaddon:slot_reel_jackpot", 1.0D,
                    AttributeModifier.Operation.MULTIPLY_TOTAL);
            // MULTIPLY_TOTAL with 1.0 multiplies the final value by (1 + 1.0); for example, 4
            // attack damage becomes 8.
            inst.m_22118_(mod);
            // Small glow for clarity
            le.m_7292_(new MobEffectInstance(MobEffects.f_19619_, buffDurationTicks, 0, false, false));
            // The lambda holds on to le and mod, and removal runs buffDurationTicks later through
            // the scheduler, matching the glow duration.
            DelayedTaskScheduler.schedule(() -> {
                AttributeInstance removeInst = le.m_21051_(Attributes.f_22281_);
                // The identity check on mod means an older reel's timer leaves a newer reel's
                // modifier in place, since that one is a different instance under the same id.
                if (removeInst != null && removeInst.m_22111_(DOUBLE_DAMAGE_MOD_ID) == mod) removeInst.m_22120_(DOUBLE_DAMAGE_MOD_ID);
            }, buffDurationTicks);
        }
    }
}
