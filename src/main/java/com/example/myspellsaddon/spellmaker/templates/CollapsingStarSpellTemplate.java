/*
 * Collapsing Star is a self-rescheduling effect. cast lifts the targeted point half a block and
 * starts tick at age 0. Each tick before collapseTicks shrinks the star, draws or damages its
 * edges, pulls nearby entities inward, and reschedules itself one tick later through
 * DelayedTaskScheduler. The call whose age reaches collapseTicks deals the implosion through
 * ParticleGeometryUtil.damagePoint and ends the chain. The star outline comes from
 * StarPrismSpellTemplate.starPoints. If caster.m_6084_() turns false first, the chain stops with
 * no implosion.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.ParticleGeometryUtil;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Collapsing Star: a spinning star outline at the aimed point shrinks to nothing, dragging
 * entities inward and cutting those its edges touch, then implodes in a damaging burst.
 */
public class CollapsingStarSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "collapsing_star"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Collapsing Star"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:end_rod", "Star Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:ender", "School"),
                ParamDef.floatParam("targetDistance", 14f, "Max Target Range"),
                ParamDef.intParam("points", 5, "Star Points"),
                ParamDef.floatParam("startRadius", 7f, "Starting Radius"),
                ParamDef.intParam("collapseTicks", 40, "Collapse Duration (ticks)"),
                ParamDef.floatParam("pullStrength", 0.2f, "Inward Pull Strength"),
                ParamDef.floatParam("edgeDamage", 2f, "Damage on Edge Contact"),
                ParamDef.intParam("damageIntervalTicks", 10, "Edge Damage Interval (ticks)"),
                ParamDef.floatParam("implosionDamage", 12f, "Implosion Damage"),
                ParamDef.floatParam("implosionRadius", 3f, "Implosion Radius")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        Vec3 center = SpellMakerUtil.getTargetedPoint(level, caster, values.getFloat("targetDistance", 14f)).m_82520_(0, 0.5, 0);
        // collapseTicks is clamped to at least 1, so the earliest implosion comes on the second
        // call, at age 1.
        tick(level, caster, values, center, Math.max(1, values.getInt("collapseTicks", 40)), 0);
    }

    private void tick(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 center, int collapseTicks, int age) {
        if (!caster.m_6084_()) return;

        String school = values.getString("school", "irons_spellbooks:ender");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:end_rod"));
        // The implosion check runs before drawing, so the final call shows only the burst. With
        // the default of 40, the star is drawn at ages 0 to 39 and implodes at age 40.
        if (age >= collapseTicks) {
            float implosionRadius = values.getFloat("implosionRadius", 3f);
            if (particle != null) {
                level.m_8767_(particle, center.f_82479_, center.f_82480_, center.f_82481_, 40, implosionRadius * 0.3, implosionRadius * 0.3, implosionRadius * 0.3, 0.2);
            }
            ParticleGeometryUtil.damagePoint(level, caster, center, implosionRadius, values.getFloat("implosionDamage", 12f), school);
            return;
        }

        float startRadius = values.getFloat("startRadius", 7f);
        // The radius shrinks linearly with a floor of 0.2. With startRadius 7 and 40 ticks, age 20
        // gives 3.5, and age 39 gives 0.175, which is raised to 0.2.
        double radius = Math.max(0.2, startRadius * (1.0 - age / (double) collapseTicks));
        // The point count is clamped to the range 3 to 24.
        int points = Math.max(3, Math.min(24, values.getInt("points", 5)));
        // The inner vertices sit at 40% of the outer radius, and the rotation phase grows by 0.15
        // each tick.
        Vec3[] star = StarPrismSpellTemplate.starPoints(center, points, radius, radius * 0.4, age * 0.15);
        // Damage ticks fall at ages 0, 10, 20 and 30 by default. On those ticks damageLine handles
        // each edge, including its particle, in place of drawLine.
        boolean damageTick = age % Math.max(1, values.getInt("damageIntervalTicks", 10)) == 0;
        float edgeDamage = values.getFloat("edgeDamage", 2f);
        for (int i = 0; i < star.length; i++) {
            // The modulo wraps the last vertex back to the first, closing the outline.
            Vec3 next = star[(i + 1) % star.length];
            if (damageTick) ParticleGeometryUtil.damageLine(level, caster, star[i], next, edgeDamage, school, particle);
            else ParticleGeometryUtil.drawLine(level, particle, star[i], next, 4);
        }

        float pullStrength = values.getFloat("pullStrength", 0.2f);
        // The pull box uses startRadius, not the shrinking radius, so the pull area stays fixed
        // from 2 below to 3 above the center.
        AABB bounds = new AABB(center.f_82479_ - startRadius, center.f_82480_ - 2, center.f_82481_ - startRadius,
                center.f_82479_ + startRadius, center.f_82480_ + 3, center.f_82481_ + startRadius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, bounds, e -> e != caster && e.m_6084_())) {
            Vec3 toCenter = center.m_82546_(target.m_20182_());
            // Targets within 0.5 blocks of the center get no pull, which also keeps the normalize
            // call away from a near-zero vector.
            if (toCenter.m_82553_() > 0.5) {
                Vec3 pull = toCenter.m_82541_().m_82490_(pullStrength);
                // The pull is added to the current velocity with its vertical part scaled by 0.3.
                // A target straight below the center with pullStrength 0.2 gains only 0.06 upward
                // per tick.
                target.m_20256_(target.m_20184_().m_82520_(pull.f_82479_, pull.f_82480_ * 0.3, pull.f_82481_));
                target.f_19864_ = true;
            }
        }

        // The center and collapseTicks stay fixed across the chain; only age advances.
        DelayedTaskScheduler.schedule(() -> tick(level, caster, values, center, collapseTicks, age + 1), 1);
    }
}
