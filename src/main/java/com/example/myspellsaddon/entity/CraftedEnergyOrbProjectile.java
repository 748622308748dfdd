/*
 * Moves one orb of a pair forward at a fixed speed while bending it sideways, first out to
 * amplitude and then back to half the final separation. After that, the pair is linked and the
 * primary orb repeatedly damages living entities on the line between both orbs. The spawning code
 * must call configure, call setSide with opposite signs and true for one orb, and give each orb
 * the other through setSibling. The constructors leave side at +1 and isPrimary false, so without
 * setSide both orbs bend the same way and neither pulses. m_8119_ captures the first non-zero
 * velocity as the fixed direction and speed, runs both bend phases, then counts thread ticks until
 * the duration ends or the sibling's m_6084_() turns false.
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

/**
 * Energy Orb projectile: one orb of a diverging + converging pair which,
 * once linked, damages everything along a thread between the two orbs.
 */
public class CraftedEnergyOrbProjectile extends CraftedVisualProjectile {

    protected Item          visualItem;
    protected float         damage               = 15.0f;
    protected ParticleOptions particle;
    protected String        school               = "irons_spellbooks:fire";
    protected boolean       damageOverTime       = false;
    protected int           dotDurationTicks     = 60;
    protected int           dotTickInterval      = 10;

    /**
     * Half the configured finalSeparation: each orb ends this far from the centre line, on its own
     * side.
     */
    protected double finalHalfSeparation = 0.75;
    protected int    divergeTicks        = 10;
    protected int    convergeTicks       = 10;
    protected int    threadDurationTicks = 20;
    protected int    threadTickInterval  = 2;

    /**
     * Sideways offset each orb reaches at the end of the diverge phase, before converging back.
     */
    protected double amplitude = 2.5;

    private boolean isPrimary;
    private CraftedEnergyOrbProjectile sibling;
    /**
     * Set once from the first non-zero velocity and never updated, so the whole bend is measured
     * against the launch direction.
     */
    private Vec3 forwardDirection;
    private double forwardSpeed;
    private Vec3 rightBasis;
    private int ticksAlive = 0;
    /**
     * Set once both phases finish. After that, this code stops setting velocity and only counts
     * thread ticks.
     */
    private boolean linked = false;
    private int threadTicks = 0;
    // Per-orb "side" multiplier: +1 for orb A, -1 for orb B. Without this both
    // orbs would receive the SAME perpendicular force and tug in the same
    // direction instead of one-up/one-down.
    private int side = 1;

    public CraftedEnergyOrbProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
        this.side = 1;
        this.isPrimary = false;
    }

    public CraftedEnergyOrbProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_ENERGY_ORB.get(), shooter, level);
        this.side = 1;
        this.isPrimary = false;
    }

    public void configure(ParamValues values) {
        this.damage = values.getFloat("damage", 15.0f);
        this.visualItem = SpellMakerUtil.resolveItem(values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, visualItem, values.getFloat("mainVisualScale", 1.0f));
        this.particle   = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:end_rod"), this.visualItem);
        this.school           = values.getString("school", "irons_spellbooks:fire");
        this.damageOverTime   = values.getBoolean("damageOverTime", false);
        this.dotDurationTicks = values.getInt("dotDurationTicks", 60);
        this.dotTickInterval  = values.getInt("dotTickInterval", 10);
        this.amplitude             = values.getFloat("amplitude", 2.5f);
        this.finalHalfSeparation   = values.getFloat("finalSeparation", 1.5f) / 2.0;
        // Phase lengths and the pulse interval are clamped to at least 1, which keeps the
        // divisions and the modulo in m_8119_ off zero.
        this.divergeTicks          = Math.max(1, values.getInt("divergeTicks", 10));
        this.convergeTicks         = Math.max(1, values.getInt("convergeTicks", 10));
        this.threadDurationTicks   = Math.max(1, values.getInt("threadDurationTicks", 20));
        this.threadTickInterval    = Math.max(1, values.getInt("threadTickInterval", 2));
    }

    /**
     * side multiplies each sideways step, so +1 and -1 send the orbs to opposite sides of
     * rightBasis. isPrimary decides which orb pulses.
     */
    public void setSide(int side, boolean isPrimary) {
        this.side = side;
        this.isPrimary = isPrimary;
    }

    @Override protected Item m_7881_() { return Items.f_42452_; }
    @Override protected float m_7139_() { return 0f; }

    public void setSibling(CraftedEnergyOrbProjectile sibling) {
        this.sibling = sibling;
    }

    @Override
    public void m_8119_() {
        if (!this.m_9236_().f_46443_ && this.m_6084_()) {
            // Nothing advances until the orb has a non-zero velocity to take its direction from.
            if (forwardDirection == null && this.m_20184_().m_82556_() > 1.0e-6) {
                forwardDirection = this.m_20184_().m_82541_();
                forwardSpeed = this.m_20184_().m_82553_();
                Vec3[] basis = GrenadeMath.perpendicularBasis(forwardDirection);
                rightBasis = basis[0];
            }

            if (forwardDirection != null && !linked) {
                ticksAlive++;
                int totalPhaseTicks = divergeTicks + convergeTicks;
                double lateralStepMagnitude;
                // Per-tick lateral step: out to amplitude while diverging, then
                // back in to finalHalfSeparation while converging.
                if (ticksAlive <= divergeTicks) {
                    // With amplitude 2.5 and 10 diverge ticks, each tick adds 0.25 sideways,
                    // reaching 2.5 at tick 10. Converging then adds (0.75 - 2.5) / 10 = -0.175 per
                    // tick for ticks 11 to 20, ending at 2.5 - 1.75 = 0.75.
                    lateralStepMagnitude = amplitude / divergeTicks;
                } else if (ticksAlive <= totalPhaseTicks) {
                    lateralStepMagnitude = (finalHalfSeparation - amplitude) / convergeTicks;
                } else {
                    lateralStepMagnitude = 0.0;
                }
                // Apply side sign so each orb leans AWAY from the other rather
                // than both swinging to the same side. Summed steps leave each
                // orb finalHalfSeparation from the centre line = finalSeparation.
                double lateralStep = lateralStepMagnitude * this.side;

                // Keep full forward speed and add this tick's lateral step.
                Vec3 velocity = forwardDirection.m_82490_(forwardSpeed)
                        .m_82549_(rightBasis.m_82490_(lateralStep));
                this.m_20256_(velocity);

                // With default phases, linking happens on tick 21, whose sideways step is zero.
                // The last velocity set therefore points straight along the launch direction.
                if (ticksAlive > totalPhaseTicks) {
                    linked = true;
                }
            } else if (linked) {
                threadTicks++;
                // Only the primary pulses, so the line is hit once per interval rather than once
                // per orb. With interval 2 and duration 20, pulses fire at thread ticks 2, 4, …
                // 20, ten in all.
                if (isPrimary && (threadTicks % threadTickInterval == 0)) {
                    performThreadPulse((ServerLevel) this.m_9236_());
                }
                // Each orb keeps its own thread count. Either orb also ends once its sibling's
                // m_6084_() is false.
                if (threadTicks >= threadDurationTicks || (sibling != null && !sibling.m_6084_())) {
                    this.m_146870_();
                }
            }
        }
        // The custom step runs before super.m_8119_(), so the velocity just set is already in
        // place when the superclass step runs.
        super.m_8119_();
    }

    private void performThreadPulse(ServerLevel serverLevel) {
        // A missing or finished sibling leaves no line to draw, so the primary ends itself
        // instead.
        if (sibling == null || !sibling.m_6084_()) { this.m_146870_(); return; }
        Vec3 myPos = this.m_20182_();
        Vec3 siblingPos = sibling.m_20182_();
        if (particle != null) {
            SpellMakerUtil.spawnParticleLine(serverLevel, particle, myPos, siblingPos, 12);
        }
        LivingEntity owner = (this.m_19749_() instanceof LivingEntity l) ? l : null;
        // Targets come from the segment between the orbs' current positions, so the damaged line
        // follows both orbs as they move.
        for (LivingEntity t : SpellMakerUtil.gatherAlongLine(serverLevel, myPos, siblingPos, owner)) {
            SpellMakerUtil.applyDamage(serverLevel, this, owner, t, damage, school, damageOverTime, dotDurationTicks, dotTickInterval);
        }
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Any hit ends this orb on the server, even mid-phase. The sibling then ends itself
        // through its check on this orb once it is linked.
        if (!this.m_9236_().f_46443_) this.m_146870_();
    }
}
