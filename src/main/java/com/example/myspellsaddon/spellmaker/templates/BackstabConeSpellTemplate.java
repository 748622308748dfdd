/*
 * Builds a spell that draws a horizontal fan of particle rays around the vector opposite the
 * caster's facing. It then damages each living entity whose bounding-box center lies within range
 * and within the cone half-angle of that vector. params() lists the editable values with their
 * defaults, and cast() reads the same keys back with matching fallbacks, so a key renamed in one
 * place must be renamed in the other. A successful bound-spell override replaces the whole effect.
 */
package com.example.myspellsaddon.spellmaker.templates;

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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Backstab Cone: a fan projecting from the caster's eyes in the opposite
 * direction they're facing (i.e. behind them), damaging every living
 * entity caught inside it.
 */
public class BackstabConeSpellTemplate implements SpellMakerTemplate {
    @Override
    public String id() {
        return "backstab_cone";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UNIQUE;
    }

    @Override
    public String displayName() {
        return "Backstab Cone";
    }

    @Override
    public List<ParamDef> params() {
        // Built as a mutable list so the shared spell-only parameters can be appended after this
        // template's own entries.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:crit", "Cone Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("range", 6f, "Cone Range"),
                ParamDef.floatParam("coneAngleDegrees", 60f, "Cone Half-Angle (degrees off rear-center)"),
                ParamDef.floatParam("damage", 14f, "Damage (bonus vs. front-facing Cone Blast)"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // Checked before any parameter is read; a true result means the cast was handled elsewhere
        // and nothing below runs.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) {
            return;
        }

        float range = values.getFloat("range", 6f);
        float coneAngleDegrees = values.getFloat("coneAngleDegrees", 60f);
        float damage = values.getFloat("damage", 14f);
        String school = values.getString("school", "irons_spellbooks:evocation");
        boolean damageOverTime = values.getBoolean("damageOverTime", false);
        int dotDurationTicks = values.getInt("dotDurationTicks", 60);
        int dotTickInterval = values.getInt("dotTickInterval", 10);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"));

        Vec3 origin = caster.m_146892_();
        Vec3 backward = caster.m_20154_().m_82490_(-1); // rear-opposite-of-facing

        if (particle != null) {
            int rays = 5;
            // With rays = 5, i runs from -2 to 2 and rays / 2 is 2 by integer division, so the
            // fractions are -1, -0.5, 0, 0.5 and 1. At the default 60 degrees that gives rays at
            // -60, -30, 0, 30 and 60, with the outer two on the cone edge.
            for (int i = -rays / 2; i <= rays / 2; i++) {
                // The particle fan sweeps horizontally (yaw) only, so
                // rotate the "behind" vector about Y.
                double angleRad = Math.toRadians(coneAngleDegrees * (i / (double) (rays / 2)));
                Vec3 dir = rotateAroundY(backward, angleRad);
                Vec3 rayEnd = origin.m_82549_(dir.m_82490_(range));
                SpellMakerUtil.spawnParticleLine(level, particle, origin, rayEnd, 6);
            }
        }

        // This cube of half-width range around the origin is only a coarse prefilter; the distance
        // and angle checks below trim it to the cone.
        AABB bounds = new AABB(
                origin.f_82479_ - range, origin.f_82480_ - range, origin.f_82481_ - range,
                origin.f_82479_ + range, origin.f_82480_ + range, origin.f_82481_ + range
        );
        List<LivingEntity> targets = level.m_6443_(
                LivingEntity.class,
                bounds,
                e -> e != caster && e.m_6084_()
        );

        for (LivingEntity target : targets) {
            Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(origin);
            double dist = toTarget.m_82553_();
            // A target at the origin itself is skipped, since a zero-length vector has no
            // direction to compare.
            if (dist > range || dist < 0.0001) {
                continue;
            }
            // The angle is measured in full 3D while the particles fan only horizontally, so
            // targets above or below can be hit with no ray drawn toward them. A target straight
            // behind gives 0 degrees, and one directly to the side gives 90, which is outside the
            // default 60.
            double angleBetween = Math.toDegrees(Math.acos(backward.m_82541_().m_82526_(toTarget.m_82541_())));
            // Written as a negation so that a NaN angle, from a dot product rounding past 1,
            // counts as outside the cone.
            if (!(angleBetween <= coneAngleDegrees)) {
                continue;
            }
            SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, damageOverTime, dotDurationTicks, dotTickInterval);
        }
    }

    /**
     * Rotates the vector about the Y axis and leaves Y unchanged; for example, (0, 0, 1) turned by
     * 90 degrees becomes (1, 0, 0).
     */
    private Vec3 rotateAroundY(Vec3 v, double angleRad) {
        double cos = Math.cos(angleRad);
        double sin = Math.sin(angleRad);
        return new Vec3(
                v.f_82479_ * cos + v.f_82481_ * sin,
                v.f_82480_,
                -v.f_82479_ * sin + v.f_82481_ * cos
        );
    }
}
