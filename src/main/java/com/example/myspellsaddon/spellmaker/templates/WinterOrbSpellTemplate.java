/*
 * Defines the spell-maker template for a rotating ice orb. params() lists its tunable settings
 * with defaults, and cast() reads only damage, school and particle before giving the shared
 * override helper first chance at the cast. Otherwise orb projectiles are built through the shared
 * multi-launch helper, and each orb receives the whole value set through configure, so beam,
 * rotation and timing settings are handed on rather than read here.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedWinterOrbProjectile;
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

public class WinterOrbSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "winter_orb"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Winter Orb"; }

    @Override public List<ParamDef> params() {
        // Copied into an ArrayList because List.of is immutable and the shared parameter groups
        // are appended next.
        List<ParamDef> p = new ArrayList<>(List.of(
            ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
            ParamDef.particleParam("particle", "minecraft:snowflake", "Particle"),
            ParamDef.schoolParam("school", "irons_spellbooks:ice", "School"),
            ParamDef.floatParam("damage", 4F, "Damage Per Beam"),
            ParamDef.floatParam("beamRange", 6F, "Beam Range"),
            ParamDef.intParam("fireIntervalTicks", 2, "Fire Interval (ticks)"),
            ParamDef.floatParam("rotationSpeed", 12F, "Rotation Speed (degrees/beam)"),
            ParamDef.intParam("durationTicks", 100, "Duration (ticks)"),
            ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
            ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
            ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")));
        // Shared count and entity/spell parameters come after the template's own, so they are
        // listed last.
        p.addAll(SpellMakerUtil.projectileCountParams()); p.addAll(SpellMakerUtil.entityAndSpellParams());
        return p;
    }

    @Override public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        float damage = v.getFloat("damage", 4F);
        String school = v.getString("school", "irons_spellbooks:ice");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:snowflake"));
        // A true result means the override helper handled the cast itself, so no orb is launched.
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, v, damage, 2F, school, particle)) return;
        // The supplier builds a fresh orb bound to the caster each time it is invoked, all
        // configured from the same values.
        SpellMakerUtil.launchMultiple(level, caster, v, () -> {
            CraftedWinterOrbProjectile orb = new CraftedWinterOrbProjectile(level, caster);
            // With no mainVisualModel entry the model id falls back to an empty string.
            orb.configure(v); orb.setModelId(v.getString("mainVisualModel", "")); return orb;
        });
    }
}
