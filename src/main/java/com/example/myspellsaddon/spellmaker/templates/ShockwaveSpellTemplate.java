/*
 * Defines a shockwave template whose cast hands the work off to projectiles. cast first reads
 * damage, radius, school and particle and offers them to tryEntityOrSpellOverride. Only when that
 * call returns false does it call launchMultiple, passing a factory that builds a
 * CraftedShockwaveProjectile and configures it from the same ParamValues.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedShockwaveProjectile;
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
 * Crafted Shockwave — launches one or more CraftedShockwaveProjectile entities
 * configured from the spell's parameters, unless an entity or spell override
 * handles the cast instead.
 */
public class ShockwaveSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "shockwave"; }
    @Override public String displayName() { return "Shockwave"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:cloud", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("damage", 8f, "Damage (0 = none)"),
                ParamDef.floatParam("radius", 4f, "Radius"),
                ParamDef.floatParam("knockbackStrength", 1.2f, "Knockback Strength"),
                ParamDef.boolParam("damageOverTime",  false, "Damage Over Time"),
                ParamDef.intParam ("dotDurationTicks", 60,   "DoT Duration (ticks)"),
                ParamDef.intParam ("dotTickInterval",  10,   "DoT Tick Interval (ticks)")
        ));
        // The extra particle slot, the projectile-count parameters and the entity and spell
        // parameters come from shared helpers and follow the template's own entries.
        params.addAll(SpellMakerUtil.particleSlotParams(1, "minecraft:cloud"));
        params.addAll(SpellMakerUtil.projectileCountParams());
        params.addAll(SpellMakerUtil.entityAndSpellParams());
        return params;
    }

    @Override public int maxExtraParticleSlots() { return 8; }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // These four values are read before the override check because they are handed to it; the
        // projectile takes its own settings through configure instead.
        float damage = values.getFloat("damage", 8f);
        float radius = values.getFloat("radius", 4f);
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:cloud"));

        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values,
                damage, radius, school, particle)) return;

        // The factory makes a new projectile on each call, so each projectile it produces gets its
        // own configure call and model id.
        SpellMakerUtil.launchMultiple(level, caster, values, () -> {
            CraftedShockwaveProjectile proj = new CraftedShockwaveProjectile(level, caster);
            proj.configure(values);
            // The model id falls back to an empty string when "mainVisualModel" is absent.
            proj.setModelId(values.getString("mainVisualModel", ""));
            return proj;
        });
    }
}
