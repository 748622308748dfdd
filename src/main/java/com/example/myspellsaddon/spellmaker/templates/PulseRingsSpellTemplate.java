/*
 * Implements the pulse-rings template. Cast fixes the centre at the caster's position and starts
 * firePulse, which draws a particle ring, damages living entities within the current radius, and
 * reschedules itself after the interval until pulseCount pulses have fired. Each pulse re-reads
 * its radius, damage and particle values. The chain stops early when the caster fails its m_6084_
 * check.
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
import net.minecraft.world.phys.Vec3;

/**
 * Expands AoE rings outward from the caster at configurable intervals.
 */
public class PulseRingsSpellTemplate implements SpellMakerTemplate {

	@Override
	public String id() {
		return "pulse_rings";
	}

	@Override
	public TemplateCategory category() {
		return TemplateCategory.UNIQUE;
	}

	@Override
	public String displayName() {
		return "Pulse Rings";
	}

	@Override
	public List<ParamDef> params() {
		List<ParamDef> params = new ArrayList<>(List.of(
				ParamDef.particleParam("particle", "minecraft:cloud", "Pulse Particle"),
				ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
				ParamDef.intParam("pulseCount", 4, "Number of Pulses"),
				ParamDef.floatParam("baseRadius", 3.0F, "Radius of First Pulse"),
				ParamDef.floatParam("radiusStep", 3.0F, "Radius Increase Per Pulse"),
				ParamDef.intParam("pulseIntervalTicks", 8, "Ticks Between Pulses"),
				ParamDef.floatParam("damagePerPulse", 5.0F, "Damage Per Pulse")
		));
		params.addAll(SpellMakerUtil.spellOnlyParams());
		return params;
	}

	@Override
	public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
		if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

		Vec3 center = caster.m_20182_();
		// There is at least one pulse, and the interval is at least 1, so rescheduling never uses
		// a zero delay.
		int pulseCount = Math.max(1, values.getInt("pulseCount", 4));
		int pulseIntervalTicks = Math.max(1, values.getInt("pulseIntervalTicks", 8));

		firePulse(level, caster, values, center, 0, pulseCount, pulseIntervalTicks);
	}

	private void firePulse(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 center, int pulseIndex, int pulseCount, int pulseIntervalTicks) {
		// Stops the chain. The call scheduled after the final pulse reaches this point with
		// pulseIndex equal to pulseCount and returns without effect.
		if (!caster.m_6084_() || pulseIndex >= pulseCount) return;

		float baseRadius = values.getFloat("baseRadius", 3.0F);
		float radiusStep = values.getFloat("radiusStep", 3.0F);
		float damagePerPulse = values.getFloat("damagePerPulse", 5.0F);
		String school = values.getString("school", "irons_spellbooks:evocation");
		ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:cloud"));

		// The radius grows linearly with the pulse index: the defaults 3 and 3 give 3, 6, 9 and 12
		// for four pulses.
		float pulseRadius = baseRadius + radiusStep * pulseIndex;

		// Draw ring of particles just above the cast position.
		if (particle != null) {
			// Uses roughly four samples per block of radius, never fewer than 8: radius 3 gives 12
			// points, and radius 1.5 gives 8.
			int samples = Math.max(8, (int) (pulseRadius * 4.0F));
			for (int i = 0; i < samples; i++) {
				double theta = Math.PI * 2.0D * i / samples;
				Vec3 point = center.m_82520_(Math.cos(theta) * pulseRadius, 0.0D, Math.sin(theta) * pulseRadius);
				level.m_8767_(particle, point.f_82479_, point.f_82480_ + 0.1D, point.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
			}
		}

		// The cube only narrows the query. The distance check below trims it to a sphere of
		// pulseRadius around the fixed centre, so a target at a corner of the cube is skipped.
		AABB bounds = new AABB(
				center.f_82479_ - pulseRadius, center.f_82480_ - pulseRadius, center.f_82481_ - pulseRadius,
				center.f_82479_ + pulseRadius, center.f_82480_ + pulseRadius, center.f_82481_ + pulseRadius
		);

		for (LivingEntity target : level.m_6443_(LivingEntity.class, bounds, e -> e != caster && e.m_6084_())) {
			if (target.m_20182_().m_82554_(center) <= pulseRadius) {
				SpellMakerUtil.applyDamage(level, caster, caster, target, damagePerPulse, school, false, 0, 0);
			}
		}

		// Later pulses reuse the cast-time centre even if the caster has moved.
		DelayedTaskScheduler.schedule(
				() -> firePulse(level, caster, values, center, pulseIndex + 1, pulseCount, pulseIntervalTicks),
				pulseIntervalTicks
		);
	}
}
