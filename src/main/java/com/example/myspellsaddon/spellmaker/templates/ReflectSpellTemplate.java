/*
 * Applies a timed reflect effect to the caster through ReflectTracker and then bursts particles
 * around them. params declares the tunable values plus the shared spell-only ones. cast reads
 * those values back by the same keys with the same defaults, so renaming a key in one method but
 * not the other silently falls back to the default.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.ReflectTracker;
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

public class ReflectSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "reflect"; }
    @Override public TemplateCategory category() { return TemplateCategory.UTILITY; }
    @Override public String displayName() { return "Reflect"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:enchant", "Particle"),
                ParamDef.floatParam("reflectPercent", 0.5f, "Reflect Percent (0-1)"),
                ParamDef.intParam("durationTicks", 100, "Duration (ticks)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When a bound spell override handles the cast, it replaces everything below and no
        // reflect effect is applied.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        float reflectPercent = values.getFloat("reflectPercent", 0.5f);
        // Clamped so that a zero or negative duration still lasts one tick; reflectPercent is
        // passed on exactly as read, with no clamp here.
        int durationTicks = Math.max(1, values.getInt("durationTicks", 100));
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:enchant"));

        ReflectTracker.apply(caster, reflectPercent, durationTicks);
        // A null from resolveParticle skips only the visual, because the reflect effect has
        // already been applied on the line above.
        if (particle != null) {
            level.m_8767_(particle,
                    caster.m_20185_(), caster.m_20186_() + 1, caster.m_20189_(),
                    20, 0.3, 0.5, 0.3, 0.02);
        }
    }
}
