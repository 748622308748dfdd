/*
 * Casts a meteor storm unless a bound spell override handles the cast first. It finds a target
 * point by tracing from the caster's eye along its look direction, up to maxRange. For each strike
 * it picks a random point within scatterRadius, spawns a visual carrier entity fallHeight above
 * that point, and schedules a delayed impact there. The impact shows particles and damages living
 * entities in a cube around the point. params declares the editable keys and defaults that cast
 * reads back from ParamValues, so a key renamed in one place must be renamed in the other.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedStrikeCarrierProjectile;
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
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Rains a storm of crafted meteors around the targeted point. */
public class MeteorStormSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "meteor_storm"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Meteor Storm"; }

    @Override
    public List<ParamDef> params() {
        // The parameters are copied into an ArrayList because List.of is immutable, and the shared
        // spell-only parameters are appended next.
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:magma_cream", "Visual"),
                ParamDef.floatParam("fallHeight", 15f, "Fall Height"),
                ParamDef.particleParam("particle", "minecraft:flame", "Impact Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("maxRange", 25f, "Max Target Range"),
                ParamDef.floatParam("scatterRadius", 8f, "Scatter Radius"),
                ParamDef.intParam("strikeCount", 8, "Strike Count"),
                ParamDef.floatParam("strikeDamage", 15f, "Damage Per Strike"),
                ParamDef.floatParam("strikeRadius", 2.5f, "Radius Per Strike"),
                ParamDef.intParam("stormDurationTicks", 60, "Storm Duration (ticks)"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When the override handles the cast it returns true, and none of the storm below runs.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        float maxRange = values.getFloat("maxRange", 25f);
        float scatterRadius = values.getFloat("scatterRadius", 8f);
        // Clamped to at least 1 so the per-strike delay never divides by zero; stormDuration is
        // clamped the same way.
        int strikeCount = Math.max(1, values.getInt("strikeCount", 8));
        float strikeDamage = values.getFloat("strikeDamage", 15f);
        float strikeRadius = values.getFloat("strikeRadius", 2.5f);
        int stormDuration = Math.max(1, values.getInt("stormDurationTicks", 60));
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions impactParticle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:flame"));
        float fallHeight = values.getFloat("fallHeight", 15f);

        // Resolve target position via raycast (or fallback to max range).
        Item mainItem = SpellMakerUtil.resolveItem(values.getResourceLocation("mainVisual", "minecraft:magma_cream"));
        Vec3 eye = caster.m_146892_();
        Vec3 look = caster.m_20154_();
        Vec3 end = eye.m_82549_(look.m_82490_(maxRange));
        HitResult hit = level.m_45547_(new ClipContext(eye, end,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, caster));
        // A block hit ends the trace at the hit point. A miss falls back to the full-range end
        // point, so the storm can centre in mid-air.
        Vec3 targetVec = (hit.m_6662_() != HitResult.Type.MISS)
                ? hit.m_82450_() : end;
        double tx = targetVec.f_82479_;
        double tz = targetVec.f_82481_;
        double ty = targetVec.f_82480_;

        for (int i = 0; i < strikeCount; i++) {
            // Integer division spreads the strikes evenly over the duration, then up to 9 random
            // ticks are added. With 8 strikes over 60 ticks, strike 3 gets 180/8 = 22 plus 0 to 9.
            // The max keeps even the first strike at least 1 tick away.
            int delay = Math.max(1, (i * stormDuration / strikeCount) + level.f_46441_.m_188503_(10));
            // Scatter the strike location within the radius.
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            // Distance is uniform in the radius rather than in its square, so strikes land more
            // densely near the centre than at the rim.
            double dist = level.f_46441_.m_188500_() * scatterRadius;
            final double sx = tx + Math.cos(angle) * dist;
            final double sz = tz + Math.sin(angle) * dist;
            // Every strike shares the target's height; the scatter only moves strikes
            // horizontally.
            final double sy = ty;

            // Spawn the falling crafted projectile at the fall height above the strike location.
            CraftedStrikeCarrierProjectile carrier =
                    new CraftedStrikeCarrierProjectile(level, caster);
            SpellMakerUtil.applyVisual(carrier, mainItem,
                    values.getFloat("mainVisualScale", 1.0f));
            carrier.setModelId(values.getString("mainVisualModel", ""));
            // The carrier is positioned above the strike point before it is added to the level.
            carrier.m_6034_(sx, sy + fallHeight, sz);
            level.m_7967_(carrier);

            // Capturing the per-iteration finals lets each delayed impact hit its own scattered
            // point. The impact's damage is applied here at the strike point once the delay has
            // passed.
            DelayedTaskScheduler.schedule(() -> {
                if (impactParticle != null) {
                    level.m_8767_(impactParticle, sx, sy + 0.5, sz, 30,
                            strikeRadius * 0.4, 0.5, strikeRadius * 0.4, 0.05);
                }
                double r = strikeRadius;
                // The box is a cube of side 2r centred on the strike point, so a strikeRadius of
                // 2.5 covers 5 blocks across, corners included.
                AABB area = new AABB(sx - r, sy - r, sz - r, sx + r, sy + r, sz + r);
                for (LivingEntity e : level.m_6443_(LivingEntity.class, area,
                        entity -> entity != caster && entity.m_6084_())) {
                    SpellMakerUtil.applyDamage(level, caster, caster, e, strikeDamage, school, values);
                }
            }, delay);
        }
    }
}
