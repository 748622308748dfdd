/*
 * Registers the "turret" template. Its cast hands SpellMakerUtil.launchMultiple a factory lambda
 * that builds the projectiles. Each call of the lambda creates a new CraftedTurretProjectile for
 * the caster, passes it the whole ParamValues through configure, and sets its model id from
 * mainVisualModel. Every projectile made that way is therefore set up from the same values. The
 * template holds no state of its own; params only declares the keys and defaults.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedTurretProjectile;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamType;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Turret — launches turret projectiles that lock in place where they land and, for
 * {@code durationTicks}, fire a bolt at the nearest enemy within {@code fireRange}
 * every {@code fireCooldownTicks}. The bolt is either an entity or an item visual.
 */
public class TurretSpellTemplate implements SpellMakerTemplate {

    @Override
    public String id() { return "turret"; }

    @Override
    public String displayName() { return "Turret"; }

    @Override
    public List<ParamDef> params() {
        // boltEntity is built with the ParamDef constructor and ParamType.ENTITY, unlike the other
        // entries, which use factory helpers.
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("boltDamage", 4f, "Bolt Damage"),
                ParamDef.floatParam("fireRange", 12f, "Fire Range"),
                ParamDef.intParam("fireCooldownTicks", 30, "Fire Cooldown (ticks)"),
                ParamDef.floatParam("boltSpeed", 1.3f, "Bolt Speed"),
                ParamDef.intParam("durationTicks", 200, "Turret Duration (ticks)"),
                ParamDef.boolParam("boltUseEntity", true, "Bolt Is An Entity (OFF = Item Visual)"),
                new ParamDef("boltEntity", ParamType.ENTITY, "minecraft:pig", "Bolt Entity"),
                ParamDef.intParam("entityVariant", -1, "Bolt Entity Variant (-1 = random)"),
                ParamDef.itemParam("boltVisual", "minecraft:arrow", "Bolt Visual"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        // Appended after the template's own fifteen entries, in order: particle slot 1, the
        // projectile count entries, then the spell-only entries.
        p.addAll(SpellMakerUtil.particleSlotParams(1, "minecraft:crit"));
        p.addAll(SpellMakerUtil.projectileCountParams());
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public int maxExtraParticleSlots() { return 8; }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // A successful tryBoundSpellOverride ends the cast before anything is launched.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        SpellMakerUtil.launchMultiple(level, caster, values, () -> {
            CraftedTurretProjectile proj = new CraftedTurretProjectile(level, caster);
            proj.configure(values);
            // A missing mainVisualModel value yields the default empty string.
            proj.setModelId(values.getString("mainVisualModel", ""));
            return proj;
        });
    }
}
