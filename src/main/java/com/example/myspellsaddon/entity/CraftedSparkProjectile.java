package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Bouncing spark with a brutally simple bounce algorithm:
 * on block impact, reflect the velocity across the hit normal (standard
 * mirror bounce), multiply by a small restitution to bleed energy, and
 * add a tiny random jitter so consecutive bounces don't retrace the
 * same path exactly. Damage is applied once to each living entity other
 * than the owner that it touches. It despawns after more than
 * {@code maxBounces} bounces, with a {@code lifetimeTicks} cutoff as a
 * safety net so a trapped spark doesn't bounce forever.
 *
 * Params:
 *   [common]  mainVisual, mainVisualScale
 *   [core]    damage, maxBounces, lifetimeTicks, jitter
 *   [visual]  particle, school
 *   [optional] damageOverTime, dotDurationTicks, dotTickInterval
 */
public class CraftedSparkProjectile extends CraftedVisualProjectile {

    private static final float BOUNCE_RESTITUTION = 0.92f;

    protected Item visualItem;
    protected float damage = 6f;
    protected ParticleOptions particle;
    protected String school = "irons_spellbooks:lightning";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;
    protected int maxBounces = 6;
    protected int lifetimeTicks = 100;
    protected float jitter = 0.15f;

    private int bounceCount = 0;
    private int ticksAlive = 0;
    // Track entities already hit this flight so a single spark doesn't
    // hammer the same target every bounce.
    private final Set<Integer> hitEntityIds = new HashSet<>();

    public CraftedSparkProjectile(EntityType<? extends ThrowableItemProjectile> t, Level l) { super(t, l); }
    public CraftedSparkProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_SPARK.get(), shooter, level);
    }

    public void configure(ParamValues values) {
        this.damage = values.getFloat("damage", 6f);
        this.maxBounces = Math.max(0, values.getInt("maxBounces", 6));
        this.lifetimeTicks = Math.max(1, values.getInt("lifetimeTicks", 100));
        this.jitter = values.getFloat("jitter", 0.15f);

        this.visualItem = SpellMakerUtil.resolveItem(values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, values.getFloat("mainVisualScale", 1f));

        this.particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:electric_spark"), this.visualItem);
        this.school = values.getString("school", "irons_spellbooks:lightning");
        this.damageOverTime = values.getBoolean("damageOverTime", false);
        this.dotDurationTicks = values.getInt("dotDurationTicks", 60);
        this.dotTickInterval = values.getInt("dotTickInterval", 10);
    }

    @Override protected Item m_7881_() { return Items.f_42452_; }

    @Override protected float m_7139_() { return 0f; } // no gravity

    @Override
    public void m_8119_() {
        super.m_8119_(); // still drive the actual motion
        if (m_9236_().f_46443_) return;
        ticksAlive++;
        if (particle != null && (ticksAlive % 2) == 0) {
            ((ServerLevel) m_9236_()).m_8767_(particle,
                    m_20185_(), m_20186_(), m_20189_(), 1, 0, 0, 0, 0);
        }
        if (ticksAlive >= lifetimeTicks) {
            m_146870_();
        }
    }

    @Override
    protected void m_8060_(BlockHitResult r) {
        super.m_8060_(r);
        if (m_9236_().f_46443_) return;
        bounceCount++;
        if (bounceCount > maxBounces) {
            m_146870_();
            return;
        }
        Direction face = r.m_82434_();
        Vec3 n = Vec3.m_82528_(face.m_122436_());
        Vec3 v = m_20184_();
        double dot = v.m_82526_(n);
        Vec3 reflected = v.m_82546_(n.m_82490_(2 * dot)).m_82490_(BOUNCE_RESTITUTION);
        reflected = reflected.m_82520_(
                (this.f_19796_.m_188500_() - 0.5) * 2 * jitter,
                (this.f_19796_.m_188500_() - 0.5) * 2 * jitter,
                (this.f_19796_.m_188500_() - 0.5) * 2 * jitter);
        m_20256_(reflected);
        // Push the spark slightly off the surface so it doesn't instantly
        // re-hit the same block on the next tick.
        m_6034_(m_20185_() + n.f_82479_ * 0.05, m_20186_() + n.f_82480_ * 0.05,
                m_20189_() + n.f_82481_ * 0.05);
    }

    @Override
    protected void m_5790_(EntityHitResult r) {
        super.m_5790_(r);
        if (m_9236_().f_46443_) return;
        if (!(r.m_82443_() instanceof LivingEntity target)) return;
        if (hitEntityIds.contains(target.m_19879_())) return;
        LivingEntity owner = (m_19749_() instanceof LivingEntity le) ? le : null;
        if (target == owner) return;
        hitEntityIds.add(target.m_19879_());
        SpellMakerUtil.applyDamage((ServerLevel) m_9236_(), this, owner, target, damage,
                school, damageOverTime, dotDurationTicks, dotTickInterval);
    }
}
