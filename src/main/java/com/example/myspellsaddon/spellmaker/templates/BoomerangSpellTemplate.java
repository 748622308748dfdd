/*
 * Builds and casts the boomerang spell. params() lists the designer-editable settings, and cast()
 * reads those keys back from ParamValues. cast() first lets SpellMakerUtil's entity-or-spell
 * override take the cast. Only when that declines does it build a CraftedBoomerangProjectile, set
 * it up from the values and hand it to ImpactSpellTemplate's shared launch.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedBoomerangProjectile;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Boomerang — launches a crafted boomerang projectile, unless an entity or spell
 * override handles the cast.
 */
public class BoomerangSpellTemplate implements SpellMakerTemplate {

    @Override public String id()          { return "boomerang"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Boomerang"; }

    @Override
    public List<ParamDef> params() {
        // The fixed list is copied into an ArrayList because List.of is immutable and the shared
        // entity and spell params are appended below.
        List<ParamDef> list = new ArrayList<>(List.of(
            ParamDef.itemParam("mainVisual",      "minecraft:snowball",                  "Visual"),
            ParamDef.schoolParam("school",        "irons_spellbooks:fire",               "School"),
            ParamDef.floatParam("damage",         8f,                                    "Damage"),
            ParamDef.floatParam("turnStrength",   0.16f,                                 "Turn Strength (0-1)"),
            ParamDef.intParam("maxLifetimeTicks", 60,                                    "Max Lifetime (ticks)"),
            ParamDef.floatParam("arrivalRadius",  1.2f,                                  "Arrival Radius"),
            ParamDef.boolParam("damageOverTime",  false,                                 "Damage Over Time"),
            ParamDef.intParam("dotDurationTicks", 60,                                    "DoT Duration (ticks)"),
            ParamDef.intParam("dotTickInterval",  10,                                    "DoT Tick Interval (ticks)")
        ));
        list.addAll(SpellMakerUtil.entityAndSpellParams());
        return list;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        // These defaults match those declared in params(), so a value map lacking a key still
        // casts with 8 damage and the fire school.
        float damage = v.getFloat("damage", 8f);
        String school = v.getString("school", "irons_spellbooks:fire");
        var particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:crit"));

        // The override gets the damage, a fixed radius of 2 and the resolved particle. A true
        // result means it already handled the cast, so no boomerang is created.
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, v, damage, 2f, school, particle)) return;

        var boom = new CraftedBoomerangProjectile(level, caster);
        // configure and the model id are both applied before launch, so the projectile enters the
        // world already set up from the same values.
        boom.configure(v);
        boom.setModelId(v.getString("mainVisualModel", ""));

        ImpactSpellTemplate.launch(level, caster, boom);
    }
}
