/*
 * Builds a meteor spell whose cast hands off to a bound spell override if one reports true.
 * Otherwise it raycasts to the aimed point and shows a warning patch there. It then places a
 * CraftedStrikeCarrierProjectile fallHeight blocks above that point and schedules area damage
 * there after windupTicks. The scheduled task uses the targetPos fixed at cast time and never
 * reads the carrier, so the damage timing and location do not depend on what the carrier does.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedStrikeCarrierProjectile;
import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Marks the aimed point with warning particles and drops a carrier projectile from above
 * it; after the windup, damages everything within the radius of the target point.
 */
public class MeteorSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "meteor"; }
    @Override public String displayName() { return "Meteor"; }
    @Override
    public List<ParamDef> params() {
        // List.of is immutable, so it is copied into an ArrayList before the shared spell-only
        // params are appended.
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:magma_cream", "Visual"),
                ParamDef.floatParam("fallHeight", 15.0f, "Fall Height"),
                ParamDef.particleParam("warnParticle", "minecraft:smoke", "Warning Particle"),
                ParamDef.particleParam("particle", "minecraft:flame", "Impact Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("maxRange", 20.0f, "Max Target Range"),
                ParamDef.floatParam("damage", 25.0f, "Damage"),
                ParamDef.floatParam("radius", 4.0f, "Radius"),
                ParamDef.intParam("windupTicks", 30, "Windup (ticks)"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }
    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // If the override reports true, no warning, carrier or damage is produced.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        float maxRange = values.getFloat("maxRange", 20.0f);
        // The windup is clamped to at least one tick, so a stored 0 or negative value still
        // schedules the impact with a delay of 1.
        int windupTicks = Math.max(1, values.getInt("windupTicks", 30));
        float damage = values.getFloat("damage", 25.0f);
        float radius = values.getFloat("radius", 4.0f);
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions warnParticle = SpellMakerUtil.resolveParticle(values.getResourceLocation("warnParticle", "minecraft:smoke"));
        ParticleOptions impactParticle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:flame"));

        Vec3 from = caster.m_146892_();
        Vec3 look = caster.m_20154_();
        Vec3 to = from.m_82549_(look.m_82490_(maxRange));
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        // A block hit becomes the target; otherwise the ray's end point maxRange blocks ahead is
        // used. Either way the strike is never farther than maxRange from the eye point.
        Vec3 targetPos = hit.m_6662_() != HitResult.Type.MISS ? hit.m_82450_() : to;

        if (warnParticle != null) {
            // The patch sits 0.1 above the target and spreads half the radius each way
            // horizontally. The default radius of 4 gives about 2 blocks each way.
            level.m_8767_(warnParticle, targetPos.f_82479_, targetPos.f_82480_ + 0.1, targetPos.f_82481_, 30, radius * 0.5, 0.1, radius * 0.5, 0.01);
        }

        // This is added to the target height for the carrier spawn, so a target at height 64 with
        // the default 15 places the carrier at 79.
        float fallHeight = values.getFloat("fallHeight", 15.0f);
        Item visualItem = SpellMakerUtil.resolveItem(values.getResourceLocation("mainVisual", "minecraft:magma_cream"));

        CraftedStrikeCarrierProjectile carrier = new CraftedStrikeCarrierProjectile(level, caster);
        // mainVisualScale is not in this template's own param list and falls back to 1.0.
        SpellMakerUtil.applyVisual(carrier, visualItem, values.getFloat("mainVisualScale", 1.0f));
        carrier.setModelId(values.getString("mainVisualModel", ""));
        // The carrier is placed directly above the target point before it is added to the level.
        carrier.m_6034_(targetPos.f_82479_, targetPos.f_82480_ + fallHeight, targetPos.f_82481_);
        level.m_7967_(carrier);

        // Impact damage lands at the target point once the windup has elapsed.
        DelayedTaskScheduler.schedule(() -> {
            // The closure captures targetPos, radius and damage from cast. The impact therefore
            // lands where the warning was shown, wherever the carrier or the caster has moved
            // since.
            if (impactParticle != null) {
                level.m_8767_(impactParticle, targetPos.f_82479_, targetPos.f_82480_ + 0.5, targetPos.f_82481_, 40, radius * 0.4, 0.5, radius * 0.4, 0.05);
            }
            // The cube has side 2*radius around the target point, which is 8 blocks with the
            // default radius 4.
            AABB area = new AABB(targetPos.f_82479_ - radius, targetPos.f_82480_ - radius, targetPos.f_82481_ - radius,
                    targetPos.f_82479_ + radius, targetPos.f_82480_ + radius, targetPos.f_82481_ + radius);
            // The caster is excluded by identity. Every other living entity in the cube is
            // damaged, even when damage is 0.
            for (LivingEntity target : level.m_6443_(LivingEntity.class, area, e -> e != caster && e.m_6084_())) {
                SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, values);
            }
        }, windupTicks);
    }
}
