/*
 * Fires a primary root projectile along the caster's look direction after giving an entity or
 * bound spell override the chance to replace it. The many wave, extra-bullet and divergence
 * settings are not read in this class; they reach CraftedComplexRootProjectile only through
 * configure(v). cast itself handles just the primary speed, start point, model and launch.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedComplexRootProjectile;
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

public class ComplexRootSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "complex_root"; }
    @Override public TemplateCategory category() { return TemplateCategory.ADVANCED; }
    @Override public String displayName() { return "Complex Root"; }

    @Override
    public List<ParamDef> params() {
        // By the labels' own arithmetic, the defaults describe a 2-tick (0.1 s) delay followed by
        // 9 waves one tick apart, with 3 extra bullets each. That gives 27 extra bullets, each
        // labelled to last 5 ticks (0.25 s), diverging between 25 and 70 degrees.
        List<ParamDef> p = new ArrayList<>(List.of(
            // Primary projectile visual
            ParamDef.itemParam("mainVisual", "minecraft:arrow", "Primary Bullet Visual"),
            // Extra (spawning) bullet visual
            ParamDef.itemParam("extraVisual", "minecraft:arrow", "Extra Bullet Visual"),
			// Global particle
			ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
			ParamDef.schoolParam("school", "irons_spellbooks:evocation", "School"),
			// Primary bullet stats
			ParamDef.floatParam("primaryDamage", 6.0f, "Primary Bullet Damage"),
			ParamDef.floatParam("primarySpeed", 1.8f, "Primary Bullet Speed"),
			ParamDef.floatParam("primaryRadius", 0.4f, "Primary Bullet Splash Radius"),
			// Spawning behavior
			ParamDef.intParam("spawnStartDelayTicks", 2, "Delay Before First Wave (ticks, 0.1s = 2t)"),
			ParamDef.intParam("spawnIntervalTicks", 1, "Ticks Between Waves (1t = 0.05s)"),
			ParamDef.intParam("spawnWaveCount", 9, "Number of Waves"),
			ParamDef.intParam("bulletsPerWave", 3, "Extra Bullets Per Wave"),
			// Extra bullet stats
			ParamDef.floatParam("extraSpeed", 0.5f, "Extra Bullet Speed (slow)"),
			ParamDef.floatParam("extraDamage", 3.0f, "Extra Bullet Damage"),
			ParamDef.floatParam("extraSplashRadius", 1.5f, "Extra Bullet Splash Radius"),
			ParamDef.intParam("extraLifetimeTicks", 5, "Extra Bullet Lifetime (ticks, 0.25s = 5t)"),
			// Divergence geometry
			ParamDef.floatParam("minDivergenceAngle", 25.0f, "Min Divergence Angle (degrees)"),
			ParamDef.floatParam("maxDivergenceAngle", 70.0f, "Max Divergence Angle (degrees, 'sharp' angles)"),
			// Damage Over Time
			ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
			ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
			ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
		));
        p.addAll(SpellMakerUtil.entityAndSpellParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        // The primary bullet's damage and splash radius are what an override receives as its
        // generic damage and radius. The extra-bullet stats are not passed to it.
        float damage = v.getFloat("primaryDamage", 6.0f);
        float radius = v.getFloat("primaryRadius", 0.4f);
        String school = v.getString("school", "irons_spellbooks:evocation");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
            v.getResourceLocation("particle", "minecraft:crit"));

        // An entity or bound spell override replaces the default projectile below.
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, v, damage, radius, school, particle)) return;

        // Read only once the override has declined. The 1.8 default is far faster than the 0.5
        // default for extra bullets.
        float speed = v.getFloat("primarySpeed", 1.8f);
        Vec3 look = caster.m_20154_();
        Vec3 startPos = caster.m_146892_().m_82549_(look.m_82490_(0.5));

        // configure gets the whole value set, including the wave, extra-bullet and divergence
        // keys. Only mainVisualModel is applied as a model here; extraVisual is not read in this
        // class.
        CraftedComplexRootProjectile root = new CraftedComplexRootProjectile(level, caster);
        root.configure(v);
        root.setModelId(v.getString("mainVisualModel", ""));
        // The root is positioned and launched before it is added to the level, so it enters the
        // world already moving.
        root.m_6034_(startPos.f_82479_, startPos.f_82480_, startPos.f_82481_);
        root.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, speed, 0.0f);
        level.m_7967_(root);
    }
}
