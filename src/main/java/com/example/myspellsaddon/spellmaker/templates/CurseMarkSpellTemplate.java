/*
 * Defines a target-required spell that picks the living entity found nearest the caster within
 * maxRange and hands it to CurseMarkTracker with a damage multiplier and duration, then shows a
 * particle burst above it. params lists the three custom settings ahead of the shared spell-only
 * ones. cast reads those settings back with the same defaults that params declares, so a default
 * changed in one place should be changed in the other.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.CurseMarkTracker;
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

public class CurseMarkSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "curse_mark"; }
    @Override public TemplateCategory category() { return TemplateCategory.TARGET_REQUIRED; }
    @Override public String displayName() { return "Curse Mark"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                // Common
                ParamDef.particleParam("particle", "minecraft:witch", "Particle"),
                // Custom
                ParamDef.floatParam("maxRange", 16f, "Max Target Range"),
                ParamDef.floatParam("damageMultiplier", 1.5f, "Damage Multiplier"),
                ParamDef.intParam("durationTicks", 200, "Duration (ticks)")
        ));
        // Custom settings come first in the list, followed by the shared spell-only parameters
        // from SpellMakerUtil.
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        // When tryBoundSpellOverride returns true, the cast ends here and none of this template's
        // own effect runs.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v)) return;
        float maxRange = v.getFloat("maxRange", 16f);
        float dmgMult = v.getFloat("damageMultiplier", 1.5f);
        // Clamped to at least one tick, so a configured 0 or -5 becomes 1.
        int duration = Math.max(1, v.getInt("durationTicks", 200));

        ParticleOptions particleOpts = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:witch"));
        LivingEntity target = SpellMakerUtil.findNearestLiving(level, caster.m_20182_(), maxRange, caster);
        // With no living entity in range there is no curse and no particles.
        if (target == null) return;

        CurseMarkTracker.apply(target, dmgMult, duration);
        // If the particle id does not resolve, the curse is still applied and only the visual is
        // skipped.
        if (particleOpts != null) {
            level.m_8767_(particleOpts,
                    target.m_20185_(), target.m_20186_() + target.m_20206_() + 0.3, target.m_20189_(),
                    10, 0.3, 0.3, 0.3, 0.02);
        }
    }
}
