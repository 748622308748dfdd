/*
 * Defines the "hive" spell in the UNIQUE category, whose cast fires a single configurable hive
 * projectile unless a bound spell override claims the cast first. params() describes the tunable
 * values and cast() hands those same values to the projectile, so keys added in one must be read
 * in the other.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedHiveProjectile;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class HiveSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "hive"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Hive"; }

    @Override
    public List<ParamDef> params() {
        // The hive's own settings (rise time and speed, firing cadence, bolts per burst) sit
        // beside those for the homing bolts it fires. The list is a mutable copy so the shared
        // spell-only entries can be appended to it.
        List<ParamDef> list = new ArrayList<>(List.of(
            ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
            ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
            ParamDef.schoolParam("school", "irons_spellbooks:nature", "School"),
            ParamDef.floatParam("damage", 6.0f, "Homing Bolt Damage"),
            ParamDef.floatParam("radius", 1.5f, "Homing Bolt Radius"),
            ParamDef.floatParam("turnStrength", 0.3f, "Homing Bolt Turn Strength (0-1)"),
            ParamDef.intParam("homingLifetimeTicks", 80, "Homing Bolt Lifetime (ticks)"),
            ParamDef.intParam("riseDurationTicks", 100, "Rise Duration (ticks)"),
            ParamDef.floatParam("riseSpeed", 0.05f, "Rise Speed (blocks/tick)"),
            ParamDef.intParam("fireIntervalTicks", 10, "Fire Interval (ticks)"),
            ParamDef.intParam("projectilesPerBurst", 1, "Homing Bolts Per Burst"),
            ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
            ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
            ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        list.addAll(SpellMakerUtil.spellOnlyParams());
        return list;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When the override reports that it handled the cast, no hive is spawned.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        // Only one hive is created per cast. It is configured and given its model before it is
        // handed to ImpactSpellTemplate.launch, so its settings are already in place at launch.
        CraftedHiveProjectile hive = new CraftedHiveProjectile(level, caster);
        hive.configure(values);
        hive.setModelId(values.getString("mainVisualModel", ""));
        ImpactSpellTemplate.launch(level, caster, hive);
    }
}
