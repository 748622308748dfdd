/*
 * Builds a knockup spell whose cast hands off to a bound spell override if one reports true.
 * Otherwise it shows a particle burst at the caster. It then gives every other living entity in a
 * cube around the caster that passes the m_6084_ filter a new vector whose middle component is the
 * upward strength, with optional damage. params() lists the template's own settings and then
 * appends the shared spell-only ones. cast reads the same keys and uses matching defaults as
 * fallbacks.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Knockup: launches nearby entities upward, with optional damage.
 */
public class KnockupSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "knockup"; }
    @Override public String displayName() { return "Knockup"; }
    @Override
    public List<ParamDef> params() {
        // List.of is immutable, so it is copied into an ArrayList before the shared spell-only
        // params are appended. Each default here matches the fallback used in cast.
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:cloud", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("radius", 4.0f, "Radius"),
                ParamDef.floatParam("upwardStrength", 1.0f, "Upward Strength"),
                ParamDef.floatParam("damage", 0.0f, "Damage (0 = none)"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }
    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When the override reports true, the cast ends before any parameter is read, so none of
        // the knockup effects run.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        float radius = values.getFloat("radius", 4.0f);
        float upwardStrength = values.getFloat("upwardStrength", 1.0f);
        float damage = values.getFloat("damage", 0.0f);
        String school = values.getString("school", "irons_spellbooks:fire");
        // A null particle only suppresses the burst below. Targets are still launched and damaged.
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:cloud"));

        double x = caster.m_20185_(), y = caster.m_20186_(), z = caster.m_20189_();

        if (particle != null) {
            // The horizontal spread is half the radius, so the default radius of 4 spreads the 30
            // particles about 2 blocks each way. The vertical spread stays fixed at 0.3.
            level.m_8767_(particle, x, y, z, 30, radius * 0.5, 0.3, radius * 0.5, 0.05);
        }

        // The box is a cube of side 2*radius centred on the caster, so it reaches below and above
        // as well as around. With radius 4 it is 8 blocks on a side.
        AABB area = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        // The caster is excluded by identity, so it never launches itself.
        for (LivingEntity target : level.m_6443_(LivingEntity.class, area, e -> e != caster && e.m_6084_())) {
            Vec3 v = target.m_20184_();
            // The target keeps the first and third components of the vector read above, and the
            // middle one is overwritten rather than added to. Two casts in a row therefore set the
            // same value instead of stacking.
            target.m_20334_(v.f_82479_, upwardStrength, v.f_82481_);
            target.f_19864_ = true;
            target.f_19789_ = 0.0f;

            // The default damage of 0, or any negative value, skips the damage call entirely.
            if (damage > 0) {
                SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, values);
            }
        }
    }
}
