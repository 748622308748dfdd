/*
 * Exposes the nova ward as a template. cast reads and bounds the ward settings, then passes them,
 * together with the full values object, to NovaWardTracker.apply in one call. Nothing else is kept
 * here.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.NovaWardTracker;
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
 * Nova Ward: reads the ward settings and hands them to {@link NovaWardTracker}, which applies
 * the ward to the caster and releases the nova.
 */
public class NovaWardSpellTemplate implements SpellMakerTemplate {

    @Override
    public String id() {
        return "nova_ward";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UNIQUE;
    }

    @Override
    public String displayName() {
        return "Nova Ward";
    }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:end_rod", "Ward Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "Nova School"),
                ParamDef.intParam("durationTicks", 200, "Ward Duration (ticks)"),
                ParamDef.floatParam("radius", 4.0f, "Nova Radius"),
                ParamDef.floatParam("damageMultiplier", 1.0f, "Stored Damage -> Nova Damage Multiplier"),
                ParamDef.floatParam("minNovaDamage", 0.0f, "Minimum Nova Damage (even if untouched)")
        ));
        // The shared spell-only parameters follow the ward's own entries.
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // If the override reports true, the ward is never applied.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) {
            return;
        }

        // Only the duration is clamped, to at least one tick. Radius, multiplier and minimum
        // damage are passed through as entered, including zero or negative values.
        int durationTicks = Math.max(1, values.getInt("durationTicks", 200));
        float radius = values.getFloat("radius", 4.0f);
        String school = values.getString("school", "irons_spellbooks:fire");
        float damageMultiplier = values.getFloat("damageMultiplier", 1.0f);
        float minNovaDamage = values.getFloat("minNovaDamage", 0.0f);
        // The resolved particle is forwarded without a null check.
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:end_rod"));

        // The raw values object is passed along with the extracted settings.
        NovaWardTracker.apply(caster, durationTicks, radius, school, damageMultiplier, minNovaDamage, particle, values);
    }
}
