/*
 * Launches a single rising projectile that carries the star-burst settings, unless the
 * entity-or-bound-spell override handles the cast. Bolt damage, bolt radius, school and star
 * particle are read before that check because the override takes them as its damage, radius,
 * school and particle. Otherwise a CraftedStarfallProjectile is configured from all values, placed
 * 0.5 along the look direction from the caster, given a straight-up velocity of riseSpeed and
 * added to the level.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedStarfallProjectile;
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

public class StarfallBloomSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "starfall_bloom"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Starfall Bloom"; }

    @Override
    public List<ParamDef> params() {
        // The list is mutable so that the shared entity and spell parameters can be appended after
        // the fixed entries.
        List<ParamDef> params = new java.util.ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("riseParticle", "minecraft:crit", "Rise Particle"),
                ParamDef.particleParam("starParticle", "minecraft:end_rod", "Star Bolt Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("riseSpeed", 0.4f, "Rise Speed (blocks/tick)"),
                ParamDef.intParam("riseDurationTicks", 15, "Rise Duration Before Split (ticks)"),
                ParamDef.intParam("starPoints", 5, "Number of Star Points"),
                ParamDef.floatParam("starOuterRadius", 4f, "Star Outer Point Distance"),
                ParamDef.floatParam("starInnerRadius", 1.8f, "Star Inner Point Distance"),
                ParamDef.boolParam("alternateRadii", true, "Alternate Inner/Outer (true star vs. plain polygon)"),
                ParamDef.floatParam("boltOutwardSpeed", 0.5f, "Outward Horizontal Speed"),
                ParamDef.floatParam("boltFallSpeed", 0.1f, "Downward Fall Speed"),
                ParamDef.floatParam("boltDamage", 6f, "Star Bolt Damage"),
                ParamDef.floatParam("boltRadius", 1.2f, "Star Bolt Hit Radius"),
                ParamDef.boolParam("damageOverTime", false, "Star Bolt Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.entityAndSpellParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        float damage = values.getFloat("boltDamage", 6f);
        float radius = values.getFloat("boltRadius", 1.2f);
        String school = values.getString("school", "irons_spellbooks:evocation");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("starParticle", "minecraft:end_rod"));

        // When the override takes over, the whole cast is replaced and no starfall projectile is
        // spawned.
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) return;

        Vec3 look = caster.m_20154_();
        Vec3 handPos = caster.m_146892_().m_82549_(look.m_82490_(0.5));
        float riseSpeed = values.getFloat("riseSpeed", 0.4f);

        CraftedStarfallProjectile p = new CraftedStarfallProjectile(level, caster);
        // Apart from riseSpeed, this method reads none of the rise, star-shape or bolt-motion
        // keys; they reach the projectile only through values.
        p.configure(values);
        p.setModelId(values.getString("mainVisualModel", ""));
        p.m_6034_(handPos.f_82479_, handPos.f_82480_, handPos.f_82481_);
        // The motion is purely vertical at riseSpeed (0.4 by default) whatever the caster's aim;
        // look only sets the spawn point.
        p.m_20334_(0, riseSpeed, 0);
        // Configuration, model and position are all set before the entity is added, so it enters
        // the level already set up.
        level.m_7967_(p);
    }
}
