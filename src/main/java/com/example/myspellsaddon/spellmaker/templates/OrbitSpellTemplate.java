/*
 * Spawns a ring of orbiting projectiles. cast clamps the requested count to 1 through 12 and
 * creates that many CraftedOrbitProjectile instances. Each one gets the parameters, its slot index
 * and the total count before it is placed at the caster and added to the level. The per-slot
 * spacing and all damage, timing and damage-over-time behaviour are left to configureOrbit and the
 * projectile.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedOrbitProjectile;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/**
 * Orbit: spawns between 1 and 12 {@link CraftedOrbitProjectile}s at the caster, each configured
 * with its slot index and the total count so they can share a circular orbit around the caster.
 */
public class OrbitSpellTemplate implements SpellMakerTemplate {

    @Override
    public String id() {
        return "orbit";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UNIQUE;
    }

    @Override
    public String displayName() {
        return "Orbit";
    }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("damage", 6.0f, "Damage Per Hit"),
                ParamDef.floatParam("radius", 2.5f, "Orbit Radius"),
                ParamDef.floatParam("yOffset", 1.0f, "Height Above Caster"),
                ParamDef.floatParam("angularSpeed", 6.0f, "Angular Speed (degrees/tick)"),
                ParamDef.intParam("orbitCount", 3, "Orbiter Count (1-12)"),
                ParamDef.intParam("durationTicks", 200, "Duration (ticks)"),
                ParamDef.intParam("hitCooldownTicks", 10, "Per-Target Hit Cooldown (ticks)"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        // The shared spell-only parameters are appended after the orbit settings.
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When the override reports true, no orbiters are spawned.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) {
            return;
        }

        // The count is clamped to 1 through 12. For example, 0 gives a single orbiter and 20 gives
        // 12.
        int orbitCount = Mth.m_14045_(values.getInt("orbitCount", 3), 1, 12);

        for (int i = 0; i < orbitCount; i++) {
            CraftedOrbitProjectile orbiter = new CraftedOrbitProjectile(level, caster);
            // Each orbiter receives the same total count, so slots 0 through orbitCount − 1
            // describe one shared ring.
            orbiter.configureOrbit(values, i, orbitCount);
            // Configuration happens before positioning and spawning, so each orbiter already has
            // its slot when it enters the level.
            orbiter.m_6034_(caster.m_20185_(), caster.m_20186_(), caster.m_20189_());
            level.m_7967_(orbiter);
        }
    }
}
