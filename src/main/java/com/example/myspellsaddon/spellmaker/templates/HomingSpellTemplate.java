/*
 * Registers the "homing" template: params() lists the visual, damage, homing and damage-over-time
 * settings, followed by shared particle-slot, projectile-count and entity/spell entries, and
 * cast() turns a stored ParamValues into projectiles. The cast reads damage, radius, school and
 * particle up front because the override check needs them. Only when no override takes the cast
 * does launchMultiple build projectiles through a factory.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedHomingProjectile;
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
 * Fires homing projectiles (count from the shared projectile count params), unless an
 * entity or bound spell override takes over the cast.
 */
public class HomingSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "homing"; }
    @Override public String displayName() { return "Homing"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> list = new ArrayList<>(List.of(
            ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
            ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
            ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
            ParamDef.floatParam("damage", 20f, "Damage"),
            ParamDef.floatParam("radius", 3f, "Radius"),
            ParamDef.floatParam("turnStrength", 0.3f, "Turn Strength (0-1)"),
            ParamDef.intParam("homingLifetimeTicks", 100, "Lifetime Ticks"),
            ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
            ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
            ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        list.addAll(SpellMakerUtil.particleSlotParams(1, "minecraft:crit"));
        list.addAll(SpellMakerUtil.projectileCountParams());
        list.addAll(SpellMakerUtil.entityAndSpellParams());
        return list;
    }

    /**
     * Allows up to 8 extra particle slots, while params() registers one slot up front.
     */
    @Override
    public int maxExtraParticleSlots() { return 8; }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // These fallbacks match the defaults declared in params(), so missing values give the same
        // cast as an untouched template: 20 damage, radius 3, fire school and crit particle.
        float damage = values.getFloat("damage", 20f);
        float radius = values.getFloat("radius", 3f);
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"));

        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) return;

        // Each call of the supplier makes a new entity configured from the same values, so no two
        // projectiles share an instance.
        SpellMakerUtil.launchMultiple(level, caster, values, () -> {
            CraftedHomingProjectile proj = new CraftedHomingProjectile(level, caster);
            proj.configure(values);
            proj.setModelId(values.getString("mainVisualModel", ""));
            return proj;
        });
    }
}
