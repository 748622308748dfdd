/*
 * Casts an instant chain of beams. From the caster, each jump picks the nearest unvisited living
 * entity within jumpRange, damages everything along the segment to it and fires a crossing
 * side-beam at the impact point. It then continues from that point with the damage multiplied by
 * falloff. A visited set shared by cast, fireSideBeams and findNearest keeps the chain from
 * returning to entities it already struck, and it keeps side-beams off them unless
 * sideBeamsHitVisitedTargets is set. The chain ends after jumpCount jumps or when no candidate
 * remains.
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

public class StarburstChainSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "starburst_chain"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Starburst Chain"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new java.util.ArrayList<>(List.of(
                ParamDef.particleParam("mainParticle", "minecraft:end_rod", "Main Chain Particle"),
                ParamDef.particleParam("sideParticle", "minecraft:electric_spark", "Side-Beam Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:lightning", "School"),
                ParamDef.floatParam("damage", 15f, "Main Chain Damage"),
                ParamDef.intParam("jumpCount", 4, "Jump Count"),
                ParamDef.floatParam("jumpRange", 10f, "Jump Range"),
                ParamDef.floatParam("falloff", 0.75f, "Damage Falloff Per Jump"),
                ParamDef.floatParam("sideBeamLength", 4f, "Side-Beam Length"),
                ParamDef.floatParam("sideBeamDamage", 5f, "Side-Beam Damage"),
                ParamDef.boolParam("sideBeamsHitVisitedTargets", false, "Side-Beams Can Re-Hit Already-Chained Targets"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        float damage = values.getFloat("damage", 15f);
        String school = values.getString("school", "irons_spellbooks:lightning");
        // A value of 0 or below becomes 1, so at least one jump happens whenever a target is
        // found.
        int jumpCount = Math.max(1, values.getInt("jumpCount", 4));
        double jumpRange = values.getFloat("jumpRange", 10f);
        float falloff = values.getFloat("falloff", 0.75f);
        float sideLen = values.getFloat("sideBeamLength", 4f);
        float sideDamage = values.getFloat("sideBeamDamage", 5f);
        boolean sideReHit = values.getBoolean("sideBeamsHitVisitedTargets", false);
        boolean dot = values.getBoolean("damageOverTime", false);
        int dotDuration = values.getInt("dotDurationTicks", 60);
        int dotInterval = values.getInt("dotTickInterval", 10);
        ParticleOptions mainParticle = SpellMakerUtil.resolveParticle(values.getResourceLocation("mainParticle", "minecraft:end_rod"));
        ParticleOptions sideParticle = SpellMakerUtil.resolveParticle(values.getResourceLocation("sideParticle", "minecraft:electric_spark"));

        // Holds each jump target and each main-beam victim. Side-beam victims are never added, so
        // they stay eligible as later chain targets.
        java.util.Set<LivingEntity> visited = new java.util.HashSet<>();
        Vec3 fromPoint = caster.m_146892_();
        LivingEntity target = findNearest(level, fromPoint, caster, visited, jumpRange);
        float currentDamage = damage;

        // The loop ends early once findNearest returns null. With the defaults, the four jumps
        // deal 15, 11.25, 8.4375 and about 6.33 damage, because currentDamage is multiplied by
        // 0.75 after each jump.
        for (int i = 0; i < jumpCount && target != null; i++) {
            // The target is marked before the beam, so it cannot be picked again even if the line
            // gather does not include it.
            visited.add(target);
            Vec3 impactPos = target.m_20191_().m_82399_();

            // Main chain beam: damage everything along the segment, not just the target.
            List<LivingEntity> struck = SpellMakerUtil.gatherAlongLine(level, fromPoint, impactPos, caster);
            // Adding each victim here, before fireSideBeams runs, means the side-beams also skip
            // this segment's victims unless re-hits are allowed.
            for (LivingEntity e : struck) {
                SpellMakerUtil.applyDamage(level, caster, caster, e, currentDamage, school, dot, dotDuration, dotInterval);
                visited.add(e);
            }
            SpellMakerUtil.spawnParticleLine(level, mainParticle, fromPoint, impactPos, 10);

            // Side-beam: perpendicular, centered on the impact point.
            fireSideBeams(level, caster, values, fromPoint, impactPos, sideLen, sideDamage, school, sideParticle, visited, sideReHit, dot, dotDuration, dotInterval);

            // The next segment starts at this impact point, so the chain runs from target to
            // target rather than back from the caster.
            fromPoint = impactPos;
            currentDamage *= falloff;
            target = findNearest(level, fromPoint, caster, visited, jumpRange);
        }
    }

    /**
     * Draws one beam of length sideLen through the impact point, horizontal and at right angles to
     * the main segment. It damages entities along it with the flat sideDamage, which the chain's
     * falloff never reduces.
     */
    private void fireSideBeams(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 fromPoint, Vec3 impactPos,
                               float sideLen, float sideDamage, String school, ParticleOptions sideParticle,
                               java.util.Set<LivingEntity> visited, boolean sideReHit, boolean dot, int dotDuration, int dotInterval) {
        // Horizontal perpendicular to the main-beam direction, so the side-beam stays at the impact point's own height.
        Vec3 dir = impactPos.m_82546_(fromPoint);
        Vec3 horizontalDir = new Vec3(dir.f_82479_, 0, dir.f_82481_);
        // A near-vertical segment has almost no horizontal part, so below a squared length of
        // 0.0001 the x axis is used instead of normalizing it.
        if (horizontalDir.m_82556_() < 0.0001) horizontalDir = new Vec3(1, 0, 0); else horizontalDir = horizontalDir.m_82541_();
        // Turns the horizontal direction a quarter turn about the vertical, so (x,0,z) becomes
        // (-z,0,x); a beam along (1,0,0) gets the perpendicular (0,0,1).
        Vec3 perpendicular = new Vec3(-horizontalDir.f_82481_, 0, horizontalDir.f_82479_);

        // With sideLen 4 and a perpendicular of (0,0,1), the side-beam runs from 2 below impactPos
        // on z to 2 above it.
        Vec3 sideAStart = impactPos.m_82546_(perpendicular.m_82490_(sideLen * 0.5));
        Vec3 sideAEnd = impactPos.m_82549_(perpendicular.m_82490_(sideLen * 0.5));
        impactPos.m_82546_(perpendicular.m_82490_(sideLen * 0.5));
        impactPos.m_82549_(perpendicular.m_82490_(sideLen * 0.5));

        List<LivingEntity> struck = SpellMakerUtil.gatherAlongLine(level, sideAStart, sideAEnd, caster);
        for (LivingEntity e : struck) {
            // Only visited entities are filtered, so with sideReHit true the side-beam can also
            // damage the current jump target.
            if (!sideReHit && visited.contains(e)) continue;
            SpellMakerUtil.applyDamage(level, caster, caster, e, sideDamage, school, dot, dotDuration, dotInterval);
        }
        // When the side particle resolves to null, the particles are skipped but the damage above
        // has still been applied.
        if (sideParticle != null) SpellMakerUtil.spawnParticleLine(level, sideParticle, sideAStart, sideAEnd, 6);
    }

    /**
     * Searches a cube with half-width range around from rather than a sphere, so a candidate near
     * a corner can be up to about 1.73 times range away. Candidates must not be the caster or
     * visited and must pass m_6084_. The smallest dist wins, and the strict less-than keeps the
     * first of any ties; if no candidate is found, null ends the chain.
     */
    private LivingEntity findNearest(ServerLevel level, Vec3 from, LivingEntity exclude, java.util.Set<LivingEntity> visited, double range) {
        AABB box = new AABB(from.f_82479_ - range, from.f_82480_ - range, from.f_82481_ - range,
                from.f_82479_ + range, from.f_82480_ + range, from.f_82481_ + range);
        List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, box,
                e -> e != exclude && e.m_6084_() && !visited.contains(e));
        LivingEntity nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (LivingEntity e : nearby) {
            double dist = e.m_20191_().m_82399_().m_82557_(from);
            if (dist < nearestDist) { nearestDist = dist; nearest = e; }
        }
        return nearest;
    }
}
