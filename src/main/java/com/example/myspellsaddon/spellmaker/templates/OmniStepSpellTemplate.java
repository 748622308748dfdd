/*
 * Defines a movement spell that replaces the caster's horizontal motion with a flat dash while
 * keeping its vertical motion, and can spawn particles where the caster stands. cast first lets
 * SpellMakerUtil.tryBoundSpellOverride take over and stops if it does. Otherwise it reads the
 * parameters declared by params() and asks computeStepDirection for a direction. That direction
 * comes from current momentum or the flattened look, or, with lock-on, from a sideways vector
 * relative to the nearest living entity found within the radius.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Omni Step: a horizontal dash that follows the caster's current movement vector (or facing
 * direction when standing still). Optionally a circle-strafe mode dashes perpendicular to the
 * direction toward the nearest mob, so the caster moves around it instead of into it.
 */
public class OmniStepSpellTemplate implements SpellMakerTemplate {

    @Override
    public String id() {
        return "omni_step";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.MOVEMENT;
    }

    @Override
    public String displayName() {
        return "Omni Step";
    }

    @Override
    public List<ParamDef> params() {
        // A mutable ArrayList wraps the List.of result because List.of is immutable and the addAll
        // below would throw UnsupportedOperationException on it.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:cloud", "Particle"),
                ParamDef.floatParam("stepPower", 0.8f, "Step Power"),
                ParamDef.boolParam("lockOnMob", false, "Lock On Nearest Mob (Circle Strafe)"),
                ParamDef.floatParam("lockOnRadius", 8.0f, "Lock-On Search Radius")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) {
            return;
        }

        // These fallbacks repeat the defaults declared in params(), so a missing value acts like
        // the advertised default; change both places together.
        float stepPower = values.getFloat("stepPower", 0.8f);
        boolean lockOnMob = values.getBoolean("lockOnMob", false);
        float lockOnRadius = values.getFloat("lockOnRadius", 8.0f);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:cloud"));

        Vec3 direction = computeStepDirection(level, caster, lockOnMob, lockOnRadius);
        // A direction this close to zero cannot be normalized into a usable heading, so the cast
        // ends without moving the caster or spawning particles.
        if (direction.m_82556_() < 1.0e-4) {
            return;
        }

        direction = direction.m_82541_();
        Vec3 velocity = caster.m_20184_();
        // Only x and z are replaced and y is kept from the current velocity, so a dash in mid-jump
        // keeps rising or falling. For example, direction (0.6, 0, 0.8) with stepPower 0.8 gives
        // (0.48, current y, 0.64).
        caster.m_20334_(direction.f_82479_ * stepPower, velocity.f_82480_, direction.f_82481_ * stepPower);
        caster.f_19864_ = true;
        caster.f_19789_ = 0.0f;

        // If resolveParticle yields null, the dash still happens and only the effect is skipped.
        if (particle != null) {
            Vec3 pos = caster.m_20182_();
            // Sends 15 particles spread 0.3 / 0.1 / 0.3 around a point 0.1 above the caster's
            // position, with speed 0.02.
            level.m_8767_(particle, pos.f_82479_, pos.f_82480_ + 0.1, pos.f_82481_, 15, 0.3, 0.1, 0.3, 0.02);
        }
    }

    /** Picks the dash direction, preferring movement momentum, and optionally perpendicular-to-mob orbit. */
    private Vec3 computeStepDirection(ServerLevel level, LivingEntity caster, boolean lockOnMob, float lockOnRadius) {
        // Movement-vector default: follow existing momentum, falling back to facing direction
        // when standing still.
        Vec3 currentVelocity = caster.m_20184_();
        Vec3 horizontalVelocity = new Vec3(currentVelocity.f_82479_, 0.0, currentVelocity.f_82481_);
        Vec3 look = caster.m_20154_();
        Vec3 lookFlat = new Vec3(look.f_82479_, 0.0, look.f_82481_);
        // Looking straight up or down leaves almost nothing after the vertical part is dropped, so
        // a fixed +z heading stands in.
        lookFlat = lookFlat.m_82556_() < 1.0e-4 ? new Vec3(0.0, 0.0, 1.0) : lookFlat.m_82541_();

        // Momentum wins only when it exceeds 0.01 on this measure; slower drift uses the flattened
        // look instead.
        Vec3 movementPreference = horizontalVelocity.m_82556_() > 0.01 ? horizontalVelocity : lookFlat;

        if (!lockOnMob) {
            return movementPreference;
        }

        LivingEntity target = SpellMakerUtil.findNearestLiving(level, caster.m_20182_(), lockOnRadius, caster);
        if (target == null) {
            return movementPreference;
        }

        // Circle-strafe: move perpendicular to the direction toward the mob, along whichever
        // perpendicular best matches the caster's existing movement momentum.
        Vec3 toTarget = target.m_20182_().m_82546_(caster.m_20182_());
        Vec3 toTargetFlat = new Vec3(toTarget.f_82479_, 0.0, toTarget.f_82481_);
        // If the target is directly above or below, no sideways axis exists, so the flattened look
        // is returned rather than movementPreference.
        if (toTargetFlat.m_82556_() < 1.0e-4) {
            return lookFlat;
        }
        toTargetFlat = toTargetFlat.m_82541_();

        // (-z, 0, x) turns the flat heading a quarter turn; for example, a target straight along
        // (1, 0, 0) yields (0, 0, 1).
        Vec3 perpendicular = new Vec3(-toTargetFlat.f_82481_, 0.0, toTargetFlat.f_82479_);
        // When the comparison with movementPreference is negative, the vector is reversed, so the
        // orbit follows the caster's momentum. At exactly zero, (-z, 0, x) is kept.
        if (perpendicular.m_82526_(movementPreference) < 0.0) {
            perpendicular = perpendicular.m_82490_(-1.0);
        }
        return perpendicular;
    }
}
