/*
 * Builds a magma orb spell that first offers the cast to an entity or spell override. If the
 * override declines, it builds one or more CraftedMagmaOrbProjectile instances through
 * SpellMakerUtil.launchMultiple. The bounce, shard, split and DoT settings are never read in cast
 * and reach each orb only through configure(values).
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedMagmaOrbProjectile;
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
 * A bouncing magma orb that splits into shards after a number of bounces.
 */
public class MagmaOrbSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "magma_orb"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Magma Orb"; }
    @Override
    public List<ParamDef> params() {
        // The combined list runs in this order: the template's own entries, then the projectile
        // count params, then the entity and spell params. List.of is copied into an ArrayList so
        // the two appends are possible.
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:magma_cream", "Visual"),
                ParamDef.particleParam("particle", "minecraft:flame", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("damage", 12.0f, "Damage (on entity contact)"),
                ParamDef.floatParam("radius", 2.0f, "Split-Point Splash Radius"),
                ParamDef.intParam("splitBounceCount", 3, "Bounces Before Split"),
                ParamDef.intParam("splitCount", 4, "Shard Count"),
                ParamDef.floatParam("splitDamage", 6.0f, "Shard Damage"),
                ParamDef.floatParam("splitRadius", 1.5f, "Shard Explosion Radius"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        p.addAll(SpellMakerUtil.projectileCountParams());
        p.addAll(SpellMakerUtil.entityAndSpellParams());
        return p;
    }
    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // These four values are read only to be passed to the override. cast does not use damage
        // or radius anywhere else.
        float damage = values.getFloat("damage", 12.0f);
        float radius = values.getFloat("radius", 2.0f);
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:flame"));

        // A true result means the override handled the cast, and no orb is built.
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) return;

        // A supplier is passed instead of a single orb, so each call builds and configures a new
        // orb from the same values.
        SpellMakerUtil.launchMultiple(level, caster, values, () -> {
            CraftedMagmaOrbProjectile orb = new CraftedMagmaOrbProjectile(level, caster);
            orb.configure(values);
            // mainVisualModel is not in this template's own param list. An empty string is the
            // fallback when no value is stored.
            orb.setModelId(values.getString("mainVisualModel", ""));
            return orb;
        });
    }
}
