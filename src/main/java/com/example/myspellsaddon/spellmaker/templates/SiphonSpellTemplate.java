/*
 * Damages every living entity gathered along a straight line from the caster and heals the caster
 * for a share of that damage. cast first defers to a bound-spell override. Otherwise it builds a
 * line of length maxRange, draws the line when the particle resolves, damages each gathered
 * target, and finally passes the summed amount times lifestealPercent to caster.m_5634_.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Siphon — a line-sweep that damages targets hit and returns a share of
 * the summed damage to the caster as a heal. Uses a simple forward ray and
 * entity collection along it.
 */
public class SiphonSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "siphon"; }
    @Override public String displayName() { return "Siphon"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:witch", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("maxRange", 15f, "Max Range"),
                ParamDef.floatParam("damage", 10f, "Damage"),
                ParamDef.floatParam("lifestealPercent", 0.5f, "Lifesteal Percent (0-1)"),
                ParamDef.boolParam("damageOverTime",  false, "Damage Over Time"),
                ParamDef.intParam ("dotDurationTicks", 60,   "DoT Duration (ticks)"),
                ParamDef.intParam ("dotTickInterval",  10,   "DoT Tick Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        float maxRange = values.getFloat("maxRange", 15f);
        float damage = values.getFloat("damage", 10f);
        float lifestealPercent = values.getFloat("lifestealPercent", 0.5f);
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:witch"));

        Vec3 from = caster.m_146892_();
        // The end point is from plus caster.m_20154_() scaled by maxRange.
        Vec3 to = from.m_82549_(caster.m_20154_().m_82490_(maxRange));

        // A particle that resolves to null only skips drawing; the damage below still runs.
        if (particle != null) SpellMakerUtil.spawnParticleLine(level, particle, from, to, 10);

        float totalDealt = 0;
        for (LivingEntity target : SpellMakerUtil.gatherAlongLine(level, from, to, caster)) {
            SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, values);
            // The sum grows by the full configured damage for each target, whatever applyDamage
            // actually does to that target.
            totalDealt += damage;
        }
        // Example: three targets at damage 10 with 0.5 lifesteal give a heal of 15; with no
        // targets, or with damage 0, no heal call is made.
        if (totalDealt > 0) caster.m_5634_(totalDealt * lifestealPercent);
    }
}
