/*
 * Registers the "trajectory" spell and, when cast, hands a factory for CraftedTrajectoryProjectile
 * to SpellMakerUtil.launchMultiple. Flight pattern, amplitude and frequency are declared as
 * parameters but are not read here; they reach each projectile inside values via configure. The
 * parameter list adds one extra particle slot, the projectile-count settings and the shared entity
 * and spell settings to the base list. No category() override exists here, so the interface's own
 * category applies.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedTrajectoryProjectile;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamType;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Trajectory: one or more projectiles following a configurable flight pattern.
 */
public class TrajectorySpellTemplate implements SpellMakerTemplate {

    @Override
    public String id() {
        return "trajectory";
    }

    @Override
    public String displayName() {
        return "Trajectory";
    }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("damage", 18f, "Damage"),
                ParamDef.floatParam("radius", 3f, "Radius"),
                new ParamDef("pattern", ParamType.FLIGHT_PATTERN, "straight", "Flight Pattern"),
                ParamDef.floatParam("amplitude", 0.6f, "Amplitude"),
                ParamDef.floatParam("frequency", 0.3f, "Frequency"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        // Appends one extra particle slot defaulting to crit, then the projectile-count
        // parameters, then the entity and spell parameters, in that order.
        p.addAll(SpellMakerUtil.particleSlotParams(1, "minecraft:crit"));
        p.addAll(SpellMakerUtil.projectileCountParams());
        // Entity & Spell params
        p.addAll(SpellMakerUtil.entityAndSpellParams());
        return p;
    }

    @Override
    public int maxExtraParticleSlots() {
        return 8;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        float damage = values.getFloat("damage", 18f);
        float radius = values.getFloat("radius", 3f);
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:crit"));

        // Entity & Spell overrides — bypass normal projectile spawn
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) return;

        // Each call of the lambda builds a fresh, configured projectile and sets no position or
        // motion, so those are left to launchMultiple.
        SpellMakerUtil.launchMultiple(level, caster, values, () -> {
            CraftedTrajectoryProjectile proj = new CraftedTrajectoryProjectile(level, caster);
            proj.configure(values);
            proj.setModelId(values.getString("mainVisualModel", ""));
            return proj;
        });
    }
}
