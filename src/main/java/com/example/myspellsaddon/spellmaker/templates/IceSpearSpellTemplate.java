/*
 * Casts an ice spear. If an entity or bound-spell override takes the cast, nothing else happens;
 * otherwise launchMultiple receives a factory that builds and configures a fresh
 * CraftedIceSpearProjectile on each call. cast reads only the base damage, radius, school and
 * particle itself. Every other setting, including the transform and damage-over-time ones, stays
 * in the ParamValues handed to configure.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedIceSpearProjectile;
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

/**
 * Ice Spear Projectile Template supporting an item visual, model replacement,
 * flight trail particles, an optional transform mid-flight (larger radius +
 * higher damage once a tick window elapses), optional damage-over-time on
 * target, and full projectile-count / entity-override compatibility.
 */
public class IceSpearSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "ice_spear"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Ice Spear"; }

    @Override
    public List<ParamDef> params() {
        // The list is returned in declared order. The projectile-count parameters and then the
        // entity-and-spell parameters from SpellMakerUtil are appended after the twelve listed
        // here.
        List<ParamDef> list = new ArrayList<>(List.of(
            ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
            ParamDef.particleParam("particle", "minecraft:snowflake", "Particle"),
            ParamDef.particleParam("transformParticle", "minecraft:end_rod", "Transform Particle"),
            ParamDef.schoolParam("school", "irons_spellbooks:ice", "School"),
            ParamDef.floatParam("damage", 8f, "Damage (before transform)"),
            ParamDef.floatParam("radius", 1.5f, "Radius (before transform)"),
            ParamDef.floatParam("transformedDamage", 16f, "Damage (after transform)"),
            ParamDef.floatParam("transformedRadius", 2.5f, "Radius (after transform)"),
            ParamDef.intParam("transformTicks", 15, "Flight Time Before Transform (ticks)"),
            ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
            ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
            ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        list.addAll(SpellMakerUtil.projectileCountParams());
        list.addAll(SpellMakerUtil.entityAndSpellParams());
        return list;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // These four values are read before the override check because tryEntityOrSpellOverride
        // takes them as arguments. The override therefore gets the pre-transform damage and
        // radius, not the transformed ones.
        float damage = values.getFloat("damage", 8f);
        float radius = values.getFloat("radius", 1.5f);
        String school = values.getString("school", "irons_spellbooks:ice");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:snowflake"));

        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) return;

        // The supplier constructs a new spear on every call, so each projectile launchMultiple
        // asks for is its own instance built from the same values.
        SpellMakerUtil.launchMultiple(level, caster, values, () -> {
            CraftedIceSpearProjectile spear = new CraftedIceSpearProjectile(level, caster);
            spear.configure(values);
            // When no mainVisualModel value is present, the model id is set to the empty string.
            spear.setModelId(values.getString("mainVisualModel", ""));
            return spear;
        });
    }
}
