/*
 * Defines a spell-maker template whose settings combine its own parameters with shared groups from
 * SpellMakerUtil, and whose cast launches homing projectiles. cast reads damage, radius, school
 * and particle first because the override check needs them. Only when that check returns false
 * does it gather living entities in a box around the caster and rank them.
 * SpellMakerUtil.launchMultipleIndexed then calls the factory once per projectile with its index,
 * which picks that projectile's target.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedHomingProjectile;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

/**
 * "Swarm" — a missile barrage that spreads its launched projectiles across the
 * nearest living entities instead of firing them all along one aim line.
 *
 * Targets are assigned at launch time, round-robin over the entities sorted by
 * distance; each projectile gets a fixed preset target.
 */
public class SwarmSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "swarm"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Swarm"; }

    @Override
    public List<ParamDef> params() {
        // Wrapped in an ArrayList because List.of is unmodifiable and the shared groups are
        // appended below.
        List<ParamDef> out = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("damage", 12.0f, "Damage"),
                ParamDef.floatParam("radius", 2.5f, "Radius"),
                ParamDef.floatParam("turnStrength", 0.35f, "Turn Strength (0-1)"),
                ParamDef.intParam("homingLifetimeTicks", 100, "Lifetime Ticks"),
                ParamDef.floatParam("targetSearchRadius", 20.0f, "Target Search Radius"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        out.addAll(SpellMakerUtil.particleSlotParams(1, "minecraft:crit"));
        out.addAll(SpellMakerUtil.projectileCountParams());
        out.addAll(SpellMakerUtil.entityAndSpellParams());
        return out;
    }

    @Override
    public int maxExtraParticleSlots() {
        return 8;
    }

    /**
     * Entity/spell override short-circuits first (a summon or bound spell
     * replaces the swarm entirely).
     */
    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // These fallbacks match the defaults declared in params(), so a missing entry behaves like
        // an untouched setting.
        float damage = values.getFloat("damage", 12.0f);
        float radius = values.getFloat("radius", 2.5f);
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:crit")
        );

        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) {
            // Returning here skips the target search and the launch, so no swarm projectiles exist
            // alongside the override.
            return;
        }

        // The area is a cube, not a sphere: with the default 20 it spans 40 on each side, so a
        // corner entity can be about 34.6 away.
        double searchRadius = values.getFloat("targetSearchRadius", 20.0f);
        AABB searchArea = new AABB(
                caster.m_20185_() - searchRadius, caster.m_20186_() - searchRadius, caster.m_20189_() - searchRadius,
                caster.m_20185_() + searchRadius, caster.m_20186_() + searchRadius, caster.m_20189_() + searchRadius
        );

        // Copied into an ArrayList so it can be sorted in place; the caster and entities failing
        // m_6084_ are excluded.
        List<LivingEntity> ranked = new ArrayList<>(level.m_6443_(
                LivingEntity.class, searchArea, e -> e != caster && e.m_6084_()
        ));
        // Ascending by m_20280_ against the caster, so index 0 receives the first projectile.
        ranked.sort(Comparator.comparingDouble(e -> e.m_20280_(caster)));

        SpellMakerUtil.launchMultipleIndexed(level, caster, values, i -> {
            CraftedHomingProjectile projectile = new CraftedHomingProjectile(level, caster);
            // Every projectile is configured from the same ParamValues, so only the preset target
            // differs between them.
            projectile.configure(values);
            projectile.setModelId(values.getString("mainVisualModel", ""));
            if (!ranked.isEmpty()) {
                // With 5 projectiles and 2 targets, indices 0–4 map to targets 0,1,0,1,0; with no
                // targets the projectile launches without one.
                projectile.presetTarget(ranked.get(i % ranked.size()));
            }
            return projectile;
        });
    }
}
