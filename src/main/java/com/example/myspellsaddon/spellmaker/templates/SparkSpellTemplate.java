/*
 * Defines the Spark spell template, whose settings cover lightning-school damage per entity hit, a
 * wall-bounce cap, lifetime, bounce jitter and optional damage over time. params() adds the shared
 * projectile-count settings before the shared entity/spell ones. If the override does not take the
 * cast, SpellMakerUtil.launchMultiple fires the sparks, and a supplier builds each one.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedSparkProjectile;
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
 * Spark — launches one or more {@link CraftedSparkProjectile}s (count set by the shared
 * projectile-count params), each configured from the template's parameters.
 */
public class SparkSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "spark"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Spark"; }

    @Override
    public List<ParamDef> params() {
        // Copied into an ArrayList because List.of is unmodifiable and two more groups are
        // appended below.
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:electric_spark", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:lightning", "School"),
                ParamDef.floatParam("damage", 6.0F, "Damage Per Entity Hit"),
                ParamDef.intParam("maxBounces", 6, "Max Wall Bounces"),
                ParamDef.intParam("lifetimeTicks", 100, "Lifetime (ticks)"),
                ParamDef.floatParam("jitter", 0.15F, "Bounce Jitter"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        // The shared projectile-count settings govern how many sparks a cast fires, and they are
        // listed before the entity/spell settings.
        p.addAll(SpellMakerUtil.projectileCountParams());
        p.addAll(SpellMakerUtil.entityAndSpellParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        float damage = values.getFloat("damage", 6.0F);
        String school = values.getString("school", "irons_spellbooks:lightning");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:electric_spark"));
        // The radius passed to the override is a fixed 1.0, since this template declares no radius
        // setting.
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, 1.0F, school, particle)) {
            return;
        }

        // The supplier builds a fresh, configured projectile on every call, so each launched spark
        // is its own entity rather than one instance reused; it captures level, caster and values
        // from this cast.
        SpellMakerUtil.launchMultiple(level, caster, values, () -> {
            CraftedSparkProjectile spark = new CraftedSparkProjectile(level, caster);
            spark.configure(values);
            // An absent model key yields an empty id rather than null.
            spark.setModelId(values.getString("mainVisualModel", ""));
            return spark;
        });
    }
}
