/*
 * Lays out a straight row of effect zones across the caster's view, a set distance ahead. params()
 * declares the editable settings. cast() first offers the cast to a bound-spell override and stops
 * if that handles it. Otherwise it reads and clamps the values, then places each segment along a
 * horizontal line through the wall centre. Each segment emits particles and applies the effect and
 * damage to living entities, other than the caster, inside a cube around it.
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
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class WallSpellTemplate implements SpellMakerTemplate {
    @Override
    public String id() {
        return "wall";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UTILITY;
    }

    @Override
    public String displayName() {
        return "Wall";
    }

    @Override
    public List<ParamDef> params() {
        // The list is copied into an ArrayList because List.of is immutable, and the shared
        // spell-only params are appended after it.
        List<ParamDef> params = new ArrayList<>(List.of(
        ParamDef.particleParam("particle", "minecraft:cloud", "Particle"),
            ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
            ParamDef.floatParam("damage", 0.0f, "Damage Per Zone (0 = none)"),
            ParamDef.mobEffectParam("effect", "minecraft:slowness", "Effect (optional)"),
            ParamDef.intParam("effectDurationTicks", 60, "Effect Duration (ticks)"),
            ParamDef.intParam("effectAmplifier", 0, "Effect Amplifier"),
            ParamDef.intParam("segmentCount", 5, "Segment Count"),
            ParamDef.floatParam("segmentSpacing", 1.5f, "Segment Spacing"),
            ParamDef.floatParam("segmentRadius", 1.2f, "Segment Radius"),
            ParamDef.floatParam("wallDistance", 3.0f, "Distance In Front Of Caster")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // A true result means the override performed the cast, so no wall is built.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) {
            return;
        }

        float damage = values.getFloat("damage", 0.0f);
        String school = values.getString("school", "irons_spellbooks:fire");
        MobEffect effect = SpellMakerUtil.resolveMobEffect(values.getResourceLocation("effect", "minecraft:slowness"));
        // The duration is raised to at least 1 tick, the amplifier to at least 0, and the segment
        // count to at least 1, so the loop always runs once. Spacing, radius and distance are used
        // as given.
        int effectDurationTicks = Math.max(1, values.getInt("effectDurationTicks", 60));
        int effectAmplifier = Math.max(0, values.getInt("effectAmplifier", 0));
        int segmentCount = Math.max(1, values.getInt("segmentCount", 5));
        float segmentSpacing = values.getFloat("segmentSpacing", 1.5f);
        float segmentRadius = values.getFloat("segmentRadius", 1.2f);
        float wallDistance = values.getFloat("wallDistance", 3.0f);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:cloud"));

        Vec3 look = caster.m_20154_();
        Vec3 center = caster.m_20182_().m_82549_(look.m_82490_(wallDistance));
        // Horizontal vector perpendicular to the look direction
        Vec3 right = new Vec3(-look.f_82481_, 0.0, look.f_82479_).m_82541_();
        // half centres the row on the wall centre. With 5 segments half is 2.0, and with 4
        // segments it is 1.5.
        double half = (segmentCount - 1) / 2.0;

        for (int i = 0; i < segmentCount; i++) {
            // With 5 segments and spacing 1.5, the offsets along right are -3, -1.5, 0, 1.5 and 3.
            // With 4 segments they are -2.25, -0.75, 0.75 and 2.25.
            Vec3 point = center.m_82549_(right.m_82490_((i - half) * segmentSpacing));
            if (particle != null) {
                // Particles are raised 0.5 above the segment point and spread horizontally by 0.3
                // × radius. They are skipped if the particle id did not resolve.
                level.m_8767_(particle, point.f_82479_, point.f_82480_ + 0.5, point.f_82481_, 10, segmentRadius * 0.3, 0.5, segmentRadius * 0.3, 0.01);
            }

            // This is a cube of side 2 × radius. With the defaults (spacing 1.5, radius 1.2),
            // neighbouring cubes overlap by 0.9, so an entity in the overlap is hit by both
            // segments.
            AABB area = new AABB(
                    point.f_82479_ - segmentRadius,
                    point.f_82480_ - segmentRadius,
                    point.f_82481_ - segmentRadius,
                    point.f_82479_ + segmentRadius,
                    point.f_82480_ + segmentRadius,
                    point.f_82481_ + segmentRadius
            );
            // Each segment runs its own query, which is why damage is "per zone". The predicate
            // keeps the caster out of every zone.
            for (LivingEntity target : level.m_6443_(LivingEntity.class, area, e -> e != caster)) {
                if (effect != null) {
                    target.m_7292_(new MobEffectInstance(effect, effectDurationTicks, effectAmplifier, false, true));
                }
                // Damage of 0 or below disables damage entirely, while the effect still applies.
                if (damage > 0.0f) {
                    target.m_6469_(SpellMakerUtil.resolveDamageSource(level, caster, caster, school), damage);
                }
            }
        }
    }
}
