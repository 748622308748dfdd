/*
 * Builds a spell that creates a crafted barrage projectile from the cast's parameter values and
 * launches it through the impact template's launch helper. An entity or spell override gets the
 * first chance to handle the cast, using the bolt damage and school read here.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedBarrageProjectile;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Barrage: launches a crafted barrage projectile configured from the
 * spell's parameters, unless a bound entity or spell override takes over.
 */
public class BarrageSpellTemplate implements SpellMakerTemplate {
    @Override
    public String id() {
        return "barrage";
    }

    @Override
    public String displayName() {
        return "Barrage";
    }

    @Override
    public List<ParamDef> params() {
        // Apart from bolt damage and school, these values reach the effect only through the full
        // value set handed to configure().
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.itemParam("boltVisual", "minecraft:snowball", "Bolt Visual"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("boltDamage", 4f, "Bolt Damage"),
                ParamDef.intParam("boltCount", 8, "Bolt Count"),
                ParamDef.patternParam("pattern", "cone", "Pattern"),
                ParamDef.floatParam("spread", 1.0f, "Spread"),
                ParamDef.floatParam("focusDistance", 6.0f, "Focus Distance"),
                ParamDef.floatParam("boltSpeed", 1.4f, "Bolt Speed"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.entityAndSpellParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        float damage = values.getFloat("boltDamage", 4f);
        String school = values.getString("school", "irons_spellbooks:fire");
        // The "particle" key is not declared in this template's own list, and the resolved
        // particle is used only by the override call below.
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"));

        // Runs before any projectile is created, so a successful override spawns nothing.
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, 3f, school, particle)) {
            return;
        }

        CraftedBarrageProjectile projectile = new CraftedBarrageProjectile(level, caster);
        // Configured before launch, so the projectile carries the parameter values from its first
        // tick in flight.
        projectile.configure(values);
        // "mainVisualModel" is not among this template's declared parameters; whatever it resolves
        // to is passed through as the model id.
        projectile.setModelId(values.getString("mainVisualModel", ""));
        ImpactSpellTemplate.launch(level, caster, projectile);
    }
}
