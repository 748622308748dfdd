/*
 * Casts a single projectile whose behaviour is driven by the spell's parameters. cast first reads
 * damage, radius, school and particle and offers them to tryEntityOrSpellOverride. Only if that
 * declines does it build a CraftedRouletteProjectile. The projectile is configured from the full
 * ParamValues, given a model id and launched through ImpactSpellTemplate.launch.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedRouletteProjectile;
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

public class RouletteSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "roulette"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Roulette"; }

    @Override
    public List<ParamDef> params() {
        // The outcome amounts and effect settings are not read here; they reach the projectile
        // only through configure(values) in cast.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "Damage School"),
                ParamDef.floatParam("damageAmount", 20f, "Damage Outcome Amount"),
                ParamDef.floatParam("healAmount", 10f, "Heal Outcome Amount"),
                ParamDef.floatParam("radius", 3.5f, "Radius"),
                ParamDef.mobEffectParam("outcome1Effect", "minecraft:poison", "Outcome 1 Effect"),
                ParamDef.intParam("outcome1DurationTicks", 100, "Outcome 1 Duration (ticks)"),
                ParamDef.intParam("outcome1Amplifier", 0, "Outcome 1 Amplifier")
        ));
        params.addAll(SpellMakerUtil.entityAndSpellParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // These values are read before the override check because the override receives them as
        // arguments.
        float damage = values.getFloat("damageAmount", 20f);
        float radius = values.getFloat("radius", 3.5f);
        String school = values.getString("school", "irons_spellbooks:fire");
        // The "particle" key is not declared in this template's own list. Its value therefore
        // depends on what the appended params or stored values hold, falling back to the crit
        // default.
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"));
        // When the override handles the cast, no projectile is created.
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) return;

        CraftedRouletteProjectile projectile = new CraftedRouletteProjectile(level, caster);
        // configure runs before launch, so the projectile carries its settings from its first
        // tick.
        projectile.configure(values);
        projectile.setModelId(values.getString("mainVisualModel", ""));
        ImpactSpellTemplate.launch(level, caster, projectile);
    }
}
