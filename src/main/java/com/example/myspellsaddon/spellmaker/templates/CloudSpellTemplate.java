/*
 * Fires a projectile that makes a cloud applying a mob effect and/or school damage to living
 * entities in a radius. cast reads damage, radius, school and particle only to offer them to the
 * shared entity-or-spell override. If the override declines, it builds a CraftedCloudProjectile,
 * configures it from the full values and passes it to ImpactSpellTemplate.launch. With no
 * category() override, the interface's default category applies.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedCloudProjectile;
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
 * Cloud — a projectile that releases a configurable cloud of particles and
 * applies a MobEffect and/or elemental damage to living entities in the radius.
 */
public class CloudSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "cloud"; }
    @Override public String displayName() { return "Cloud"; }

    @Override
    public List<ParamDef> params() {

        // The effect, DoT and particle-richness keys are not read in cast; they reach the
        // projectile only through configure(v). The 1-300 range on particleCount appears only in
        // its label.
        List<ParamDef> p = new ArrayList<>(List.of(
            // Bullet appearance
            ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
			// Particle and area
			ParamDef.particleParam("particle", "minecraft:cloud", "Particle"),
			ParamDef.floatParam("radius", 3.0f, "Radius"),
			// MobEffect applied to entities in the radius
			ParamDef.mobEffectParam("effect", "minecraft:blindness", "Effect"),
			ParamDef.intParam("effectDurationTicks", 100, "Effect Duration (ticks)"),
			ParamDef.intParam("effectAmplifier", 0, "Effect Amplifier"),
			// Elemental damage
			ParamDef.schoolParam("school", "irons_spellbooks:fire", "Damage School"),
			ParamDef.floatParam("damage", 0f, "Damage (0 = none)"),
			// Damage Over Time
			ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
			ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
			ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)"),
			// Particle richness
			ParamDef.intParam("particleCount", 24, "Particle Count (1-300)"),
			ParamDef.floatParam("particleSpeed", 0.01f, "Particle Speed")
		));
        p.addAll(SpellMakerUtil.entityAndSpellParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        // The damage default here is 0, matching the "0 = none" label. These four values serve
        // only the override call below.
        float damage = v.getFloat("damage", 0f);
        float radius = v.getFloat("radius", 3f);
        String school = v.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:cloud"));
        // A true result means the override handled the cast and no cloud projectile is created.
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, v, damage, radius, school, particle)) return;

        CraftedCloudProjectile proj = new CraftedCloudProjectile(level, caster);
        proj.configure(v);
        proj.setModelId(v.getString("mainVisualModel", ""));
        // Positioning and launching are handed to ImpactSpellTemplate.launch rather than done
        // here, so any change to launch also changes this spell.
        ImpactSpellTemplate.launch(level, caster, proj);
    }
}
