/*
 * Implements a channelled spell in which cast() starts a chain of per-tick calls. Each call takes
 * a slice of the caster's health, never going below a floor of 1, and adds it to a running total.
 * When the channel reaches its full length, or no health is left above the floor, release() turns
 * that total into a larger radius and a damage multiplier, hits entities in a cube around the
 * caster, and heals the caster by a share of the damage assigned. Each later tick is deferred
 * through the task scheduler with a delay of 1. If the caster fails the check at the top of a
 * tick, the chain stops without releasing.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

/**
 * Blood Sacrament: channels for a set duration, draining ("reserving") a
 * share of the caster's own Life each tick down to a floor of 1 HP, then
 * releases an area burst whose damage and radius grow with the total Life
 * reserved. A share of the damage dealt is leeched back as healing.
 */
public class BloodSacramentSpellTemplate implements SpellMakerTemplate {
    /**
     * Health the drain always leaves behind; the headroom available each tick is current health
     * minus this value.
     */
    private static final float MIN_HEALTH_FLOOR = 1.0f;

    @Override
    public String id() {
        return "blood_sacrament";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UTILITY;
    }

    @Override
    public String displayName() {
        return "Blood Sacrament";
    }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:soul", "Channel Particle"),
                ParamDef.particleParam("burstParticle", "minecraft:sweep_attack", "Release Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:blood", "School"),
                ParamDef.floatParam("minDamage", 21f, "Min Damage"),
                ParamDef.floatParam("maxDamage", 32f, "Max Damage"),
                ParamDef.floatParam("baseRadius", 2f, "Base Radius"),
                ParamDef.intParam("channelDurationTicks", 60, "Channel Duration (ticks)"),
                ParamDef.floatParam("reservePercentPerTick", 0.5f, "Life Reserved Per Tick (% of max health)"),
                ParamDef.floatParam("leechPercent", 0.02f, "Life Leeched As Damage Dealt (0-1)"),
                ParamDef.floatParam("moreDamagePer10Reserved", 0.8f, "More Hit Damage Per 10 Life Reserved"),
                ParamDef.floatParam("moreAilmentDamagePer10Reserved", 0.4f, "More DoT Damage Per 10 Life Reserved"),
                ParamDef.floatParam("radiusPerPercentReserved", 0.03f, "Radius (m) Per 1% Life Reserved"),
                ParamDef.boolParam("damageOverTime", false, "Deal As Damage Over Time (uses Ailment scaling)"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) {
            return;
        }

        // Clamped to at least 1 so that a zero or negative duration still runs one tick and
        // releases, and so the growth ratio never divides by zero.
        int channelDurationTicks = Math.max(1, values.getInt("channelDurationTicks", 60));
        float reservePercentPerTick = values.getFloat("reservePercentPerTick", 0.5f);
        ParticleOptions channelParticle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:soul"));

        // The first tick runs synchronously, so the first drain happens during the cast call
        // itself.
        channelTick(level, caster, values, 0, 0f, channelDurationTicks, reservePercentPerTick, channelParticle);
    }

    /**
     * All channel state travels in the arguments of each rescheduled call, so separate casts share
     * nothing.
     */
    private void channelTick(ServerLevel level, LivingEntity caster, ParamValues values, int elapsedTicks, float totalReserved, int channelDurationTicks, float reservePercentPerTick, ParticleOptions channelParticle) {
        if (!caster.m_6084_()) {
            return;
        }

        float maxHealth = caster.m_21233_();
        // The parameter is a percentage, hence the division by 100. With 20 max health and the
        // default 0.5, each tick takes 0.1, so a full 60-tick channel reserves 6.
        float reserveThisTick = maxHealth * (reservePercentPerTick / 100f);
        // Never let the reservation itself kill the caster below the
        // floor -- if there isn't enough headroom left for a full
        // tick's worth, take only what's actually available.
        float available = Math.max(0f, caster.m_21223_() - MIN_HEALTH_FLOOR);
        float actualReserve = Math.min(reserveThisTick, available);
        if (actualReserve > 0f) {
            caster.m_21153_(caster.m_21223_() - actualReserve);
            caster.f_19864_ = true;
        }
        float newTotal = totalReserved + actualReserve;

        if (channelParticle != null) {
            // A small burst each tick whose spread grows as the channel
            // progresses.
            double growth = Math.min(1.0, (elapsedTicks + 1) / (double) channelDurationTicks);
            // For example, the first of 60 ticks gives growth 1/60 and a ring radius of about
            // 0.525, while the last gives growth 1 and a radius of 2.0; the horizontal spread is
            // 0.4 of that radius.
            double ringRadius = 0.5 + growth * 1.5;
            level.m_8767_(
                    channelParticle,
                    caster.m_20185_(), caster.m_20186_() + 0.1, caster.m_20189_(),
                    4,
                    ringRadius * 0.4, 0.05, ringRadius * 0.4,
                    0.0
            );
        }

        int nextElapsed = elapsedTicks + 1;
        // Ends the channel early once the floor blocks any drain, but only when a drain was due. A
        // zero or negative percentage never starves, so the channel then runs its full length.
        boolean starvedOut = actualReserve <= 0f && reserveThisTick > 0f;
        // The tick just finished counts toward the duration, so a 60-tick channel runs exactly 60
        // drains, and the last one calls release() directly instead of scheduling another tick.
        if (nextElapsed < channelDurationTicks && !starvedOut) {
            DelayedTaskScheduler.schedule(
                    () -> channelTick(level, caster, values, nextElapsed, newTotal, channelDurationTicks, reservePercentPerTick, channelParticle),
                    1
            );
        } else {
            release(level, caster, values, newTotal);
        }
    }

    private void release(ServerLevel level, LivingEntity caster, ParamValues values, float totalReserved) {
        float minDamage = values.getFloat("minDamage", 21f);
        float maxDamage = values.getFloat("maxDamage", 32f);
        float baseRadius = values.getFloat("baseRadius", 2f);
        float leechPercent = values.getFloat("leechPercent", 0.02f);
        float moreHitPer10 = values.getFloat("moreDamagePer10Reserved", 0.8f);
        float moreAilmentPer10 = values.getFloat("moreAilmentDamagePer10Reserved", 0.4f);
        float radiusPerPercent = values.getFloat("radiusPerPercentReserved", 0.03f);
        String school = values.getString("school", "irons_spellbooks:blood");
        boolean asDot = values.getBoolean("damageOverTime", false);
        int dotDurationTicks = values.getInt("dotDurationTicks", 60);
        int dotTickInterval = values.getInt("dotTickInterval", 10);
        ParticleOptions burstParticle = SpellMakerUtil.resolveParticle(values.getResourceLocation("burstParticle", "minecraft:sweep_attack"));

        float maxHealth = caster.m_21233_();
        // Guarded so that a zero max health yields 0 rather than a division by zero. For example,
        // 6 reserved out of 20 is 30%, which adds 0.9 to the default radius of 2, giving 2.9.
        float percentReserved = maxHealth > 0 ? (totalReserved / maxHealth) * 100f : 0f;
        float radius = baseRadius + radiusPerPercent * percentReserved;

        // A uniform roll between min and max damage, drawn once so every target takes the same
        // amount.
        float baseDamage = minDamage + level.f_46441_.m_188501_() * (maxDamage - minDamage);
        // Uses the absolute amount reserved, not the percentage. For example, 6 reserved gives 1 +
        // 0.8 * 0.6 = 1.48 for hits, or 1 + 0.4 * 0.6 = 1.24 when dealt as damage over time.
        float moreMultiplier = 1f + (asDot ? moreAilmentPer10 : moreHitPer10) * (totalReserved / 10f);
        float finalDamage = baseDamage * moreMultiplier;

        if (burstParticle != null) {
            level.m_8767_(
                    burstParticle,
                    caster.m_20185_(), caster.m_20186_() + 0.2, caster.m_20189_(),
                    30,
                    radius * 0.4, 0.3, radius * 0.4,
                    0.05
            );
        }

        // The area is a cube rather than a sphere, so entities in its corners, beyond the radius,
        // are still hit.
        AABB area = new AABB(
                caster.m_20185_() - radius, caster.m_20186_() - radius, caster.m_20189_() - radius,
                caster.m_20185_() + radius, caster.m_20186_() + radius, caster.m_20189_() + radius
        );
        List<LivingEntity> targets = level.m_6443_(
                LivingEntity.class,
                area,
                e -> e != caster && e.m_6084_()
        );

        float totalDealt = 0f;
        for (LivingEntity target : targets) {
            SpellMakerUtil.applyDamage(level, caster, caster, target, finalDamage, school, asDot, dotDurationTicks, dotTickInterval);
            // Adds the planned amount for each target, so the leech below follows the damage
            // assigned, whatever each target actually takes.
            totalDealt += finalDamage;
        }

        // For example, three targets at 40 each total 120, and the default 0.02 heals the caster
        // for 2.4.
        if (totalDealt > 0f && leechPercent > 0f) {
            caster.m_5634_(totalDealt * leechPercent);
        }
    }
}
