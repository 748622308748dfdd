/*
 * Defines the Slot Reel spell template: it declares the settings a player can edit and, on cast,
 * either hands the spell to the shared entity-or-spell override or builds one slot-reel projectile
 * and launches it. params() lists this template's own settings and then appends the shared
 * entity/spell ones. cast reads a few of those keys back through ParamValues, using the same
 * defaults as the declarations. The projectile receives the whole ParamValues through configure,
 * so the outcome settings reach it there rather than being read here.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedSlotReelProjectile;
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

/**
 * Slot Reel — creates a single {@link CraftedSlotReelProjectile}, configures it from the
 * template's parameters and launches it. The outcome logic lives in the entity.
 */
public class SlotReelSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "slot_reel"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Slot Reel"; }

    @Override
    public List<ParamDef> params() {
        // Built as an ArrayList copy because List.of returns an unmodifiable list, and the addAll
        // below would otherwise throw UnsupportedOperationException.
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("spinParticle", "minecraft:enchant", "Spin Particle"),
                ParamDef.intParam("spinDurationTicks", 30, "Spin Duration (ticks)"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "Damage School"),
                ParamDef.floatParam("radius", 3.5F, "Radius"),
                ParamDef.floatParam("jackpotChance", 0.10F, "Jackpot Chance (0-1)"),
                ParamDef.floatParam("dmgOutcomeDamage", 8.0F, "Damage Outcome Amount"),
                ParamDef.floatParam("healOutcomeAmount", 6.0F, "Heal Outcome Amount"),
                ParamDef.floatParam("teleportScrambleRange", 6.0F, "Teleport-Scramble Range"),
                ParamDef.intParam("buffDurationTicks", 100, "Double-Damage Buff Duration (ticks)"),
                ParamDef.boolParam("jackpotDoublesAll", true, "Jackpot Doubles All (fires every outcome)"),
                ParamDef.boolParam("damageOverTime", false, "Damage Outcome Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        p.addAll(SpellMakerUtil.entityAndSpellParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // These defaults match the declared ones (8.0 damage, 3.5 radius, fire school), so an
        // unset value gives the same numbers on either path.
        float baseDamage = values.getFloat("dmgOutcomeDamage", 8.0F);
        float baseRadius = values.getFloat("radius", 3.5F);
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions spawnParticle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("spinParticle", "minecraft:enchant"));
        // When the override reports it handled the cast, return at once so no slot reel is spawned
        // as well; the projectile path runs only when it returns false.
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, baseDamage, baseRadius, school, spawnParticle)) {
            return;
        }

        CraftedSlotReelProjectile reel = new CraftedSlotReelProjectile(level, caster);
        reel.configure(values);
        // An absent model key yields an empty id rather than null.
        reel.setModelId(values.getString("mainVisualModel", ""));
        ImpactSpellTemplate.launch(level, caster, reel);
    }
}
