/*
 * Launches one or more vortex projectiles that carry the spell's settings, unless an entity or
 * spell override handles the cast first. params combines the template's own settings with shared
 * lists for extra particle slots, projectile count and entity or spell binding. The projectile's
 * behaviour comes from the values handed to it in configure.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedVortexProjectile;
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

public class VortexSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "vortex"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Vortex"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
            ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
            ParamDef.particleParam("particle", "minecraft:portal", "Particle"),
            ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
            ParamDef.floatParam("damage", 10.0f, "Final Damage"),
            ParamDef.floatParam("radius", 4.0f, "Pull Radius"),
            ParamDef.floatParam("pullStrength", 0.15f, "Pull Strength"),
            ParamDef.intParam("durationTicks", 60, "Duration (ticks)"),
            ParamDef.boolParam("damageOverTime", false, "Final Damage Over Time"),
            ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
            ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.particleSlotParams(1, "minecraft:portal"));
        params.addAll(SpellMakerUtil.projectileCountParams());
        params.addAll(SpellMakerUtil.entityAndSpellParams());
        return params;
    }

    /**
     * Raises the limit on extra particle slots for this template to 8.
     */
    @Override public int maxExtraParticleSlots() { return 8; }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // These four values are read before the override check because the override is given them;
        // the remaining settings are read by the projectile in configure.
        float damage = values.getFloat("damage", 10.0f);
        float radius = values.getFloat("radius", 4.0f);
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:portal"));

        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) return;

        // The supplier builds a fresh projectile every time it is called, so no two launches share
        // one entity.
        SpellMakerUtil.launchMultiple(level, caster, values, () -> {
            CraftedVortexProjectile projectile = new CraftedVortexProjectile(level, caster);
            projectile.configure(values);
            projectile.setModelId(values.getString("mainVisualModel", ""));
            return projectile;
        });
    }
}
