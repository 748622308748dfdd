/*
 * Defines the chain pulse spell, whose cast turns its parameter values into projectiles. params
 * lists the template's own pulse settings, followed by the shared particle slot, projectile count,
 * and entity-and-spell parameters. cast reads damage, radius, school and particle first, because
 * the override check needs them. Only if no entity or spell override takes over does it hand a
 * projectile factory to the shared launcher.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedChainPulseProjectile;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Launches chain pulse projectiles configured from the pulse parameters, unless an
 * entity or spell override takes over the cast.
 */
public class ChainPulseSpellTemplate implements SpellMakerTemplate {

    @Override
    public String id() {
        return "chain_pulse";
    }

    @Override
    public String displayName() {
        return "Chain Pulse";
    }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> list = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("pulseDamage", 15.0f, "Pulse Damage"),
                ParamDef.floatParam("pulseRadius", 3.0f, "Pulse Radius"),
                ParamDef.intParam("pulseCount", 3, "Pulse Count"),
                ParamDef.intParam("pulseDelayTicks", 20, "Pulse Delay Ticks"),
                ParamDef.boolParam("damageOverTime", false, "Each Pulse Is Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 40, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        // Appends the shared particle slot parameters, passing the same default particle as the
        // main one.
        list.addAll(SpellMakerUtil.particleSlotParams(1, "minecraft:crit"));
        list.addAll(SpellMakerUtil.projectileCountParams());
        list.addAll(SpellMakerUtil.entityAndSpellParams());
        return list;
    }

    @Override
    public int maxExtraParticleSlots() {
        return 8;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        float damage = values.getFloat("pulseDamage", 15.0f);
        float radius = values.getFloat("pulseRadius", 3.0f);
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:crit")
        );

        // These values are read before the override check so that an entity or spell override
        // receives the same damage, radius, school and particle the projectiles would use.
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) {
            return;
        }

        // The supplier builds a new projectile on each call. It configures the projectile from the
        // full parameter values and sets its model from the mainVisualModel string, falling back
        // to an empty string when that value is absent.
        SpellMakerUtil.launchMultiple(level, caster, values, () -> {
            CraftedChainPulseProjectile projectile = new CraftedChainPulseProjectile(level, caster);
            projectile.configure(values);
            projectile.setModelId(values.getString("mainVisualModel", ""));
            return projectile;
        });
    }
}
