/*
 * Defines the Sticky spell: params lists its own settings plus the shared particle-slot,
 * projectile-count and entity/spell groups. cast either defers to an entity or spell override or
 * launches CraftedStickyProjectile instances through launchMultiple. Each projectile is built by
 * the supplied factory and handed the same ParamValues through configure, so settings that cast
 * does not read stay available to the projectile.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedStickyProjectile;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class StickySpellTemplate implements SpellMakerTemplate {

    @Override
    public String id() { return "sticky"; }

    @Override
    public String displayName() { return "Sticky"; }

    @Override
    public List<ParamDef> params() {
        // A mutable copy of the fixed list, so the shared groups can be appended after it; these
        // defaults are the same ones cast falls back to.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("damage", 15.0f, "Damage"),
                ParamDef.floatParam("radius", 3.0f, "Radius"),
                ParamDef.intParam("fuseTicks", 50, "Fuse (ticks)"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.particleSlotParams(1, "minecraft:crit"));
        params.addAll(SpellMakerUtil.projectileCountParams());
        params.addAll(SpellMakerUtil.entityAndSpellParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        float damage = values.getFloat("damage", 15.0f);
        float radius = values.getFloat("radius", 3.0f);
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:crit"));

        // damage, radius, school and particle are resolved first because the override takes them
        // as arguments; when it returns true, nothing is launched.
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) return;

        // The lambda is a factory, so each launched projectile is a fresh instance configured from
        // the same values.
        SpellMakerUtil.launchMultiple(level, caster, values, () -> {
            CraftedStickyProjectile projectile = new CraftedStickyProjectile(level, caster);
            projectile.configure(values);
            projectile.setModelId(values.getString("mainVisualModel", ""));
            return projectile;
        });
    }

    @Override
    public int maxExtraParticleSlots() {
        return 8;
    }
}
