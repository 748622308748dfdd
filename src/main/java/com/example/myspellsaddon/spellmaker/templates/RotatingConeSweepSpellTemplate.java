/*
 * Sweeps a damaging cone around the caster over a fixed number of ticks. cast records the caster's
 * yaw once and clamps the duration, then calls tick with age 0. Each tick computes the current yaw
 * from age/duration and draws a particle line along that heading. Every damageIntervalTicks it
 * runs checkCone, then reschedules itself one tick later with age + 1. Because startYaw is fixed
 * at cast time, turning does not steer the sweep, but origin is re-read each tick, so the cone
 * follows the caster's position.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * <b>Rotating Cone Sweep</b> — a cone of damage that rotates through {@code sweepArcDegrees} (centred on the caster's
 * starting yaw) over {@code sweepDurationTicks}, damaging entities inside the cone's width and range every
 * {@code damageIntervalTicks}.
 */
public class RotatingConeSweepSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "rotating_cone_sweep"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Rotating Cone Sweep"; }

    @Override
    public List<ParamDef> params() {
        // The list is copied into a mutable ArrayList so the shared spell parameters can be
        // appended.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:flame", "Sweep Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("range", 10f, "Sweep Range"),
                ParamDef.floatParam("coneHalfAngleDegrees", 20f, "Cone Half-Angle (degrees)"),
                ParamDef.floatParam("sweepArcDegrees", 360f, "Total Arc Swept Over the Duration"),
                ParamDef.intParam("sweepDurationTicks", 60, "Sweep Duration (ticks)"),
                ParamDef.floatParam("damagePerTick", 2f, "Damage Per Contact Tick"),
                ParamDef.intParam("damageIntervalTicks", 4, "How Often Contact Damage Applies")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;
        float startYaw = caster.m_146908_();
        // A minimum of 1 keeps the age/duration division in tick from dividing by zero.
        int durationTicks = Math.max(1, values.getInt("sweepDurationTicks", 60));
        tick(level, caster, values, startYaw, durationTicks, 0);
    }

    private void tick(ServerLevel level, LivingEntity caster, ParamValues values, float startYaw, int durationTicks, int age) {
        if (!caster.m_6084_() || age >= durationTicks) return;

        float sweepArcDegrees = values.getFloat("sweepArcDegrees", 360f);
        float progress = Mth.m_14036_((float) age / durationTicks, 0, 1);
        // The sweep starts half the arc before startYaw. For example, with startYaw 90, arc 360
        // and duration 60, age 0 gives −90 and age 30 gives 90. Age 59 gives 264, because age
        // never reaches duration, so the last step falls one tick short of the full arc.
        float currentYaw = startYaw - (sweepArcDegrees * 0.5f) + (sweepArcDegrees * progress);

        Vec3 origin = caster.m_146892_();
        Vec3 forward = yawToVector(currentYaw);
        float range = values.getFloat("range", 10f);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:flame"));
        if (particle != null) {
            SpellMakerUtil.spawnParticleLine(level, particle, origin, origin.m_82549_(forward.m_82490_(range)), 10);
        }

        int damageIntervalTicks = Math.max(1, values.getInt("damageIntervalTicks", 4));
        // Age 0 always passes this check, so damage applies on the first tick. With the defaults,
        // ages 0, 4, …, 56 give 15 checks over 60 ticks.
        if (age % damageIntervalTicks == 0) {
            checkCone(level, caster, values, origin, forward, range);
        }

        DelayedTaskScheduler.schedule(() -> tick(level, caster, values, startYaw, durationTicks, age + 1), 1);
    }

    /**
     * Uses a cube around origin as a coarse filter, then exact distance and angle tests. Each hit
     * deals a flat damagePerTick, whatever the distance.
     */
    private void checkCone(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 origin, Vec3 forward, float range) {
        float coneHalfAngle = values.getFloat("coneHalfAngleDegrees", 20f);
        float damagePerTick = values.getFloat("damagePerTick", 2f);
        String school = values.getString("school", "irons_spellbooks:fire");

        AABB bounds = new AABB(origin.f_82479_ - range, origin.f_82480_ - range, origin.f_82481_ - range, origin.f_82479_ + range, origin.f_82480_ + range, origin.f_82481_ + range);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, bounds, e -> e != caster && e.m_6084_())) {
            Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(origin);
            double dist = toTarget.m_82553_();
            // The box corners reach beyond range, hence the distance test. Near-zero distances are
            // skipped because normalising a zero-length vector leaves no usable direction for the
            // angle.
            if (dist > range || dist < 0.0001) continue;
            // The dot product of two normalised vectors is the cosine of the angle between them.
            // The angle is measured in 3D, so a target well above or below the flat forward vector
            // can fall outside the cone even when it is straight ahead horizontally.
            double angleBetween = Math.toDegrees(Math.acos(forward.m_82541_().m_82526_(toTarget.m_82541_())));
            if (angleBetween <= coneHalfAngle) {
                SpellMakerUtil.applyDamage(level, caster, caster, target, damagePerTick, school, false, 0, 0);
            }
        }
    }

    /**
     * Converts a yaw in degrees to a flat direction. Yaw 0 gives (0,0,1) and yaw 90 gives
     * (−1,0,0).
     */
    private Vec3 yawToVector(float yawDeg) {
        double rad = Math.toRadians(yawDeg);
        return new Vec3(-Math.sin(rad), 0, Math.cos(rad));
    }
}
