/*
 * Casts a spell that finds the nearest living entity within maxRange of the caster and drags it
 * toward the caster one tick at a time. cast resolves its parameters, then draws a particle line
 * and applies the optional hook-in damage once. It then starts harpoonTick, which schedules itself
 * through DelayedTaskScheduler with a one-tick delay and a counter that drops by one each step.
 * The pull ends when the counter runs out, when either entity fails m_6084_, or when the target is
 * within one unit of the caster.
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

/**
 * TARGET REQUIRED — pulls the nearest living entity toward the caster over
 * several ticks, optionally damaging it on hook-in.
 */
public class HarpoonSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "harpoon"; }
    @Override public TemplateCategory category() { return TemplateCategory.TARGET_REQUIRED; }
    @Override public String displayName() { return "Harpoon"; }

    @Override
    public List<ParamDef> params() {
        // Template parameters come first, and the shared spell-only parameters are appended after
        // them.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("maxRange", 12f, "Max Range"),
                ParamDef.floatParam("pullStrength", 0.9f, "Pull Strength"),
                ParamDef.intParam("pullTicks", 15, "Pull Duration (ticks)"),
                ParamDef.floatParam("damage", 0f, "Damage On Hook-In (0 = none)"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        float maxRange = values.getFloat("maxRange", 12f);
        double pullStrength = values.getFloat("pullStrength", 0.9f);
        // pullTicks below 1 is raised to 1, so a found target always gets at least one pull
        // attempt.
        int pullTicks = Math.max(1, values.getInt("pullTicks", 15));
        float damage = values.getFloat("damage", 0f);
        String school = values.getString("school", "irons_spellbooks:fire");
        net.minecraft.core.particles.ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:crit"));

        // The search is centred on the caster's m_20182_ position and is limited to maxRange.
        LivingEntity target = SpellMakerUtil.findNearestLiving(level, caster.m_20182_(), maxRange, caster);
        // If no target is in range, the cast ends with no particles, no damage and no pull.
        if (target == null) return;

        // A null particle skips only the visual; damage and pulling still happen.
        if (particle != null) {
            SpellMakerUtil.spawnParticleLine(level, particle, caster.m_20182_(), target.m_20182_(), 10);
        }
        // damage defaults to 0, so the hook-in hit is opt-in, and any value at or below 0 skips
        // it.
        if (damage > 0) {
            SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, values);
        }
        // The first pull step runs right away within the cast; later steps run through the
        // scheduler.
        harpoonTick(level, caster, target, pullStrength, pullTicks);
    }

    /**
     * Each call makes one pull step and then schedules the next with ticksRemaining - 1. With
     * pullTicks 15, the pull lasts at most 15 steps, one per tick.
     */
    private void harpoonTick(ServerLevel level, LivingEntity caster, LivingEntity target,
                             double pullStrength, int ticksRemaining) {
        // These checks repeat on every step because the scheduled lambda holds both entities and
        // runs later, when either may no longer pass m_6084_.
        if (ticksRemaining <= 0 || !target.m_6084_() || !caster.m_6084_()) return;
        Vec3 toCaster = caster.m_20182_().m_82546_(target.m_20182_());
        // The squared offset must exceed 1, meaning the target is more than one unit away. Once it
        // is closer, nothing is scheduled and the pull ends early.
        if (toCaster.m_82556_() > 1.0) {
            // The target's motion is set to the unit offset times pullStrength, so with 0.9 it
            // moves toward the caster at 0.9 per tick whatever the distance.
            target.m_20256_(toCaster.m_82541_().m_82490_(pullStrength));
            // The flag is raised on every step along with the motion change.
            target.f_19864_ = true;
            // The chain repeats through the scheduler rather than the call stack, so a long pull
            // does not make the stack any deeper.
            DelayedTaskScheduler.schedule(
                    () -> harpoonTick(level, caster, target, pullStrength, ticksRemaining - 1), 1);
        }
    }
}
