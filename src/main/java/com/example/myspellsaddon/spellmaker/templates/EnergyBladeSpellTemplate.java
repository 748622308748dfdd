/*
 * Fires two energy orb projectiles from just ahead of the caster's eyes along the look direction
 * and links them to each other. Both orbs are configured from the same settings but get opposite
 * sides. The diverge, converge, thread and damage-over-time settings reach the orbs through
 * configure. When a bound spell override applies, it replaces the whole cast.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedEnergyOrbProjectile;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class EnergyBladeSpellTemplate implements SpellMakerTemplate {
    @Override
    public String id() {
        return "energy_blade";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UNIQUE;
    }

    @Override
    public String displayName() {
        return "Energy Blade";
    }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:end_rod", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("damage", 15.0f, "Damage Per Pulse"),
                ParamDef.floatParam("amplitude", 2.5f, "Diverge Width"),
                ParamDef.floatParam("finalSeparation", 1.5f, "Final Blade Length"),
                ParamDef.intParam("divergeTicks", 10, "Diverge Duration (ticks)"),
                ParamDef.intParam("convergeTicks", 10, "Converge Duration (ticks)"),
                ParamDef.intParam("threadDurationTicks", 20, "Thread Duration After Linking (ticks)"),
                ParamDef.intParam("threadTickInterval", 2, "Thread Damage Pulse Interval (ticks)"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values))
            return;
        Vec3 look = caster.m_20154_();
        // Starts half a block ahead of the eye position along the look vector.
        Vec3 startPos = caster.m_146892_().m_82549_(look.m_82490_(0.5));

        CraftedEnergyOrbProjectile orbA = new CraftedEnergyOrbProjectile(level, caster);
        orbA.configure(values);
        // Falls back to an empty model id when the key is absent.
        orbA.setModelId(values.getString("mainVisualModel", ""));
        // The two orbs get opposite side signs, -1 here and 1 for orbB, and opposite flags.
        orbA.setSide(-1, true);
        orbA.m_6034_(startPos.f_82479_, startPos.f_82480_, startPos.f_82481_);
        // Both orbs share the same start point and velocity, at speed 1.0 with zero inaccuracy, so
        // they begin exactly together.
        orbA.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, 1.0f, 0.0f);
        level.m_7967_(orbA);

        CraftedEnergyOrbProjectile orbB = new CraftedEnergyOrbProjectile(level, caster);
        orbB.configure(values);
        orbB.setModelId(values.getString("mainVisualModel", ""));
        orbB.setSide(1, false);
        orbB.m_6034_(startPos.f_82479_, startPos.f_82480_, startPos.f_82481_);
        orbB.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, 1.0f, 0.0f);
        level.m_7967_(orbB);

        // Link the two orbs so each can track its partner
        orbA.setSibling(orbB);
        // Linking happens only after both orbs exist and have been added, and it goes both ways so
        // each orb can reach the other.
        orbB.setSibling(orbA);
    }
}
