/*
 * Flies as an ordinary visual projectile and, on the server, drops particles every other tick
 * until its rise time runs out. It then spawns a ring of star bolts at its current spot and
 * removes itself. configure must run first: it stores the parameters that the bolts reuse, and
 * without them the projectile vanishes with no bolts.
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

/**
 * Projectile for the "Starfall" composition. Behaves like a normal visual
 * projectile for {@code riseDurationTicks}, then fires a ring of
 * {@link CraftedStarBolt}s outward from its current position and discards.
 */
public class CraftedStarfallProjectile extends CraftedVisualProjectile {

    protected Item            visualItem;
    protected ParticleOptions riseParticle;
    protected float           riseSpeed      = 0.4f;
    protected int             riseDurationTicks = 15;

    /**
     * Passed on to every bolt, so the bolts share this cast's settings; splitIntoStar spawns
     * nothing while this is null.
     */
    protected ParamValues values;

    /**
     * Counted only on the server, because the tick returns early on the client before the
     * increment.
     */
    private int ticksAlive = 0;

    public CraftedStarfallProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedStarfallProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_STARFALL.get(), shooter, level);
    }

    public void configure(ParamValues values) {
        this.values           = values;
        this.visualItem       = SpellMakerUtil.resolveItem(values.getResourceLocation("mainVisual", "minecraft:snowball"));
        SpellMakerUtil.applyVisual(this, this.visualItem, values.getFloat("mainVisualScale", 1.0f));
        this.riseParticle     = SpellMakerUtil.resolveParticle(
            values.getResourceLocation("riseParticle", "minecraft:crit"), this.visualItem);
        this.riseSpeed        = values.getFloat("riseSpeed", 0.4f);
        // A zero or negative setting becomes 1, so the split happens on the first server tick.
        this.riseDurationTicks = Math.max(1, values.getInt("riseDurationTicks", 15));
    }

    @Override protected Item  m_7881_() { return Items.f_42452_; }
    @Override protected float m_7139_() { return 0.0F; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) return;

        ServerLevel serverLevel = (ServerLevel) this.m_9236_();
        ticksAlive++;

        // The count is 1 on the first tick, so particles appear on ticks 2, 4, 6 and so on.
        if (riseParticle != null && ticksAlive % 2 == 0) {
            serverLevel.m_8767_(riseParticle,
                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                3, 0.05, 0.05, 0.05, 0.01);
        }

        if (ticksAlive >= riseDurationTicks) {
            splitIntoStar(serverLevel);
            // The projectile is discarded even when splitIntoStar returned early without spawning
            // bolts.
            this.m_146870_();
        }
    }

    private void splitIntoStar(ServerLevel level) {
        LivingEntity owner = (this.m_19749_() instanceof LivingEntity le) ? le : null;
        if (owner == null || values == null) return;

        // At least two points are used, so the angle step is never more than a half turn.
        int points          = Math.max(2, values.getInt("starPoints", 5));
        float outerRadius   = values.getFloat("starOuterRadius", 4f);
        float innerRadius   = values.getFloat("starInnerRadius", 1.8f);
        boolean alternate   = values.getBoolean("alternateRadii", true);
        float outSpeed      = values.getFloat("boltOutwardSpeed", 0.5f);
        float fallSpeed     = values.getFloat("boltFallSpeed", 0.1f);

        // star bolts fan out from their position at rise's end.
        // Bolts are spaced evenly around one random base angle; inner points
        // move outward slower in proportion to their radius, and every bolt
        // sinks at boltFallSpeed.

        double baseAngle = Math.toRadians(this.f_19796_.m_188501_() * 360f);
        // With 5 points, the step is 72 degrees, starting from the random base angle.
        double angleStep = (2.0 * Math.PI) / points;

        for (int i = 0; i < points; i++) {
            double angle = baseAngle + angleStep * i;
            // Even indices get the outer radius. With an odd count such as 5, indices 4 and 0 are
            // both outer and sit next to each other across the wrap.
            boolean isOuter = !alternate || (i % 2 == 0);
            float pointRadius = isOuter ? outerRadius : innerRadius;

            double dirX = Math.cos(angle);
            double dirZ = Math.sin(angle);

            CraftedStarBolt bolt = new CraftedStarBolt(level, owner);
            bolt.configure(values);
            bolt.setModelId(this.getModelId());
            bolt.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());

            // Inner points move at the share of their radius to the outer one: 1.8 / 4 = 0.45, so
            // 0.5 × 0.45 = 0.225 blocks per tick. The floor of 0.01 stops a division by zero.
            double reach = pointRadius / Math.max(outerRadius, 0.01f);
            bolt.m_20334_(
                dirX * outSpeed * reach,
                -fallSpeed,
                dirZ * outSpeed * reach
            );
            level.m_7967_(bolt);
        }
    }
}
