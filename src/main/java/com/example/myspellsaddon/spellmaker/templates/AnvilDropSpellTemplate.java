/*
 * Drops one or more falling blocks onto a point the caster targets, each spawned high above the
 * point and scattered within a spread radius. Each block goes to a shared helper together with the
 * damage, a damage cap and an effect applied around its landing spot. A bound-spell override, when
 * it reports that it handled the cast, replaces all of this.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public class AnvilDropSpellTemplate implements SpellMakerTemplate {

    @Override
    public String id() {
        return "anvil_drop";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UNIQUE;
    }

    @Override
    public String displayName() {
        return "Anvil Drop";
    }

    @Override
    public List<ParamDef> params() {
        // The list is wrapped in an ArrayList because List.of is immutable and the shared
        // spell-only parameters are appended afterwards.
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.schoolParam("school", "irons_spellbooks:physical", "School"),
                ParamDef.floatParam("damage", 8f, "Impact Damage"),
                ParamDef.intParam("maxDamageCap", 40, "Max Damage Cap (vanilla falling-block scaling)"),
                ParamDef.intParam("anvilCount", 1, "Number of Anvils"),
                ParamDef.floatParam("dropHeight", 12f, "Height Above Target"),
                ParamDef.floatParam("spreadRadius", 2f, "Spread Radius (for multiple anvils)"),
                ParamDef.floatParam("targetDistance", 6f, "Max Cast Distance"),
                ParamDef.floatParam("impactRadius", 2f, "Stun Effect Radius on Landing"),
                ParamDef.intParam("stunDurationTicks", 20, "Stun (Slowness) on Landing (ticks)"),
                ParamDef.intParam("stunAmplifier", 4, "Stun (Slowness) Amplifier")
        ));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        // When the override handles the cast, none of the parameters below are read.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v)) return;

        float damage = v.getFloat("damage", 8f);
        // Counts, the cap and durations are clamped to at least 1 and the amplifier to at least 0,
        // while the float values are used exactly as given, including negatives.
        int maxDamageCap = Math.max(1, v.getInt("maxDamageCap", 40));
        int anvilCount = Math.max(1, v.getInt("anvilCount", 1));
        float dropHeight = v.getFloat("dropHeight", 12f);
        float spreadRadius = v.getFloat("spreadRadius", 2f);
        float targetDistance = v.getFloat("targetDistance", 6f);
        float impactRadius = v.getFloat("impactRadius", 2f);
        int stunTicks = Math.max(1, v.getInt("stunDurationTicks", 20));
        int stunAmplifier = Math.max(0, v.getInt("stunAmplifier", 4));
        MobEffect stunEffect = MobEffects.f_19597_;

        Vec3 targetPoint = SpellMakerUtil.getTargetedPoint(level, caster, targetDistance);

        for (int i = 0; i < anvilCount; i++) {
            // Each block gets its own random angle and random distance, scaled by a full turn and
            // by spreadRadius, so several blocks scatter around the target point instead of
            // stacking on one spot.
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            double radius = level.f_46441_.m_188500_() * spreadRadius;
            double x = targetPoint.f_82479_ + Math.cos(angle) * radius;
            double z = targetPoint.f_82481_ + Math.sin(angle) * radius;
            // The spawn cell sits dropHeight above the target point's height; for example, a
            // target at y 64 with the default height of 12 gives y 76.
            BlockPos spawnPos = BlockPos.m_274561_(x, targetPoint.f_82480_ + dropHeight, z);

            // Each iteration spawns one block independently, so anvilCount blocks each carry the
            // full damage and landing effect.
            SpellMakerUtil.spawnDespawningFallingBlockWithLandingEffect(
                    level,
                    spawnPos,
                    Blocks.f_50322_.m_49966_(),
                    caster,
                    damage,
                    maxDamageCap,
                    impactRadius,
                    stunEffect,
                    stunTicks,
                    stunAmplifier
            );
        }
    }
}
