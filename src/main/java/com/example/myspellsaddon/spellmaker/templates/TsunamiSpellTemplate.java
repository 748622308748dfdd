/*
 * Registers the "tsunami" spell in the UNIQUE category and, when cast, launches one
 * CraftedTsunamiProjectile forward from just in front of the caster. params() declares movement
 * settings (forward speed, rise per tick, wave lifetime) and trail pulse settings. cast() reads
 * only projectileSpeed itself for the launch and passes the rest of values to the wave through
 * configure. As in the other templates, a successful entity-or-spell override ends the cast before
 * the wave is built.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedTsunamiProjectile;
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
 * Tsunami: a wave that travels forward, rising as it goes, and leaves a trail
 * of AOE pulses.
 */
public class TsunamiSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "tsunami"; }

    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }

    @Override public String displayName() { return "Tsunami"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:splash", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("damage", 8f, "Damage Per Trail Pulse"),
                ParamDef.floatParam("radius", 3f, "Trail Pulse Radius"),
                ParamDef.floatParam("projectileSpeed", 0.8f, "Forward Speed"),
                ParamDef.floatParam("riseSpeed", 0.05f, "Rise Speed (per tick)"),
                ParamDef.intParam("trailIntervalTicks", 4, "Trail Pulse Interval (ticks)"),
                ParamDef.intParam("trailLifetimeTicks", 20, "Trail Marker Lifetime (ticks)"),
                ParamDef.intParam("lifetimeTicks", 100, "Wave Lifetime (ticks)"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        ));
        // Entity & Spell params (Tsunami has no extra particle slots)
        p.addAll(SpellMakerUtil.entityAndSpellParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        float damage = values.getFloat("damage", 8f);
        float radius = values.getFloat("radius", 3f);
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:splash"));

        // Entity & Spell overrides — bypass normal projectile spawn
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) return;

        // This is the only wave setting cast() reads for the launch; the others are applied by
        // configure just below.
        float speed = values.getFloat("projectileSpeed", 0.8f);

        Vec3 look = caster.m_20154_();
        Vec3 origin = caster.m_146892_().m_82549_(look.m_82490_(0.5));

        CraftedTsunamiProjectile wave = new CraftedTsunamiProjectile(level, caster);
        wave.configure(values);
        wave.setModelId(values.getString("mainVisualModel", ""));

        // The wave is configured before it is positioned and launched along look at speed with
        // zero inaccuracy, and it is added to the level last, so it enters the level fully set up.
        wave.m_6034_(origin.f_82479_, origin.f_82480_, origin.f_82481_);
        wave.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, speed, 0f);
        level.m_7967_(wave);
    }
}
