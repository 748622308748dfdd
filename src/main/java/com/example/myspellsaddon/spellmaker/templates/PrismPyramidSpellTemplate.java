/*
 * Builds a pyramid of particle beams running from a ring of points around the caster's cast
 * position to an apex straight above. It then drives the pyramid as a self-rescheduling loop: cast
 * computes the fixed geometry once, tick redraws the beams and periodically damages living
 * entities inside, and when the duration is reached an optional collapse hits everything near the
 * apex. The geometry is fixed at cast time, while parameter values are read again on each step.
 * The loop ends early, with no collapse, once the caster fails its m_6084_ check.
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
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Constructs a pyramid of beams running from a ring around the caster up to a single apex,
 * persisting for a duration window during which beam contact and standing inside deal damage.
 */
public class PrismPyramidSpellTemplate implements SpellMakerTemplate {

	@Override
	public String id() {
		return "prism_pyramid";
	}

	@Override
	public TemplateCategory category() {
		return TemplateCategory.UNIQUE;
	}

	@Override
	public String displayName() {
		return "Prism Pyramid";
	}

	@Override
	public List<ParamDef> params() {
		List<ParamDef> params = new ArrayList<>(List.of(
				ParamDef.itemParam("mainVisual", "minecraft:blaze_rod", "Visual"),
				ParamDef.particleParam("beamParticle", "minecraft:flame", "Beam Particle"),
				ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
				ParamDef.intParam("beamCount", 14, "Number of Beams (ring density)"),
				ParamDef.floatParam("baseRadius", 5.0F, "Base Ring Radius"),
				ParamDef.floatParam("apexHeight", 10.0F, "Apex Height Above Base"),
				ParamDef.intParam("pyramidDurationTicks", 100, "How Long Pyramid Persists (ticks)"),
				ParamDef.floatParam("beamTouchDamage", 5.0F, "Instant Damage on Beam Contact"),
				ParamDef.floatParam("interiorTickDamage", 1.5F, "Damage for Standing Inside Pyramid"),
				ParamDef.intParam("interiorTickInterval", 10, "Interior Damage Tick Rate"),
				ParamDef.floatParam("beamHitboxThickness", 0.3F, "Beam Collision Thickness"),
				ParamDef.boolParam("collapseOnExpire", true, "Pyramid Implodes to Apex on Expiry"),
				ParamDef.floatParam("collapseDamage", 8.0F, "Damage on Final Implosion"),
				ParamDef.floatParam("collapseRadius", 4.0F, "Implosion AoE Radius")
		));
		params.addAll(SpellMakerUtil.spellOnlyParams());
		return params;
	}

	@Override
	public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
		if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

		// Beam count is at least 3 and apexHeight at least 0.5, which also keeps the height
		// fraction in applyZoneDamage from dividing by zero. baseRadius is used unclamped.
		int beamCount = Math.max(3, values.getInt("beamCount", 14));
		float baseRadius = values.getFloat("baseRadius", 5.0F);
		float apexHeight = Math.max(0.5F, values.getFloat("apexHeight", 10.0F));
		int durationTicks = Math.max(1, values.getInt("pyramidDurationTicks", 100));

		Vec3 basePos = caster.m_20182_();
		Vec3 apex = basePos.m_82520_(0.0D, apexHeight, 0.0D);

		List<Vec3> beamBases = new ArrayList<>(beamCount);
		for (int i = 0; i < beamCount; i++) {
			// Beam bases are evenly spaced on the ring, all at the base height. With 14 beams,
			// each step is 2π/14 radians, about 25.7 degrees.
			double angle = (Math.PI * 2.0D / beamCount) * i;
			beamBases.add(new Vec3(
					basePos.f_82479_ + Math.cos(angle) * baseRadius,
					basePos.f_82480_,
					basePos.f_82481_ + Math.sin(angle) * baseRadius
			));
		}

		// Each tick: redraw beams and check zone damage until duration expires, then collapse.
		tick(level, caster, values, beamBases, basePos, apex, baseRadius, apexHeight, durationTicks, 0);
	}

	/**
	 * One step of the pyramid loop. ticksElapsed counts steps from 0, and each call schedules the
	 * next with delay 1 until the duration is reached.
	 */
	private void tick(ServerLevel level, LivingEntity caster, ParamValues values, List<Vec3> beamBases,
	                  Vec3 basePos, Vec3 apex, float baseRadius, float apexHeight, int durationTicks, int ticksElapsed) {
		if (!caster.m_6084_()) return;

		// Reaching the duration ends the loop, collapsing first if that is enabled. With the
		// default 100, the last drawing step is ticksElapsed 99.
		if (ticksElapsed >= durationTicks) {
			if (values.getBoolean("collapseOnExpire", true)) {
				collapse(level, caster, values, apex);
			}
			return;
		}

		ParticleOptions beamParticle = SpellMakerUtil.resolveParticle(values.getResourceLocation("beamParticle", "minecraft:flame"));
		// An unresolvable particle only skips drawing; the damage checks still run.
		if (beamParticle != null) {
			for (Vec3 base : beamBases) {
				SpellMakerUtil.spawnParticleLine(level, beamParticle, base, apex, 10);
			}
		}

		int interiorTickInterval = Math.max(1, values.getInt("interiorTickInterval", 10));
		// Damage fires on steps that are multiples of the interval, so a 100-step duration with
		// interval 10 hits at 0, 10, ..., 90, which is ten times.
		if (ticksElapsed % interiorTickInterval == 0) {
			applyZoneDamage(level, caster, values, beamBases, basePos, apex, baseRadius, apexHeight);
		}

		DelayedTaskScheduler.schedule(
				() -> tick(level, caster, values, beamBases, basePos, apex, baseRadius, apexHeight, durationTicks, ticksElapsed + 1),
				1
		);
	}

	/**
	 * Each living target other than the caster that lies inside the pyramid takes exactly one hit
	 * per call. It takes beam-contact damage if its position lies within the hitbox thickness of
	 * any beam, and the interior damage otherwise.
	 */
	private void applyZoneDamage(ServerLevel level, LivingEntity caster, ParamValues values,
	                             List<Vec3> beamBases, Vec3 basePos, Vec3 apex, float baseRadius, float apexHeight) {
		float beamTouchDamage = values.getFloat("beamTouchDamage", 5.0F);
		float interiorTickDamage = values.getFloat("interiorTickDamage", 1.5F);
		float beamHitboxThickness = values.getFloat("beamHitboxThickness", 0.3F);
		String school = values.getString("school", "irons_spellbooks:fire");

		// The query box is the square footprint of the base ring, extended from base height to
		// apex height, so only entities in that box are ever tested.
		AABB bounds = new AABB(
				basePos.f_82479_ - baseRadius, basePos.f_82480_, basePos.f_82481_ - baseRadius,
				basePos.f_82479_ + baseRadius, apex.f_82480_, basePos.f_82481_ + baseRadius
		);

		for (LivingEntity target : level.m_6443_(LivingEntity.class, bounds,
				e -> e != caster && e.m_6084_())) {
			Vec3 p = target.m_20182_();
			// Rough pyramid containment: radius shrinks linearly from baseRadius at y=basePos.y to 0 at apex.y.
			double heightFrac = (p.f_82480_ - basePos.f_82480_) / apexHeight;
			if (heightFrac < 0.0D || heightFrac > 1.0D) continue;
			double radiusAtHeight = baseRadius * (1.0D - heightFrac);
			double horizDist = Math.sqrt(Math.pow(p.f_82479_ - basePos.f_82479_, 2) + Math.pow(p.f_82481_ - basePos.f_82481_, 2));
			if (horizDist > radiusAtHeight + 0.5D) continue;

			// Check if the entity's point is close to any beam line.
			boolean touchingBeam = false;
			// Only the target's position point is compared with each beam, so a large entity must
			// have that point within the thickness to count as touching.
			for (Vec3 base : beamBases) {
				double distToBeam = closestDistanceToSegment(p, base, apex);
				if (distToBeam <= beamHitboxThickness) {
					touchingBeam = true;
					break;
				}
			}

			float damage = touchingBeam ? beamTouchDamage : interiorTickDamage;
			SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, false, 0, 0);
		}
	}

	/**
	 * Runs once when the loop expires. Its damage box is a cube with side twice collapseRadius,
	 * centred on the apex, and its filter excludes only the caster.
	 */
	private void collapse(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 apex) {
		float collapseDamage = values.getFloat("collapseDamage", 8.0F);
		float collapseRadius = values.getFloat("collapseRadius", 4.0F);
		String school = values.getString("school", "irons_spellbooks:fire");

		level.m_8767_(ParticleTypes.f_123747_, apex.f_82479_, apex.f_82480_, apex.f_82481_, 1, 0.0D, 0.0D, 0.0D, 0.0D);
		level.m_8767_(ParticleTypes.f_123797_, apex.f_82479_, apex.f_82480_, apex.f_82481_, 30, collapseRadius * 0.3D, collapseRadius * 0.3D, collapseRadius * 0.3D, 0.2D);

		AABB area = new AABB(
				apex.f_82479_ - collapseRadius, apex.f_82480_ - collapseRadius, apex.f_82481_ - collapseRadius,
				apex.f_82479_ + collapseRadius, apex.f_82480_ + collapseRadius, apex.f_82481_ + collapseRadius
		);

		for (LivingEntity target : level.m_6443_(LivingEntity.class, area, e -> e != caster)) {
			SpellMakerUtil.applyDamage(level, caster, caster, target, collapseDamage, school, false, 0, 0);
		}
	}

	/**
	 * Returns the shortest distance from a point to a line segment.
	 */
	private static double closestDistanceToSegment(Vec3 point, Vec3 segStart, Vec3 segEnd) {
		// Projects the point onto the segment and clamps the parameter to [0,1], so points beyond
		// either end measure to that end; a near-zero segment length falls back to the distance
		// from the start. Example: segment (0,0,0) to (0,10,0) and point (1,5,0) give t 0.5 and
		// distance 1.
		Vec3 segDir = segEnd.m_82546_(segStart);
		double lenSq = segDir.m_82556_();
		if (lenSq < 1.0e-6D) return point.m_82554_(segStart);
		double t = Mth.m_14008_(point.m_82546_(segStart).m_82526_(segDir) / lenSq, 0.0D, 1.0D);
		Vec3 closest = segStart.m_82549_(segDir.m_82490_(t));
		return point.m_82554_(closest);
	}
}
