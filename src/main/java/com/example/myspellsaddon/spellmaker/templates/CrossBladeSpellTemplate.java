/*
 * Runs a spinning set of flat blade arms around a centre that either tracks the caster's
 * mid-height or stays at the caster's cast-time position, drawing each arm as a particle line and
 * damaging living entities that touch one. cast reads the settings once, then tick reschedules
 * itself one tick later through DelayedTaskScheduler until the caster dies or the duration runs
 * out. A per-cast map of last-hit ages is shared by every tick of that cast, so per-entity
 * cooldowns carry across ticks. Contact is tested by measuring each target's distance to each arm
 * segment with closestDistanceToSegment.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/* Blade arms rotating around centre; lingering damage along extended line hitbox. Persists over tick intervals. */
public class CrossBladeSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "cross_blade"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Cross Blade"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("bladeParticle", "minecraft:sweep_attack", "Blade Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("bladeRadius", 3f, "Blade Arm Length"),
                ParamDef.intParam("armCount", 4, "Number of Blade Arms"),
                ParamDef.floatParam("spinSpeed", 15f, "Spin Speed (deg/tick)"),
                ParamDef.boolParam("followCaster", true, "Follow Caster (false = stays planted)"),
                ParamDef.intParam("durationTicks", 100, "Duration (ticks)"),
                ParamDef.floatParam("lineHitboxThickness", 0.3f, "Blade Collision Thickness"),
                ParamDef.floatParam("touchDamage", 2.5f, "Damage Per Contact"),
                ParamDef.intParam("damageIntervalTicks", 5, "How Often Contact Damage Applies"),
                ParamDef.intParam("hitCooldownTicks", 15, "Per-Entity Hit Cooldown")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        boolean followCaster = values.getBoolean("followCaster", true);
        // Null when following, because tick recomputes the centre every tick; otherwise the
        // cast-time position is kept for the whole effect.
        Vec3 initialCenter = followCaster ? null : caster.m_20182_();
        // Clamped so a zero or negative setting still runs one tick.
        int durationTicks = Math.max(1, values.getInt("durationTicks", 100));
        // Maps entity UUID to the age of its last hit; created per cast, so separate casts never
        // share cooldowns.
        Map<UUID, Integer> lastHitTick = new HashMap<>();

        tick(level, caster, values, initialCenter, durationTicks, 0, lastHitTick);
    }

    private void tick(ServerLevel level, LivingEntity caster, ParamValues values,
                      Vec3 fixedCenter, int durationTicks, int age, Map<UUID, Integer> lastHitTick) {
        // Ends the loop by not scheduling again: with a duration of 100, ages 0 to 99 run, 100
        // ticks in all.
        if (!caster.m_6084_() || age >= durationTicks) return;

        boolean followCaster = values.getBoolean("followCaster", true);
        Vec3 center = followCaster
                ? caster.m_20182_().m_82520_(0D, caster.m_20206_() * 0.5D, 0D)
                : fixedCenter;

        float bladeRadius = values.getFloat("bladeRadius", 3f);
        // Fewer than two arms is raised to two.
        int armCount = Math.max(2, values.getInt("armCount", 4));

        // The angle grows without wrapping: spin 15 at age 10 gives 150 degrees, and the sine and
        // cosine handle large values.
        float spinAngle = age * values.getFloat("spinSpeed", 15f);
        Vec3[] armEnds = new Vec3[armCount];
        for (int i = 0; i < armCount; i++) {
            // Arms are spaced evenly: four arms add 0, 90, 180 and 270 degrees to the spin angle.
            double theta = Math.toRadians(spinAngle) + (2 * Math.PI * i / armCount);
            // Arm ends are offsets from the centre lying flat at the centre's height.
            armEnds[i] = new Vec3(Math.cos(theta) * bladeRadius, 0D, Math.sin(theta) * bladeRadius);
        }

        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("bladeParticle", "minecraft:sweep_attack"));
        // An unresolved particle only skips drawing; collision damage still runs.
        if (particle != null) {
            for (Vec3 armEnd : armEnds) {
                SpellMakerUtil.spawnParticleLine(level, particle, center, center.m_82549_(armEnd), 6);
            }
        }

        int damageIntervalTicks = Math.max(1, values.getInt("damageIntervalTicks", 5));
        // With an interval of 5, collision is checked at ages 0, 5, 10 and so on.
        if (age % damageIntervalTicks == 0) {
            checkCollision(level, caster, values, center, armEnds, bladeRadius, age, lastHitTick);
        }

        // The centre passed on is only read again when not following, where it stays the fixed
        // centre.
        DelayedTaskScheduler.schedule(() -> tick(level, caster, values, center, durationTicks, age + 1, lastHitTick), 1);
    }

    private void checkCollision(ServerLevel level, LivingEntity caster, ParamValues values,
                                Vec3 center, Vec3[] armEnds, float bladeRadius, int age,
                                Map<UUID, Integer> lastHitTick) {
        float thickness = values.getFloat("lineHitboxThickness", 0.3f);
        float touchDamage = values.getFloat("touchDamage", 2.5f);
        String school = values.getString("school", "irons_spellbooks:evocation");
        // A negative cooldown is treated as zero, allowing a hit on every check.
        int hitCooldownTicks = Math.max(0, values.getInt("hitCooldownTicks", 15));

        // Only nearby living entities within the blade radius (plus a small vertical margin)
        AABB bounds = new AABB(
                center.f_82479_ - bladeRadius, center.f_82480_ - 1D, center.f_82481_ - bladeRadius,
                center.f_82479_ + bladeRadius, center.f_82480_ + 1D, center.f_82481_ + bladeRadius);
        // The box is a coarse filter: a square of blade radius around the centre and one block up
        // and down; the arm test below decides actual contact.
        for (LivingEntity target : level.m_6443_(LivingEntity.class, bounds, e -> e != caster && e.m_6084_())) {
            Integer last = lastHitTick.get(target.m_20148_());
            // Example: last hit at age 10 with cooldown 15 skips until age 25, so with interval 5
            // a target kept in contact is hit at 10, 25, 40.
            if (last != null && (age - last) < hitCooldownTicks) continue;

            boolean touching = false;
            Vec3 feet = target.m_20182_();
            // The probe takes the target's horizontal position at the centre height clamped into
            // its body span, so an arm passing at any height of the body counts as touching.
            Vec3 probe = new Vec3(feet.f_82479_,
                    Mth.m_14008_(center.f_82480_, feet.f_82480_, feet.f_82480_ + target.m_20206_()),
                    feet.f_82481_);
            for (Vec3 armEnd : armEnds) {
                if (closestDistanceToSegment(probe, center, center.m_82549_(armEnd)) <= thickness) {
                    touching = true;
                    break;
                }
            }

            if (touching) {
                SpellMakerUtil.applyDamage(level, caster, caster, target, touchDamage, school, false, 0, 0);
                // The age is recorded only when damage is applied, so a near miss does not start a
                // cooldown.
                lastHitTick.put(target.m_20148_(), age);
            }
        }
    }

    private static double closestDistanceToSegment(Vec3 point, Vec3 segStart, Vec3 segEnd) {
        Vec3 segDir = segEnd.m_82546_(segStart);
        double lenSq = segDir.m_82556_();
        // A near-zero arm, such as a blade radius of 0, falls back to distance from the start and
        // avoids dividing by zero.
        if (lenSq < 1e-6) return point.m_82554_(segStart);
        // Projection onto the segment, clamped to its ends: start (0,0,0), end (3,0,0), point
        // (4,0,1) gives 12/9, clamped to 1, so the nearest point is (3,0,0) at distance about
        // 1.41.
        double t = Mth.m_14008_(point.m_82546_(segStart).m_82526_(segDir) / lenSq, 0D, 1D);
        return point.m_82554_(segStart.m_82549_(segDir.m_82490_(t)));
    }
}
