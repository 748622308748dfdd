/*
 * Registers the "timed_burst" spell in the UNIQUE category and, when cast, fires a single
 * CraftedTimedBurstProjectile straight along the caster's look direction. params() declares the
 * editable settings with their defaults, and cast() reads back the keys it needs with the same
 * fallbacks. burstIntervalTicks and burstCount are never read here and reach the projectile only
 * through configure(values). If SpellMakerUtil's entity-or-spell override takes the cast, no
 * projectile is spawned.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedTimedBurstProjectile;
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
import net.minecraft.world.phys.Vec3;

/**
 * Timed Burst: one slow projectile that bursts {@code burstCount} times,
 * {@code burstIntervalTicks} apart, damaging enemies each burst.
 */
public class TimedBurstSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "timed_burst"; }

    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }

    @Override public String displayName() { return "Timed Burst"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("damage", 10f, "Damage Per Burst"),
                ParamDef.floatParam("radius", 2.5f, "Radius Per Burst"),
                ParamDef.intParam("burstIntervalTicks", 12, "Burst Interval (ticks, 12 = 0.6s)"),
                ParamDef.intParam("burstCount", 3, "Burst Count"),
                ParamDef.floatParam("projectileSpeed", 0.5f, "Projectile Speed (slow)"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        // Entity & Spell params
        p.addAll(SpellMakerUtil.entityAndSpellParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // These fallbacks match the defaults in params(): damage 10, radius 2.5, fire school and
        // crit particle. Changing one without the other makes a missing value behave differently
        // from the editor default.
        float damage = values.getFloat("damage", 10f);
        float radius = values.getFloat("radius", 2.5f);
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"));

        // Entity & Spell overrides — bypass normal projectile spawn
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) return;

        float speed = values.getFloat("projectileSpeed", 0.5f);

        Vec3 look = caster.m_20154_();
        // The spawn point is 0.5 units along look from the position m_146892_ returns, so the
        // projectile starts slightly in front of the caster.
        Vec3 origin = caster.m_146892_().m_82549_(look.m_82490_(0.5));

        CraftedTimedBurstProjectile proj = new CraftedTimedBurstProjectile(level, caster);
        proj.configure(values);
        proj.setModelId(values.getString("mainVisualModel", ""));
        proj.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
        // No rotation is applied, unlike the fan in Tidal Wave: the projectile uses look
        // unchanged, so it follows the caster's pitch as well as yaw, with zero inaccuracy.
        proj.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, speed, 0f);
        level.m_7967_(proj);
    }
}
