/*
 * Fires a beam that hops from the caster to the closest eligible living entity, then from each hit
 * point to the next closest unvisited one. cast reads the values declared by params, then loops up
 * to jumpCount times. Each pass damages everything gathered along the current segment, draws
 * particles along it, and moves the start point to the segment end. findNearest searches from that
 * start point, skipping the caster, entities that fail its filter, and anything already in the
 * visited set it shares with cast. Damage is multiplied by falloff after every segment.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Caster -> nearest living entity -> its nearest unvisited neighbor -> ..., losing damage with each jump. */
public class ChainLaserSpellTemplate implements SpellMakerTemplate {

    @Override
    public String id() {
        return "chain_laser";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UNIQUE;
    }

    @Override
    public String displayName() {
        return "Chain Laser";
    }

    @Override
    public List<ParamDef> params() {
        // A mutable list is built from the template's own parameters so the shared spell-only
        // parameters can be appended after them.
        List<ParamDef> list = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:end_rod", "Beam Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:lightning", "School"),
                ParamDef.floatParam("damage", 15.0f, "Damage"),
                ParamDef.intParam("jumpCount", 4, "Jump Count"),
                ParamDef.floatParam("jumpRange", 10.0f, "Jump Range"),
                ParamDef.floatParam("falloff", 0.75f, "Damage Falloff Per Jump"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        list.addAll(SpellMakerUtil.spellOnlyParams());
        return list;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // A bound spell override handles the whole cast, so nothing below runs and no parameter is
        // read.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) {
            return;
        }

        float damage = values.getFloat("damage", 15.0f);
        String school = values.getString("school", "irons_spellbooks:lightning");
        // Clamped so that at least one segment is attempted, even for zero or negative input.
        int jumpCount = Math.max(1, values.getInt("jumpCount", 4));
        double jumpRange = values.getFloat("jumpRange", 10.0f);
        float falloff = values.getFloat("falloff", 0.75f);
        boolean damageOverTime = values.getBoolean("damageOverTime", false);
        int dotDurationTicks = values.getInt("dotDurationTicks", 60);
        int dotTickInterval = values.getInt("dotTickInterval", 10);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:end_rod"));

        // Shared with findNearest, this set holds each chosen jump target and every entity hit
        // along a segment, so no entity is picked as a jump target twice.
        Set<LivingEntity> visited = new HashSet<>();
        Vec3 previousPoint = caster.m_146892_();
        LivingEntity current = findNearest(level, previousPoint, caster, visited, jumpRange);
        float currentDamage = damage;

        // The update step searches from previousPoint, which the body has already moved to the
        // last segment end, so each hop starts where the beam stopped. The loop ends early once no
        // candidate remains, and nothing happens if there is none at the start.
        for (int i = 0; i < jumpCount && current != null; i++, current = findNearest(level, previousPoint, caster, visited, jumpRange)) {
            visited.add(current);
            Vec3 segmentEnd = current.m_20191_().m_82399_();

            for (LivingEntity target : SpellMakerUtil.gatherAlongLine(level, previousPoint, segmentEnd, caster)) {
                SpellMakerUtil.applyDamage(level, caster, caster, target, currentDamage, school, damageOverTime, dotDurationTicks, dotTickInterval);
                // Marking entities hit in passing as visited keeps them from being chosen as a
                // later jump target.
                visited.add(target);
            }
            SpellMakerUtil.spawnParticleLine(level, particle, previousPoint, segmentEnd, 10);

            previousPoint = segmentEnd;
            // With the defaults, segments deal 15, then 11.25, 8.4375 and about 6.33 damage. A
            // falloff above 1 makes the damage grow.
            currentDamage *= falloff;
        }
    }

    /**
     * Returns the candidate with the smallest compared value to point, or null when none qualify.
     */
    private LivingEntity findNearest(ServerLevel level, Vec3 point, LivingEntity owner, Set<LivingEntity> visited, double range) {
        // The search area is a cube reaching range in each direction, so candidates near its
        // corners can lie farther than range in straight-line distance.
        AABB area = new AABB(point.f_82479_ - range, point.f_82480_ - range, point.f_82481_ - range,
                point.f_82479_ + range, point.f_82480_ + range, point.f_82481_ + range);
        List<LivingEntity> candidates = level.m_6443_(LivingEntity.class, area,
                e -> e != owner && e.m_6084_() && !visited.contains(e));

        LivingEntity nearest = null;
        double nearestDistSqr = Double.MAX_VALUE;
        for (LivingEntity candidate : candidates) {
            double distSqr = candidate.m_20191_().m_82399_().m_82557_(point);
            // The strict comparison keeps the earlier candidate in list order when two are tied.
            if (distSqr < nearestDistSqr) {
                nearestDistSqr = distSqr;
                nearest = candidate;
            }
        }
        return nearest;
    }
}
