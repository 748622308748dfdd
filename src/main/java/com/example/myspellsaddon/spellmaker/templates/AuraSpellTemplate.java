/*
 * Creates an aura entity at the caster's position and leaves its behaviour to that entity, which
 * is configured from the supplied parameter values. The listed parameters cover a radius, a
 * lifetime, a reapply interval, an effect with its duration and amplifier, a caster-or-others
 * switch, and optional damage with damage over time. A bound-spell override, when it reports that
 * it handled the cast, replaces the aura.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedAuraProjectile;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class AuraSpellTemplate implements SpellMakerTemplate {
    @Override
    public String id() { return "aura"; }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UTILITY;
    }

    @Override
    public String displayName() { return "Aura"; }

    @Override
    public List<ParamDef> params() {
        // The list is wrapped in an ArrayList so that the shared spell-only parameters can be
        // appended.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:witch", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("radius", 4.0f, "Radius"),
                ParamDef.intParam("durationTicks", 100, "Duration (ticks)"),
                ParamDef.intParam("reapplyIntervalTicks", 20, "Reapply Interval (ticks)"),
                ParamDef.mobEffectParam("effect", "minecraft:regeneration", "Effect"),
                ParamDef.intParam("effectDurationTicks", 60, "Effect Duration (ticks)"),
                ParamDef.intParam("effectAmplifier", 0, "Effect Amplifier"),
                ParamDef.boolParam("affectSelf", false, "Target: ON = Caster Only, OFF = Others Only"),
                ParamDef.floatParam("damage", 0.0f, "Damage Per Reapply (0 = none)"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks",   60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval",    10, "DoT Tick Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        // When the override handles the cast, no aura is created.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v)) return;

        CraftedAuraProjectile aura = new CraftedAuraProjectile(level, caster);
        aura.configure(v);
        // The model id comes from the mainVisualModel value, which is empty when absent, and it is
        // set separately from configure.
        aura.setModelId(v.getString("mainVisualModel", ""));
        // The aura is placed at the caster's coordinates at cast time.
        aura.m_6034_(caster.m_20185_(), caster.m_20186_(), caster.m_20189_());
        level.m_7967_(aura);
    }
}
