/*
 * Defines a spell-maker template with id "fracture_point" that publishes a tunable parameter list
 * and, when cast, either hands off to a bound entity or spell override or spawns one projectile
 * configured as generation 1. params() sets the defaults that cast() repeats as fallbacks when
 * reading ParamValues, so the two must be changed together. cast() reads damage, radius, school
 * and particle first because the override path needs them, and builds the projectile only when
 * that path reports it did nothing.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedFracturePointProjectile;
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
 * Fracture Point: launches a projectile that splits into shards over
 * several generations, each generation doing less damage with a smaller
 * radius.
 *
 * This template only fires the initial generation-1
 * {@link CraftedFracturePointProjectile}; the later generations are
 * handled by the projectile itself.
 */
public class FracturePointSpellTemplate implements SpellMakerTemplate {

    @Override
    public String id() {
        return "fracture_point";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UNIQUE;
    }

    @Override
    public String displayName() {
        return "Fracture Point";
    }

    @Override
    public List<ParamDef> params() {
        // Wrapped in an ArrayList because List.of is immutable and the shared parameters still
        // have to be appended.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.intParam("maxGenerations", 3, "Max Generations"),
                ParamDef.intParam("shardsPerGeneration", 2, "Shards Per Generation"),
                ParamDef.intParam("delayBetweenGenerationsTicks", 8, "Delay Between Generations (ticks)"),
                ParamDef.floatParam("shardSpeed", 0.6f, "Shard Scatter Speed"),
                ParamDef.floatParam("gen1Damage", 8f, "Generation 1 Damage"),
                ParamDef.floatParam("damageDecayPerGeneration", 0.4f, "Damage Decay Per Generation (0-1)"),
                ParamDef.floatParam("gen1Radius", 1.5f, "Generation 1 Radius"),
                ParamDef.floatParam("radiusDecayPerGeneration", 0.3f, "Radius Decay Per Generation (0-1)"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        // Shared entity and spell parameters go after the template's own, so they always come last
        // in the list.
        params.addAll(SpellMakerUtil.entityAndSpellParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        // Route through bound entity/spell overrides first; if nothing is
        // bound, fall through to firing our own fracture projectile below.
        float damage = v.getFloat("gen1Damage", 8f);
        float radius = v.getFloat("gen1Radius", 1.5f);
        String school = v.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:crit"));
        // A true result ends the cast here, so no fracture projectile is spawned.
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, v, damage, radius, school, particle)) return;

        Vec3 look = caster.m_20154_();
        // The start point is the m_146892_ position plus look scaled by 0.5, which places it half
        // of look's length ahead.
        Vec3 startPos = caster.m_146892_().m_82549_(look.m_82490_(0.5));
        // The parameter is scaled by 1.5, so the default 0.6 gives a launch speed of 0.9.
        float speed = v.getFloat("shardSpeed", 0.6f) * 1.5f;

        CraftedFracturePointProjectile projectile = new CraftedFracturePointProjectile(level, caster);
        // Passing 1 marks this as the first generation, with gen1Damage and gen1Radius as its base
        // values.
        projectile.configure(v, 1);
        projectile.setModelId(v.getString("mainVisualModel", ""));
        projectile.m_6034_(startPos.f_82479_, startPos.f_82480_, startPos.f_82481_);
        projectile.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, speed, 0f);
        // The projectile is added to the level only after its position and motion are set.
        level.m_7967_(projectile);
    }
}
