/*
 * Implements the utility template with id "phase". It declares four tunable parameters plus the
 * shared spell-only ones. When cast, it applies two timed effects to the caster, built from the
 * duration and amplifier values, then emits a burst of the chosen particle at the caster. A
 * bound-spell override, when it applies, replaces all of this.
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

/**
 * Grants the caster brief resistance and speed, mimicking "phasing out".
 */
public class PhaseSpellTemplate implements SpellMakerTemplate {

	@Override
	public String id() {
		return "phase";
	}

	@Override
	public TemplateCategory category() {
		return TemplateCategory.UTILITY;
	}

	@Override
	public String displayName() {
		return "Phase";
	}

	@Override
	public List<ParamDef> params() {
		List<ParamDef> params = new ArrayList<>(List.of(
				ParamDef.particleParam("particle", "minecraft:portal", "Particle"),
				ParamDef.intParam("durationTicks", 40, "Duration (ticks)"),
				ParamDef.intParam("speedAmplifier", 1, "Speed Amplifier (potion level)"),
				ParamDef.intParam("resistanceAmplifier", 4, "Resistance Amplifier (4 = ~immune to normal damage)")
		));
		params.addAll(SpellMakerUtil.spellOnlyParams());
		return params;
	}

	@Override
	public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
		// When the shared override reports that it handled the cast, nothing below runs, so this
		// template applies no effects or particles.
		if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

		// The clamps keep the duration at least 1 and the amplifiers non-negative. Amplifiers are
		// zero-based, so the default speed value 1 is level II and the resistance value 4 is level
		// V.
		int durationTicks = Math.max(1, values.getInt("durationTicks", 40));
		int speedAmplifier = Math.max(0, values.getInt("speedAmplifier", 1));
		int resistanceAmplifier = Math.max(0, values.getInt("resistanceAmplifier", 4));

		ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:portal"));

		caster.m_7292_(new MobEffectInstance(MobEffects.f_19606_, durationTicks, resistanceAmplifier, false, true));
		caster.m_7292_(new MobEffectInstance(MobEffects.f_19596_, durationTicks, speedAmplifier, false, true));

		// A null particle only skips the burst, because both effects have already been applied.
		if (particle != null) {
			level.m_8767_(particle, caster.m_20185_(), caster.m_20186_() + 1.0D, caster.m_20189_(), 20, 0.3D, 0.5D, 0.3D, 0.05D);
		}
	}
}
