/*
 * Implements an instant burst centred on the caster. cast resolves radius, damage, school and
 * damage-over-time settings and spawns one burst particle. It then damages each living entity
 * other than the caster whose m_20182_() lies within radius of the caster's m_20182_(). Candidates
 * are first gathered with a box query and then narrowed to a sphere by a distance check. Damage,
 * school and DoT timing are passed unchanged to SpellMakerUtil.applyDamage.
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

public class RadialNovaSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "radial_nova"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Radial Nova"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:explosion", "Burst Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
                ParamDef.floatParam("radius", 5f, "Burst Radius"),
                ParamDef.floatParam("damage", 10f, "Damage"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v)) return;

        float radius = v.getFloat("radius", 5f);
        float damage = v.getFloat("damage", 10f);
        String school = v.getString("school", "irons_spellbooks:evocation");
        boolean dot = v.getBoolean("damageOverTime", false);
        // The DoT duration and interval are not clamped here; they reach applyDamage exactly as
        // stored.
        int dotDur = v.getInt("dotDurationTicks", 60);
        int dotInt = v.getInt("dotTickInterval", 10);

        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                v.getResourceLocation("particle", "minecraft:explosion"));

        Vec3 center = caster.m_20182_();
        if (particle != null) {
            // Spawns a single particle whose second coordinate is raised by half of
            // caster.m_20206_(). It is skipped when resolveParticle yields null, but damage still
            // applies.
            level.m_8767_(particle,
                    center.f_82479_, center.f_82480_ + caster.m_20206_() * 0.5, center.f_82481_,
                    1, 0.0, 0.0, 0.0, 0.0);
        }

        // The box extends radius on every side of center, so radius 5 gives a cube 10 across. It
        // only limits the m_6443_ query, which also drops the caster and entities whose m_6084_()
        // is false.
        AABB box = new AABB(center.f_82479_ - radius, center.f_82480_ - radius, center.f_82481_ - radius,
                center.f_82479_ + radius, center.f_82480_ + radius, center.f_82481_ + radius);
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class,
                box, e -> e != caster && e.m_6084_());
        for (LivingEntity t : targets) {
            // The cube's corners lie outside the sphere. An entity offset by 4 on two axes is
            // inside the box but about 5.66 from center, so with radius 5 it is not damaged.
            if (t.m_20182_().m_82554_(center) <= radius) {
                // caster is passed in both of applyDamage's first two entity slots.
                SpellMakerUtil.applyDamage(level, caster, caster, t, damage, school,
                        dot, dotDur, dotInt);
            }
        }
    }
}
