/*
 * Buffs the caster with one mob effect and, when enabled, a second one, then shows particles
 * around them. params() lists the settings for both effects before the shared spell-only params.
 * cast() first offers the cast to a bound-spell override and stops if that handles it. Each effect
 * is resolved from its id, clamped and applied to the caster only, so no other entity is touched.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;

public class WeaponBuffSpellTemplate implements SpellMakerTemplate {
    @Override
    public String id() {
        return "weapon_buff";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.INSTANT_CAST;
    }

    @Override
    public String displayName() {
        return "Weapon Buff";
    }

    @Override
    public List<ParamDef> params() {
        // The list is copied into an ArrayList because List.of is immutable, and the shared
        // spell-only params are appended after it.
        List<ParamDef> params = new ArrayList<>(List.of(
        ParamDef.particleParam("particle", "minecraft:enchant", "Particle"),
            ParamDef.mobEffectParam("primaryEffect", "minecraft:strength", "Primary Effect"),
            ParamDef.intParam("primaryDurationTicks", 600, "Primary Duration (ticks)"),
            ParamDef.intParam("primaryAmplifier", 0, "Primary Amplifier"),
            ParamDef.boolParam("secondaryEnabled", false, "Secondary Effect Enabled"),
            ParamDef.mobEffectParam("secondaryEffect", "minecraft:haste", "Secondary Effect"),
            ParamDef.intParam("secondaryDurationTicks", 600, "Secondary Duration (ticks)"),
            ParamDef.intParam("secondaryAmplifier", 0, "Secondary Amplifier")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // A true result means the override handled the cast, so neither effect nor the particles
        // are applied.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) {
            return;
        }

        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:enchant"));

        MobEffect primary = SpellMakerUtil.resolveMobEffect(values.getResourceLocation("primaryEffect", "minecraft:strength"));
        // The primary effect does not depend on secondaryEnabled. An id that does not resolve is
        // skipped without error.
        if (primary != null) {
            // A configured duration of -5 becomes 1 tick, and a negative amplifier becomes 0
            // (level I).
            int duration = Math.max(1, values.getInt("primaryDurationTicks", 600));
            int amplifier = Math.max(0, values.getInt("primaryAmplifier", 0));
            // The false/true arguments make the effect non-ambient with visible particles.
            caster.m_7292_(new MobEffectInstance(primary, duration, amplifier, false, true));
        }

        // The secondary id is only resolved when the flag is set, so a bad secondary id does no
        // harm while the flag is off.
        if (values.getBoolean("secondaryEnabled", false)) {
            MobEffect secondary = SpellMakerUtil.resolveMobEffect(values.getResourceLocation("secondaryEffect", "minecraft:haste"));
            if (secondary != null) {
                int duration = Math.max(1, values.getInt("secondaryDurationTicks", 600));
                int amplifier = Math.max(0, values.getInt("secondaryAmplifier", 0));
                caster.m_7292_(new MobEffectInstance(secondary, duration, amplifier, false, true));
            }
        }

        if (particle != null) {
            // Twenty particles appear one block above the caster's position. This happens even
            // when neither effect resolved, so the visual plays regardless of the outcome.
            level.m_8767_(particle, caster.m_20185_(), caster.m_20186_() + 1.0, caster.m_20189_(), 20, 0.3, 0.5, 0.3, 0.02);
        }
    }
}
