/*
 * Defines the Snare spell template, whose settings describe a status effect, its amplifier, its
 * duration, its reapply interval and optional damage per interval. On cast it first lets the
 * shared override handle the spell; otherwise it creates one snare projectile, passes it every
 * value and launches it. Since category() is not overridden here, the category comes from the
 * interface's default.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedSnareProjectile;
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
 * Snare — creates a single {@link CraftedSnareProjectile}, configures it from the template's
 * parameters and launches it.
 */
public class SnareSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "snare"; }
    @Override public String displayName() { return "Snare"; }

    @Override
    public List<ParamDef> params() {
        // A mutable copy is needed because List.of is unmodifiable and the shared params are
        // appended below.
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.mobEffectParam("effect", "myspellsaddon:frozen", "Effect"),
                ParamDef.intParam("effectAmplifier", 0, "Effect Amplifier"),
                ParamDef.intParam("durationTicks", 100, "Duration (ticks)"),
                ParamDef.intParam("reapplyIntervalTicks", 20, "Reapply Interval (ticks)"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "Damage School"),
                ParamDef.floatParam("damagePerTick", 0.0F, "Damage Per Interval (0 = none)")
        ));
        p.addAll(SpellMakerUtil.entityAndSpellParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // The per-interval damage serves as the base damage for the override, so with the default
        // of 0.0 the override receives zero damage.
        float baseDamage = values.getFloat("damagePerTick", 0.0F);
        String school = values.getString("school", "irons_spellbooks:fire");
        // Falls back to minecraft:crit when no particle value is set.
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:crit"));
        // The radius is a fixed 2.0 because this template declares no radius setting.
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, baseDamage, 2.0F, school, particle)) {
            return;
        }

        CraftedSnareProjectile snare = new CraftedSnareProjectile(level, caster);
        snare.configure(values);
        snare.setModelId(values.getString("mainVisualModel", ""));
        ImpactSpellTemplate.launch(level, caster, snare);
    }
}
