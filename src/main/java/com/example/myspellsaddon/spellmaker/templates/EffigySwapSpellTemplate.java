/*
 * Swaps the positions of the caster and the nearest living entity within range, keeps each one's
 * own facing, then can damage and disorient the target. cast reads every setting first and returns
 * with no effect when no target is found. Both entities' positions and rotations are captured
 * before either moves, because the caster moves first and the target must land where the caster
 * first stood. Particles mark both starting spots, and velocity and fall distance are cleared on
 * both so neither keeps momentum from before the swap.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class EffigySwapSpellTemplate implements SpellMakerTemplate {
    @Override
    public String id() {
        return "effigy_swap";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.TARGET_REQUIRED;
    }

    @Override
    public String displayName() {
        return "Effigy Swap";
    }

    @Override
    public List<ParamDef> params() {
        // Copied into an ArrayList because List.of is immutable and the addAll below would fail on
        // it.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:portal", "Swap Particle"),
                ParamDef.floatParam("maxRange", 10.0f, "Max Target Range"),
                ParamDef.floatParam("swapDamage", 0.0f, "Damage Dealt to Target on Swap"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.boolParam("disorientTarget", true, "Apply Disorient Effect to Swapped Target"),
                ParamDef.mobEffectParam("disorientEffect", "minecraft:nausea", "Disorient Effect"),
                ParamDef.intParam("disorientTicks", 60, "Disorient Duration (ticks)"),
                ParamDef.intParam("disorientAmplifier", 0, "Disorient Amplifier")));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values))
            return;
        float maxRange = values.getFloat("maxRange", 10.0f);
        float swapDamage = values.getFloat("swapDamage", 0.0f);
        String school = values.getString("school", "irons_spellbooks:evocation");
        boolean disorientTarget = values.getBoolean("disorientTarget", true);
        // Negative values clamp to 0; a duration of 0 then skips the effect at the check further
        // down.
        int disorientTicks = Math.max(0, values.getInt("disorientTicks", 60));
        int disorientAmplifier = Math.max(0, values.getInt("disorientAmplifier", 0));
        MobEffect disorientEffect = SpellMakerUtil.resolveMobEffect(
                values.getResourceLocation("disorientEffect", "minecraft:nausea"));
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:portal"));

        LivingEntity target = SpellMakerUtil.findNearestLiving(level, caster.m_20182_(), maxRange, caster);
        // With no target, there are no particles, no teleport, no damage and no effect.
        if (target == null)
            return;

        Vec3 casterPos = caster.m_20182_();
        Vec3 targetPos = target.m_20182_();
        // Rotations are read before the teleports and written back after them, so each entity
        // faces the way it did before moving.
        float casterYRot = caster.m_146908_();
        float casterXRot = caster.m_146909_();
        float targetYRot = target.m_146908_();
        float targetXRot = target.m_146909_();

        spawnSwapParticles(level, particle, casterPos, caster.m_20206_());
        spawnSwapParticles(level, particle, targetPos, target.m_20206_());

        // Uses the targetPos and casterPos captured above; reading the caster's position after
        // this move would send the target back onto its own spot.
        caster.m_6021_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);
        caster.m_146922_(casterYRot);
        caster.m_146926_(casterXRot);
        target.m_6021_(casterPos.f_82479_, casterPos.f_82480_, casterPos.f_82481_);
        target.m_146922_(targetYRot);
        target.m_146926_(targetXRot);

        caster.m_20256_(Vec3.f_82478_);
        target.m_20256_(Vec3.f_82478_);
        caster.f_19789_ = 0.0f;
        target.f_19789_ = 0.0f;

        // swapDamage defaults to 0, so the swap deals no damage unless that setting is raised.
        if (swapDamage > 0.0f) {
            SpellMakerUtil.applyDamage(level, caster, caster, target, swapDamage, school, false, 0, 0);
        }
        if (disorientTarget && disorientTicks > 0 && disorientEffect != null) {
            // Not ambient, and its particles are shown.
            target.m_7292_(new MobEffectInstance(disorientEffect, disorientTicks, disorientAmplifier,
                    false, true));
        }
    }

    private void spawnSwapParticles(ServerLevel level, ParticleOptions particle, Vec3 pos, double height) {
        if (particle == null)
            return;
        // Spawns 24 particles at half the entity's height, spread 0.3 horizontally and 0.4
        // vertically, at speed 0.03; a particle that failed to resolve is null and is skipped.
        level.m_8767_(particle, pos.f_82479_, pos.f_82480_ + height * 0.5, pos.f_82481_, 24, 0.3, 0.4, 0.3, 0.03);
    }
}
