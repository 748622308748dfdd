/*
 * Defines a spell template that rains a timed volley of impact projectiles around the point the
 * caster aims at. The params method lists the tunable values, followed by the shared spell-only
 * values. The cast method first gives a bound-spell override the chance to handle the cast.
 * Otherwise it traces a ray to find the volley's centre, then schedules one delayed spawn per
 * projectile at a randomly scattered spot above that centre.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedImpactProjectile;
import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class VolleySpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "volley"; }
    @Override public String displayName() { return "Volley"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
            ParamDef.itemParam("mainVisual", "minecraft:arrow", "Visual"),
            ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
            ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
            ParamDef.floatParam("maxRange", 20.0f, "Max Target Range"),
            ParamDef.floatParam("scatterRadius", 6.0f, "Scatter Radius"),
            ParamDef.intParam("volleyCount", 8, "Volley Count"),
            ParamDef.floatParam("damage", 8.0f, "Damage Per Arrow"),
            ParamDef.floatParam("radius", 1.5f, "Radius Per Arrow"),
            ParamDef.floatParam("arcHeight", 15.0f, "Fall Height"),
            ParamDef.intParam("stormDurationTicks", 40, "Volley Duration (ticks)"),
            ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
            ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
            ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        // The shared spell-only parameters always come after this template's own list.
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When the override reports that it handled the cast, nothing below runs and no
        // projectiles are scheduled.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        float maxRange = values.getFloat("maxRange", 20.0f);
        float scatterRadius = values.getFloat("scatterRadius", 6.0f);
        int volleyCount = Math.max(1, values.getInt("volleyCount", 8));
        float arcHeight = values.getFloat("arcHeight", 15.0f);
        int stormDurationTicks = Math.max(1, values.getInt("stormDurationTicks", 40));

        Vec3 from = caster.m_146892_();
        Vec3 look = caster.m_20154_();
        Vec3 to = from.m_82549_(look.m_82490_(maxRange));
        // The block-collider ray ignores fluids and runs from the start point along the look
        // vector for maxRange blocks.
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, caster));
        // A MISS falls back to the ray's far end, so the volley still lands maxRange blocks away
        // when nothing is hit.
        Vec3 center = hit.m_6662_() != HitResult.Type.MISS ? hit.m_82450_() : to;

        for (int i = 0; i < volleyCount; i++) {
            // Multiplying before dividing spreads the base delays evenly: with the default 40
            // ticks and 8 projectiles, they are 0, 5, … 35. With 10 ticks and 8 projectiles, they
            // become 0, 1, 2, 3, 5, 6, 7, 8 rather than 0 through 7. A random offset is then
            // added, and the result is kept at 1 or more.
            int delay = Math.max(1, i * stormDurationTicks / volleyCount + level.f_46441_.m_188503_(5));
            final double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            final double dist = level.f_46441_.m_188500_() * scatterRadius;
            // The angle and distance set a polar offset within scatterRadius on the x/z plane, and
            // the drop point sits arcHeight above the centre.
            final double sx = center.f_82479_ + Math.cos(angle) * dist;
            final double sz = center.f_82481_ + Math.sin(angle) * dist;
            final double sy = center.f_82480_ + arcHeight;
            // The spawn point is fixed now, but values is only read when the task runs.
            DelayedTaskScheduler.schedule(() -> {
                CraftedImpactProjectile arrow = new CraftedImpactProjectile(level, caster);
                arrow.configure(values);
                arrow.setModelId(values.getString("mainVisualModel", ""));
                arrow.m_6034_(sx, sy, sz);
                arrow.m_6686_(0, -1, 0, 1.2f, 0.0f);
                level.m_7967_(arrow);
            }, delay);
        }
    }
}
