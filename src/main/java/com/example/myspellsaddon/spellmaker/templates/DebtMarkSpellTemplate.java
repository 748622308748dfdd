/*
 * Marks the living entity found nearest the caster and lets DebtMarkTracker build up a damage
 * figure for it over a window. When the window ends, it deals a payout derived from that figure.
 * cast starts tracking and schedules detonate after windowTicks through DelayedTaskScheduler.
 * detonate ends tracking, computes the clamped payout and applies it as damage of the configured
 * school. The scheduled lambda captures the target, its UUID and the ParamValues, and the payout
 * settings are read only when it fires.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DebtMarkTracker;
import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class DebtMarkSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "debt_mark"; }
    @Override public TemplateCategory category() { return TemplateCategory.TARGET_REQUIRED; }
    @Override public String displayName() { return "Debt Mark"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                // Common
                ParamDef.particleParam("markParticle",   "minecraft:soul", "Mark Particle"),
                ParamDef.particleParam("payoutParticle", "minecraft:flame", "Payout Burst Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                // Custom
                ParamDef.floatParam("maxRange", 14f, "Max Target Range"),
                ParamDef.intParam("windowTicks", 100, "Mark Duration (ticks)"),
                ParamDef.floatParam("payoutMultiplier", 0.5f, "Payout as % of Tracked Damage"),
                ParamDef.floatParam("minPayout", 2.0f, "Minimum Payout Even if Untouched"),
                ParamDef.floatParam("maxPayout", 40f, "Payout Cap")
        ));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v)) return;
        float maxRange = v.getFloat("maxRange", 14f);
        // Clamped to at least 1 before it becomes the scheduling delay for detonate.
        int windowTicks = Math.max(1, v.getInt("windowTicks", 100));
        ParticleOptions markParticle = SpellMakerUtil.resolveParticle(v.getResourceLocation("markParticle", "minecraft:soul"));

        LivingEntity target = SpellMakerUtil.findNearestLiving(level, caster.m_20182_(), maxRange, caster);
        if (target == null) return;

        // The UUID is taken now so that detonate can end tracking by id whatever state the entity
        // is in by then.
        UUID tid = target.m_20148_();
        DebtMarkTracker.startTracking(target);
        if (markParticle != null) {
            level.m_8767_(markParticle,
                    target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                    16, 0.3, 0.4, 0.3, 0.02);
        }

        // One detonation is scheduled per cast and nothing here cancels it.
        DelayedTaskScheduler.schedule(() -> detonate(level, caster, target, tid, v), windowTicks);
    }

    private void detonate(ServerLevel level, LivingEntity caster, LivingEntity target, UUID tid, ParamValues v) {
        // Tracking is stopped before the m_6084_ check, so a target failing that check still has
        // its entry cleared, and its tracked total is discarded.
        float tracked = DebtMarkTracker.stopTrackingAndGet(tid);
        if (!target.m_6084_()) return;
        String school = v.getString("school", "irons_spellbooks:evocation");
        float mult = v.getFloat("payoutMultiplier", 0.5f);
        float minPay = v.getFloat("minPayout", 2.0f);
        float maxPay = v.getFloat("maxPayout", 40f);
        ParticleOptions payoutParticle = SpellMakerUtil.resolveParticle(v.getResourceLocation("payoutParticle", "minecraft:flame"));
        // The payout is tracked * mult clamped to [minPay, maxPay]. Tracked 30 gives 15. Tracked 0
        // gives 0, which is raised to 2. Tracked 100 gives 50, which is cut to 40. The outer max
        // is applied last, so if minPay exceeds maxPay the minimum wins.
        float payout = Math.max(minPay, Math.min(maxPay, tracked * mult));

        if (payoutParticle != null) {
            level.m_8767_(payoutParticle,
                    target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_(),
                    30, 0.4, 0.5, 0.4, 0.04);
        }
        // The caster is passed in both source positions, together with the clamped payout and the
        // school read above.
        SpellMakerUtil.applyDamage(level, caster, caster, target, payout, school, false, 0, 0);
    }
}
