/*
 * Turns parameter values into an instant line attack. cast reads the values and builds a segment
 * from the caster's eye along the look vector for maxRange. It gathers living entities near that
 * segment and keeps those whose padded hitbox the segment touches. Each kept entity is damaged
 * through SpellMakerUtil, then a particle line is drawn. params() declares the same keys and
 * defaults that cast reads back, so a key renamed in one must change in the other.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Beam: fires an instant hitscan line from the caster's eye -- every entity
 * the line passes through takes the hit, then the beam flashes a
 * particle trail. No travel time, no dodging.
 */
public class BeamSpellTemplate implements SpellMakerTemplate {
    @Override
    public String id() {
        return "beam";
    }

    @Override
    public String displayName() {
        return "Beam";
    }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("damage", 20f, "Damage"),
                ParamDef.floatParam("maxRange", 20f, "Max Range"),
                ParamDef.floatParam("beamRadius", 0.75f, "Beam Radius"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        // Shared spell parameters go after the beam's own eight, so the beam's entries keep their
        // order at the top.
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When the override helper reports true, the cast ends here and none of the beam logic
        // runs.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) {
            return;
        }

        float damage = values.getFloat("damage", 20f);
        String school = values.getString("school", "irons_spellbooks:fire");
        float maxRange = values.getFloat("maxRange", 20f);
        float beamRadius = values.getFloat("beamRadius", 0.75f);
        boolean damageOverTime = values.getBoolean("damageOverTime", false);
        int dotDurationTicks = values.getInt("dotDurationTicks", 60);
        int dotTickInterval = values.getInt("dotTickInterval", 10);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"));

        Vec3 from = caster.m_146892_();
        Vec3 look = caster.m_20154_();
        Vec3 to = from.m_82549_(look.m_82490_(maxRange));

        // This axis-aligned box runs from eye to endpoint and is grown by beamRadius on all sides.
        // It is only a coarse filter: a diagonal beam's box holds entities far off the line, which
        // is why each candidate is tested again below.
        AABB sweep = new AABB(from, to).m_82400_(beamRadius);
        List<LivingEntity> candidates = level.m_6443_(
                LivingEntity.class,
                sweep,
                e -> e != caster && e.m_6084_()
        );

        for (LivingEntity target : candidates) {
            // Segment vs. hitbox (grown by the beam radius) check: good enough for a
            // hitscan line without needing a per-tick clip raytrace.
            AABB hitbox = target.m_20191_().m_82400_(beamRadius);
            // The contains check covers a target whose grown hitbox already encloses the eye
            // point, so point-blank targets count as hit alongside those the segment enters.
            if (hitbox.m_82390_(from) || hitbox.m_82371_(from, to).isPresent()) {
                SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, damageOverTime, dotDurationTicks, dotTickInterval);
            }
        }

        // The particle count is twice the range, truncated, with a floor of 4: maxRange 20 gives
        // 40 points, and maxRange 1.5 gives 4.
        SpellMakerUtil.spawnParticleLine(level, particle, from, to, (int) Math.max(4, maxRange * 2));
    }
}
