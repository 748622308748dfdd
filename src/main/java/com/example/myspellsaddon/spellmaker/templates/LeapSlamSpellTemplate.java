/*
 * Throws the caster along an arc toward the aimed point and schedules a radial damage pulse for
 * the tick it is predicted to land. cast first raycasts up to maxRange against block colliders. It
 * then uses a fixed gravity constant to derive an upward speed and a flight time, and spreads the
 * horizontal distance evenly over that time. Finally it hands a closure to DelayedTaskScheduler.
 * The pulse is timed purely by the computed tick count and centres on wherever the caster is when
 * the closure runs.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Melee-support leap: launches the caster along a parabolic arc toward the aimed point
 * and damages everything in a radius when the caster lands.
 */
public class LeapSlamSpellTemplate implements SpellMakerTemplate {
    /**
     * This is the per-tick downward acceleration used in the arc maths. Changing it alters both
     * the launch speed and the predicted flight time, and so the slam timing.
     */
    private static final double GRAVITY = 0.08;

    @Override public String id() { return "leap_slam"; }
    @Override public TemplateCategory category() { return TemplateCategory.MOVEMENT; }
    @Override public String displayName() { return "Leap Slam"; }
    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:cloud", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("maxRange", 10.0f, "Max Range"),
                ParamDef.floatParam("arcHeight", 3.0f, "Arc Peak Height"),
                ParamDef.floatParam("damage", 20.0f, "Landing Damage"),
                ParamDef.floatParam("radius", 4.0f, "Landing Radius"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }
    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // If the override reports true, the caster is not moved and no slam is scheduled.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        float maxRange = values.getFloat("maxRange", 10.0f);
        float arcHeight = values.getFloat("arcHeight", 3.0f);
        float damage = values.getFloat("damage", 20.0f);
        float radius = values.getFloat("radius", 4.0f);
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:cloud"));

        Vec3 from = caster.m_146892_();
        Vec3 look = caster.m_20154_();
        Vec3 to = from.m_82549_(look.m_82490_(maxRange));
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        // A block hit becomes the target; otherwise the ray's end point is used. Either way the
        // leap aims no further than maxRange from the eye point.
        Vec3 targetPos = hit.m_6662_() != HitResult.Type.MISS ? hit.m_82450_() : to;

        Vec3 start = caster.m_20182_();
        double dx = targetPos.f_82479_ - start.f_82479_;
        double dz = targetPos.f_82481_ - start.f_82481_;
        double dy = targetPos.f_82480_ - start.f_82480_;
        // The peak must clear the target height by at least half a block. For example, arcHeight 3
        // with a target 5 blocks higher gives peakHeight 5.5.
        double peakHeight = Math.max(arcHeight, dy + 0.5);

        // vy0 lifts the caster by peakHeight above the start (peakHeight = vy0^2 / 2g);
        // tUp = vy0 / g is the number of ticks to reach the peak, then the fall covers the
        // remaining drop down to the target height.
        double vy0 = Math.sqrt(2.0 * GRAVITY * peakHeight);
        // With peakHeight 3, vy0 = sqrt(2*0.08*3) = sqrt(0.48) ≈ 0.693, and tUp ≈ 0.693/0.08 ≈
        // 8.66 ticks.
        double tUp = vy0 / GRAVITY;
        double fallDist = peakHeight - dy;
        // Because peakHeight is at least dy + 0.5, fallDist is at least 0.5 here. For a level
        // target (dy 0) and peakHeight 3, tDown = sqrt(6/0.08) = sqrt(75) ≈ 8.66, so the total is
        // about 17.3 ticks.
        double tDown = fallDist > 0 ? Math.sqrt(2.0 * fallDist / GRAVITY) : 0.0;
        // The one-tick floor keeps the divisions below finite if both phases come out near zero.
        double totalTicks = Math.max(tUp + tDown, 1.0);

        // Horizontal speed is the same for every tick of the flight. For example, 10 blocks over
        // 17.3 ticks is about 0.58 per tick.
        double vx = dx / totalTicks;
        double vz = dz / totalTicks;
        // The upward speed goes in the middle component, between the two horizontal speeds.
        caster.m_20334_(vx, vy0, vz);
        caster.f_19864_ = true;
        caster.f_19789_ = 0.0f;

        if (particle != null) {
            level.m_8767_(particle, start.f_82479_, start.f_82480_ + 0.2, start.f_82481_, 15, 0.3, 0.2, 0.3, 0.05);
        }

        // The slam is applied after the flight time predicted above.
        int landTicks = Math.max(1, (int) Math.round(totalTicks));
        DelayedTaskScheduler.schedule(() -> {
            // The position is read when the task runs, so the pulse lands wherever the caster
            // actually is then, not necessarily at targetPos.
            Vec3 landPos = caster.m_20182_();
            if (particle != null) {
                level.m_8767_(particle, landPos.f_82479_, landPos.f_82480_ + 0.2, landPos.f_82481_, 30, radius * 0.4, 0.3, radius * 0.4, 0.05);
            }
            AABB area = new AABB(landPos.f_82479_ - radius, landPos.f_82480_ - radius, landPos.f_82481_ - radius,
                    landPos.f_82479_ + radius, landPos.f_82480_ + radius, landPos.f_82481_ + radius);
            // Every living entity other than the caster inside the cube is damaged, even when
            // damage is 0.
            for (LivingEntity target : level.m_6443_(LivingEntity.class, area, e -> e != caster && e.m_6084_())) {
                SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, values);
            }
        }, landTicks);
    }
}
