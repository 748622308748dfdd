/*
 * Raises a spinning cage of helical strands at the targeted point and lifts and damages living
 * entities inside it. cast fixes the base point and starts tick, which runs once per tick for
 * durationTicks. Each tick it redraws every strand as STRAND_SEGMENTS line pieces through points
 * from SpinningRingCageSpellTemplate.ringPoint. It then sets a slow upward velocity on each living
 * entity other than the caster inside the cylinder, and damages them on interval ticks.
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
 * Helix Cage: twisting helix strands wind up a column at the aimed point. Entities inside the
 * column lose their footing and drift slowly upward, taking damage at an interval.
 */
public class HelixCageSpellTemplate implements SpellMakerTemplate {
    /**
     * Each strand gets 25 points and 24 line pieces, so with 2 turns each turn uses 12 pieces.
     */
    private static final int STRAND_SEGMENTS = 24;

    @Override public String id() { return "helix_cage"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Helix Cage"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:soul_fire_flame", "Strand Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:ender", "School"),
                ParamDef.floatParam("targetDistance", 12f, "Max Target Range"),
                ParamDef.floatParam("radius", 2.5f, "Cage Radius"),
                ParamDef.floatParam("height", 5f, "Cage Height"),
                ParamDef.intParam("strands", 4, "Helix Strands"),
                ParamDef.floatParam("turns", 2f, "Turns Per Strand"),
                ParamDef.floatParam("spinSpeed", 10f, "Spin Speed (deg/tick)"),
                ParamDef.intParam("durationTicks", 100, "Duration (ticks)"),
                ParamDef.floatParam("liftSpeed", 0.05f, "Upward Drift of Caged Entities"),
                ParamDef.floatParam("damage", 3f, "Damage to Caged Entities"),
                ParamDef.intParam("damageIntervalTicks", 20, "Damage Interval (ticks)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        Vec3 base = SpellMakerUtil.getTargetedPoint(level, caster, values.getFloat("targetDistance", 12f));
        // Duration is floored at 1; age starts at 0 and rises by one per scheduled tick.
        tick(level, caster, values, base, Math.max(1, values.getInt("durationTicks", 100)), 0);
    }

    private void tick(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 base, int durationTicks, int age) {
        if (!caster.m_6084_() || age >= durationTicks) return;

        float radius = values.getFloat("radius", 2.5f);
        float height = values.getFloat("height", 5f);
        // Strand count is clamped to 1..12.
        int strands = Math.max(1, Math.min(12, values.getInt("strands", 4)));
        double turns = values.getFloat("turns", 2f);
        // The spin grows linearly with age, so at 10 degrees per tick the cage completes a full
        // revolution every 36 ticks.
        double spin = Math.toRadians(age * values.getFloat("spinSpeed", 10f));
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:soul_fire_flame"));
        for (int s = 0; s < strands; s++) {
            Vec3 previous = null;
            for (int k = 0; k <= STRAND_SEGMENTS; k++) {
                // t runs from 0 at the bottom (k = 0) to 1 at the top (k = 24), inclusive.
                double t = k / (double) STRAND_SEGMENTS;
                // Each strand starts s/strands of a full turn apart, so 4 strands start 90° apart.
                // The t * turns term winds each strand 2 full turns over the height by default.
                double angle = spin + 2 * Math.PI * (s / (double) strands + t * turns);
                // Each point lies on a ring of the given radius around UP, raised t * height above
                // the base.
                Vec3 point = SpinningRingCageSpellTemplate.ringPoint(base.m_82520_(0, t * height, 0), FractureCubeSpellTemplate.UP, radius, angle);
                // The first point of a strand is only stored; lines join consecutive points.
                if (previous != null) ParticleGeometryUtil.drawLine(level, particle, previous, point, 2);
                previous = point;
            }
        }

        float liftSpeed = values.getFloat("liftSpeed", 0.05f);
        // Ages divisible by the interval deal damage, including age 0, so with the defaults the
        // hits land at ages 0, 20, 40, 60 and 80.
        boolean damageTick = age % Math.max(1, values.getInt("damageIntervalTicks", 20)) == 0;
        float damage = values.getFloat("damage", 3f);
        String school = values.getString("school", "irons_spellbooks:ender");
        // The box reaches from half a block below the base to height above it; its corners are
        // trimmed by the horizontal radius test below.
        AABB column = new AABB(base.f_82479_ - radius, base.f_82480_ - 0.5, base.f_82481_ - radius,
                base.f_82479_ + radius, base.f_82480_ + height, base.f_82481_ + radius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, column, e -> e != caster && e.m_6084_())) {
            double dx = target.m_20185_() - base.f_82479_;
            double dz = target.m_20189_() - base.f_82481_;
            // Only the horizontal distance from the column's axis counts.
            if (dx * dx + dz * dz > radius * radius) continue;
            // The whole velocity is replaced by a pure upward drift every tick, which cancels
            // sideways movement.
            target.m_20334_(0, liftSpeed, 0);
            target.f_19864_ = true;
            target.f_19789_ = 0;
            if (damageTick) SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, false, 0, 0);
        }

        // The base and values are captured, so the cage stays where it was cast even as the caster
        // moves.
        DelayedTaskScheduler.schedule(() -> tick(level, caster, values, base, durationTicks, age + 1), 1);
    }
}
