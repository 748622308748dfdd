package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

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
import net.minecraft.world.phys.Vec3;

/**
 * One pellet in an arcing volley. Its velocity is steered toward its launch
 * direction plus a sine-shaped sideways offset over {@link #arcDurationTicks}
 * ticks, so it bows out and back in without any gravity. The baseline is
 * locked from the pellet's launch velocity. On impact it damages every living
 * entity in {@link #radius} except its owner.
 */
public class CraftedArcPelletProjectile extends CraftedVisualProjectile {
    protected Item visualItem;
    protected ParticleOptions particle;
    protected float damage = 6f;
    protected float radius = 1.5f;
    protected String school = "irons_spellbooks:fire";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;

    /** Peak lateral offset from the baseline at the arc's midpoint. */
    protected double amplitude = 1.5;
    /** How many ticks the outward-then-inward offset takes to return to zero. */
    protected int arcDurationTicks = 20;
    /** Sign of the lateral offset: -1 or +1. */
    protected int side = 1;

    private Vec3 baseDirection;
    private double baseSpeed;
    /**
     * This counts only ticks since the baseline was locked, not since spawn.
     */
    private int ticksAlive = 0;

    public CraftedArcPelletProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) { super(type, level); }

    public CraftedArcPelletProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_ARC_PELLET.get(), level);
        if (shooter != null) this.m_5602_(shooter);
    }

    public void configureArc(Item visualItem, ParticleOptions particle, float damage, float radius, String school,
                             boolean damageOverTime, int dotDurationTicks, int dotTickInterval,
                             double amplitude, int arcDurationTicks, int side) {
        this.visualItem = visualItem;
        SpellMakerUtil.applyVisual(this, this.visualItem);
        this.particle = particle;
        this.damage = damage;
        this.radius = radius;
        this.school = school;
        this.damageOverTime = damageOverTime;
        this.dotDurationTicks = dotDurationTicks;
        this.dotTickInterval = dotTickInterval;
        this.amplitude = amplitude;
        // This is clamped to at least 1 because it divides both t and the lateral velocity, so 0
        // or a negative value becomes 1.
        this.arcDurationTicks = Math.max(1, arcDurationTicks);
        this.side = side;
    }

    @Override protected Item m_7881_() { return Items.f_42452_; }
    @Override protected float m_7139_() { return 0f; }

    @Override
    public void m_8119_() {
        if (!m_9236_().f_46443_) {
            // Lock in the baseline direction from the launch velocity on the first
            // tick, then steer toward baseline + a sine-shaped offset thereafter.
            if (baseDirection == null && m_20184_().m_82556_() > 1.0E-6) {
                baseDirection = m_20184_().m_82541_();
                baseSpeed = m_20184_().m_82553_();
            }
            if (baseDirection != null) {
                ticksAlive++;
                // With arcDurationTicks 20 and amplitude 1.5, tick 1 gives about 1.5 * pi / 20 *
                // cos(pi / 20) ≈ 0.23 sideways per tick. Tick 10 gives t = 0.5 and zero lateral
                // velocity, which is the peak offset.
                double t = Math.min(1.0, (double) ticksAlive / arcDurationTicks);
                // The offset follows sin(pi * t), rising from 0 to 1 (the outward half)
                // then back to 0 (the inward half); the lateral velocity is its rate of
                // change, which is positive outward, negative inward and zero afterwards.
                double lateralVelocity = ticksAlive <= arcDurationTicks
                        ? Math.cos(t * Math.PI) * amplitude * side * Math.PI / arcDurationTicks
                        : 0.0;
                Vec3[] basis = GrenadeMath.perpendicularBasis(baseDirection);
                // Only the first perpendicular axis is used for the offset.
                Vec3 desiredDirection = baseDirection
                        .m_82549_(basis[0].m_82490_(lateralVelocity / baseSpeed))
                        .m_82541_();
                // Each tick starts again from baseSpeed, so speed changes made after steering do
                // not build up.
                m_20256_(desiredDirection.m_82490_(baseSpeed));
            }
        }
        // Steering sets the velocity before the parent tick, so the parent moves with the steered
        // value in this same tick.
        super.m_8119_();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // The explosion and removal run only where f_46443_ is false, and the ServerLevel cast
        // relies on that same check.
        if (!m_9236_().f_46443_) { explode((ServerLevel) m_9236_()); m_146870_(); }
    }

    private void explode(ServerLevel serverLevel) {
        double x = m_20185_(); double y = m_20186_(); double z = m_20189_();
        if (particle != null) serverLevel.m_8767_(particle, x, y, z, 10, radius * 0.3, radius * 0.3, radius * 0.3, 0.02);
        // If the owner is missing or not living, owner is null and the filter below excludes
        // nobody.
        LivingEntity owner = m_19749_() instanceof LivingEntity le ? le : null;
        // The box is a cube, so its corners lie radius * sqrt(3) away, about 2.6 for radius 1.5.
        AABB area = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        for (LivingEntity target : serverLevel.m_6443_(LivingEntity.class, area, e -> e != owner)) {
            SpellMakerUtil.applyDamage(serverLevel, this, owner, target, damage, school, damageOverTime, dotDurationTicks, dotTickInterval);
        }
    }
}
