/*
 * Forking Bolt template: cast either hands the spell to an entity or spell override or launches
 * CraftedForkingProjectile instances. The projectiles get all fork behaviour from the full
 * parameter values through configure. cast only resolves the base damage, radius, school and
 * particle that the override call needs.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedForkingProjectile;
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

public class ForkingSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "forking"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Forking Bolt"; }

    @Override
    public List<ParamDef> params() {
        // cast itself reads only damage, radius, school and particle from this list; the fork
        // interval, fork limits, child stats and DoT settings reach the projectile solely through
        // configure(values).
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("damage", 10f, "Damage"),
                ParamDef.floatParam("radius", 2.5f, "Radius"),
                ParamDef.intParam("forkIntervalTicks", 6, "Fork Interval (ticks)"),
                ParamDef.intParam("maxForks", 4, "Max Forks"),
                ParamDef.floatParam("childDamage", 6f, "Fork Damage"),
                ParamDef.floatParam("childRadius", 1.5f, "Fork Radius"),
                ParamDef.floatParam("childSpeed", 1.0f, "Fork Speed"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        // Projectile-count parameters are appended before the shared entity and spell parameters,
        // and both come after the template's own entries.
        params.addAll(SpellMakerUtil.projectileCountParams());
        params.addAll(SpellMakerUtil.entityAndSpellParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // These four values are resolved before the override check because
        // tryEntityOrSpellOverride takes them as arguments; when it returns true, no projectile is
        // created.
        final float damage = values.getFloat("damage", 10f);
        final float radius = values.getFloat("radius", 2.5f);
        final String school = values.getString("school", "irons_spellbooks:fire");
        final ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"));

        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) {
            return;
        }

        // The supplier constructs a new projectile on each invocation, so projectiles launched
        // from one cast never share an instance or its configured state.
        SpellMakerUtil.launchMultiple(level, caster, values, () -> {
            CraftedForkingProjectile proj = new CraftedForkingProjectile(level, caster);
            proj.configure(values);
            proj.setModelId(values.getString("mainVisualModel", ""));
            return proj;
        });
    }
}
