/*
 * Fires a single zone projectile that carries the configured lingering-damage settings. Damage,
 * radius, school and particle are read first because the entity-or-bound-spell override takes them
 * as arguments. If that override handles the cast, no projectile is created. Otherwise a
 * CraftedZoneProjectile is configured from all values and launched through
 * ImpactSpellTemplate.launch.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedZoneProjectile;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class SquallSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "squall"; }
    @Override public String displayName() { return "Squall"; }

    @Override
    public List<ParamDef> params() {
        // The list is mutable so that the shared entity and spell parameters can be appended after
        // the fixed entries.
        List<ParamDef> params = new java.util.ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:cloud", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("damagePerTick", 2f, "Damage Per Interval"),
                ParamDef.floatParam("radius", 3f, "Radius"),
                ParamDef.intParam("lingerTicks", 100, "Linger Duration (ticks)"),
                ParamDef.intParam("damageIntervalTicks", 20, "Damage Interval (ticks)"),
                ParamDef.intParam("particleCount", 6, "Particle Count Per Tick (1-300)"),
                ParamDef.floatParam("particleSpeed", 0.02f, "Particle Speed")
        ));
        params.addAll(SpellMakerUtil.entityAndSpellParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // damagePerTick doubles as the override damage, so an entity or bound-spell replacement
        // gets the per-interval amount (2 by default), not a total over lingerTicks.
        float damage = values.getFloat("damagePerTick", 2f);
        float radius = values.getFloat("radius", 3f);
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:cloud"));

        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) return;

        CraftedZoneProjectile p = new CraftedZoneProjectile(level, caster);
        p.configure(values);
        p.setModelId(values.getString("mainVisualModel", ""));
        // Launching is handed to ImpactSpellTemplate's static helper, so this template shares that
        // template's launch behaviour.
        ImpactSpellTemplate.launch(level, caster, p);
    }
}
