/*
 * Implements a target-required spell that takes the nearest living entity found within maxRange of
 * the caster and then steers it, one scheduled step at a time, toward a control point projected
 * from the caster. cast resolves the parameters, draws a 10-point particle line to the target and
 * starts controlTick. Each controlTick step reapplies the pull, optionally rotates the target,
 * draws a 6-point line and schedules itself again through DelayedTaskScheduler with the counter
 * lowered by one. The loop keeps no fields: its state lives only in the captured arguments, so
 * each cast runs its own chain.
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
import net.minecraft.world.phys.Vec3;

public class PuppeteerSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "puppeteer"; }
    @Override public TemplateCategory category() { return TemplateCategory.TARGET_REQUIRED; }
    @Override public String displayName() { return "Puppeteer"; }

    @Override
    public List<ParamDef> params() {
        // The entries are copied into an ArrayList because List.of gives a fixed list, and the
        // shared spellOnlyParams entries are appended after the template's own.
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.particleParam("hookParticle", "minecraft:crimson_spore", "Hook/Control Particle"),
                ParamDef.floatParam("maxRange", 12f, "Max Target Range"),
                ParamDef.intParam("controlDurationTicks", 60, "Control Duration (ticks)"),
                ParamDef.floatParam("pullStrength", 0.25f, "Forced Movement Strength Per Tick"),
                ParamDef.floatParam("controlPointDistance", 15f, "Distance Ahead of Caster's Look to Steer Toward"),
                ParamDef.boolParam("lockTargetYRot", true, "Force Target to Face Movement Direction")
        ));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        // When tryBoundSpellOverride returns true, none of the puppet logic runs.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v)) return;

        float maxRange = v.getFloat("maxRange", 12f);
        // Clamped to at least 1, so a zero or negative setting still gives one control step; with
        // the default 60, controlTick runs for remaining = 60 down to 1, which is 60 steps.
        int controlDuration = Math.max(1, v.getInt("controlDurationTicks", 60));

        ParticleOptions hook = SpellMakerUtil.resolveParticle(
                v.getResourceLocation("hookParticle", "minecraft:crimson_spore"));

        LivingEntity target = SpellMakerUtil.findNearestLiving(level, caster.m_20182_(),
                maxRange, caster);
        // If findNearestLiving yields null, the cast ends before any particles are drawn.
        if (target == null) return;

        if (hook != null) {
            SpellMakerUtil.spawnParticleLine(level, hook,
                    caster.m_146892_(), target.m_20182_(), 10);
        }
        controlTick(level, caster, target, v, controlDuration);
    }

    /** Re-entrant control loop — holds the target and drags them toward where
     *  the caster is pointing, then releases control when the timer ends. */
    private void controlTick(ServerLevel level, LivingEntity caster, LivingEntity target,
                              ParamValues v, int remaining) {
        // Ends the chain when the counter is spent or when m_6084_() is false for the caster or
        // the target; in either case nothing further is scheduled.
        if (remaining <= 0 || !caster.m_6084_() || !target.m_6084_()) return;

        // Parameters are read from v again on every step rather than being captured once in cast.
        float pullStrength        = v.getFloat("pullStrength", 0.25f);
        float controlPointDistance = v.getFloat("controlPointDistance", 15f);
        boolean lockYRot          = v.getBoolean("lockTargetYRot", true);
        ParticleOptions hook      = SpellMakerUtil.resolveParticle(
                v.getResourceLocation("hookParticle", "minecraft:crimson_spore"));

        // The control point is caster.m_146892_() plus m_20154_() scaled by controlPointDistance.
        // It is recomputed each step, so it follows the caster; with the default 15 it lies 15
        // units along that vector.
        Vec3 controlPoint = caster.m_146892_().m_82549_(
                caster.m_20154_().m_82490_(controlPointDistance));
        Vec3 toPoint = controlPoint.m_82546_(target.m_20182_());
        // Steering only happens when toPoint's m_82556_() exceeds 0.0001. Otherwise the target's
        // motion and facing are left alone for that step, but the loop still continues.
        if (toPoint.m_82556_() > 0.0001) {
            // Only the first and third components of pull replace the target's motion; the second
            // component of m_20184_() is kept as it is.
            Vec3 pull = toPoint.m_82541_().m_82490_(pullStrength);
            target.m_20334_(pull.f_82479_, target.m_20184_().f_82480_, pull.f_82481_);
            target.f_19864_ = true;
            target.f_19789_ = 0.0F;
            if (lockYRot) {
                // The angle is atan2(-first, third) in degrees. For example, toPoint components
                // (0, y, 1) give 0 and (-1, y, 0) give 90.
                float yRot = (float) Math.toDegrees(Math.atan2(-toPoint.f_82479_, toPoint.f_82481_));
                target.m_146922_(yRot);
                target.f_20883_ = yRot;
                target.f_20885_ = yRot;
            }
        }

        if (hook != null) {
            SpellMakerUtil.spawnParticleLine(level, hook,
                    caster.m_146892_(), target.m_20182_(), 6);
        }

        // Each step is a scheduled call with a delay argument of 1 rather than a direct recursive
        // call, so the stack does not grow. next is a final local so the lambda can capture it.
        final int next = remaining - 1;
        DelayedTaskScheduler.schedule(
                () -> controlTick(level, caster, target, v, next), 1);
    }
}
