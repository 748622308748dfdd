/*
 * Registers the "trap" spell and, when cast, passes a factory for CraftedTrapProjectile to
 * SpellMakerUtil.launchMultiple, unless the entity-or-spell override handles the cast first.
 * params() declares triggerRange and maxLifetimeTicks alongside the usual damage, radius and
 * damage-over-time settings. It then appends one extra particle slot, the projectile-count
 * settings and the shared entity and spell settings. cast() reads only what the override needs;
 * trap values reach each projectile through configure.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedTrapProjectile;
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
 * Trap Spell — launches trap projectiles that are triggered by enemies within
 * {@code triggerRange} and expire after {@code maxLifetimeTicks}.
 */
public class TrapSpellTemplate implements SpellMakerTemplate {

    @Override
    public String id() { return "trap"; }

    @Override
    public String displayName() { return "Trap"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("damage", 18f, "Damage"),
                ParamDef.floatParam("radius", 3f, "Radius"),
                ParamDef.floatParam("triggerRange", 2.5f, "Trigger Range"),
                ParamDef.intParam("maxLifetimeTicks", 2400, "Max Lifetime (ticks)"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        p.addAll(SpellMakerUtil.particleSlotParams(1, "minecraft:crit"));
        p.addAll(SpellMakerUtil.projectileCountParams());
        p.addAll(SpellMakerUtil.entityAndSpellParams());
        return p;
    }

    @Override
    public int maxExtraParticleSlots() { return 8; }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // damage, radius, school and particle serve only the override call below; if it returns
        // false they go unused, and each projectile reads values directly.
        float damage = values.getFloat("damage", 18f);
        float radius = values.getFloat("radius", 3f);
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"));

        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) return;

        // Each lambda call returns a new configured trap with no position or motion set.
        SpellMakerUtil.launchMultiple(level, caster, values, () -> {
            CraftedTrapProjectile proj = new CraftedTrapProjectile(level, caster);
            proj.configure(values);
            proj.setModelId(values.getString("mainVisualModel", ""));
            return proj;
        });
    }
}
