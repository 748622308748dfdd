/*
 * Casts a spell that finds the nearest living entity within maxRange of the caster, emits
 * particles on it, and scales three of its attributes with total-multiply modifiers under fixed
 * UUIDs. A delayed task later removes those modifiers. A successful bound-spell override replaces
 * this whole effect.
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
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

/**
 * Transforms the nearest living entity, reducing its combat power by scaling down attributes.
 */
public class PolymorphSpellTemplate implements SpellMakerTemplate {

	/**
	 * Fixed IDs let a recast find and replace its own modifier on each attribute instead of adding
	 * a second one.
	 */
	private static final UUID HEALTH_MOD_ID = UUID.fromString("1a2b3c4d-5e6f-4a1b-8c2d-3e4f5a6b7c8d");
	private static final UUID SPEED_MOD_ID = UUID.fromString("2b3c4d5e-6f70-4b2c-9d3e-4f5a6b7c8d9e");
	private static final UUID DAMAGE_MOD_ID = UUID.fromString("3c4d5e6f-7081-4c3d-ae4f-5a6b7c8d9eaf");

	/** Latest polymorph per target, so an earlier cast's timer leaves a recast's modifiers in place. */
	private static final Map<LivingEntity, Object> ACTIVE_POLYMORPHS = new WeakHashMap<>();

	@Override
	public String id() {
		return "polymorph";
	}

	@Override
	public TemplateCategory category() {
		return TemplateCategory.TARGET_REQUIRED;
	}

	@Override
	public String displayName() {
		return "Polymorph";
	}

	@Override
	public List<ParamDef> params() {
		// Copied into an ArrayList because List.of is immutable and the spell-only params are
		// appended next.
		List<ParamDef> params = new ArrayList<>(List.of(
				ParamDef.particleParam("particle", "minecraft:witch", "Particle"),
				ParamDef.floatParam("maxRange", 12.0F, "Max Target Range"),
				ParamDef.intParam("durationTicks", 200, "Duration (ticks)"),
				ParamDef.floatParam("healthMultiplier", 0.6F, "Max Health Multiplier"),
				ParamDef.floatParam("speedMultiplier", 0.7F, "Speed Multiplier"),
				ParamDef.floatParam("damageMultiplier", 0.5F, "Attack Damage Multiplier")
		));
		params.addAll(SpellMakerUtil.spellOnlyParams());
		return params;
	}

	@Override
	public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
		if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

		float maxRange = values.getFloat("maxRange", 12.0F);
		// Clamped to at least 1 tick, so zero or negative values still schedule removal on the
		// next tick.
		int durationTicks = Math.max(1, values.getInt("durationTicks", 200));
		float healthMultiplier = values.getFloat("healthMultiplier", 0.6F);
		float speedMultiplier = values.getFloat("speedMultiplier", 0.7F);
		float damageMultiplier = values.getFloat("damageMultiplier", 0.5F);

		ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:witch"));

		LivingEntity target = SpellMakerUtil.findNearestLiving(level, caster.m_20182_(), maxRange, caster);
		// With no target in range nothing happens: no particles, no modifiers, no scheduled task.
		if (target == null) return;

		// An unresolvable particle id only skips the visual; the attribute changes still apply.
		if (particle != null) {
			level.m_8767_(particle, target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5D, target.m_20189_(), 20, 0.3D, 0.5D, 0.3D, 0.02D);
		}

		applyMultiplier(target, Attributes.f_22276_, HEALTH_MOD_ID, healthMultiplier);
		applyMultiplier(target, Attributes.f_22279_, SPEED_MOD_ID, speedMultiplier);
		applyMultiplier(target, Attributes.f_22281_, DAMAGE_MOD_ID, damageMultiplier);

		// Clamp current health to new max so it does not exceed the reduced cap.
		target.m_21153_(Math.min(target.m_21223_(), target.m_21233_()));

		// Each cast stores a fresh token, and a recast overwrites it. Example: a 200-tick cast at
		// tick 0 and a recast at tick 100; the first timer fires at 200, sees a different token
		// and returns, and the second removes the modifiers at 300.
		Object token = new Object();
		ACTIVE_POLYMORPHS.put(target, token);
		DelayedTaskScheduler.schedule(() -> {
			if (ACTIVE_POLYMORPHS.get(target) != token) return;
			ACTIVE_POLYMORPHS.remove(target);
			removeModifier(target, Attributes.f_22276_, HEALTH_MOD_ID);
			removeModifier(target, Attributes.f_22279_, SPEED_MOD_ID);
			removeModifier(target, Attributes.f_22281_, DAMAGE_MOD_ID);
		}, durationTicks);
	}

	/**
	 * Any modifier with this id is removed first, so values never stack and a multiplier of 1.0
	 * simply restores the base. MULTIPLY_TOTAL with amount multiplier minus 1 scales the final
	 * value by the multiplier: 0.6 gives -0.4, turning 20 into 12. An entity lacking the attribute
	 * is left untouched.
	 */
	private void applyMultiplier(LivingEntity entity, Attribute attribute, UUID id, float multiplier) {
		AttributeInstance instance = entity.m_21051_(attribute);
		if (instance == null) return;

		instance.m_22120_(id);
		if (multiplier == 1.0F) {
			return;
		}

		instance.m_22118_(new AttributeModifier(
				id,
				"myspellsaddon:polymorph",
				multiplier - 1.0D,
				AttributeModifier.Operation.MULTIPLY_TOTAL
		));
	}

	/**
	 * Removal is by id alone, so it is harmless when no modifier is present.
	 */
	private void removeModifier(LivingEntity entity, Attribute attribute, UUID id) {
		AttributeInstance instance = entity.m_21051_(attribute);
		if (instance != null) {
			instance.m_22120_(id);
		}
	}
}
