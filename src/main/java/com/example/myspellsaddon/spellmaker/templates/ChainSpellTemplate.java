package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedChainProjectile;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/**
 * Chain — instead of detonating, this projectile leaps between nearby entities.
 * Each jump deals reduced damage, and particles mark the arc between jump points.
 *
 * Two modes:
 *   - Entity or bound spell override (handled by SpellMakerUtil).
 *   - Snowball mode (default): uses the built-in CraftedChainProjectile for a custom-item bullet.
 */
public class ChainSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "chain"; }
    @Override public String displayName() { return "Chain"; }

    @Override
    public List<ParamDef> params() {

        List<ParamDef> p = new ArrayList<>(List.of(
            // Bullet appearance (snowball mode)
            ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
			// Arc particles
			ParamDef.particleParam("particle", "minecraft:electric_spark", "Arc Particle"),
			// Impact
			ParamDef.schoolParam("school", "irons_spellbooks:lightning", "School"),
			ParamDef.floatParam("damage", 15.0f, "Damage"),
			// Chaining behaviour
			ParamDef.intParam("jumpCount", 4, "Jump Count"),
			ParamDef.floatParam("jumpRange", 6.0f, "Jump Range"),
			ParamDef.floatParam("falloff", 0.75f, "Damage Falloff Per Jump"),
			// Damage Over Time
			ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
			ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
			ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)"),
			// Arc particle density
			ParamDef.intParam("particleCount", 1, "Arc Particles Per Step (1-300)"),
			ParamDef.floatParam("particleSpeed", 0.0f, "Arc Particle Speed"),
			ParamDef.floatParam("particleDeltaX", 0.05f, "Arc Particle Jitter")
		));
        p.addAll(SpellMakerUtil.projectileCountParams());
        p.addAll(SpellMakerUtil.entityAndSpellParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        float damage = v.getFloat("damage", 15f);
        String school = v.getString("school", "irons_spellbooks:lightning");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:electric_spark"));
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, v, damage, 2.0f, school, particle)) return;

        // Launch one or more chain projectiles configured from the spell values.
        SpellMakerUtil.launchMultiple(level, caster, v, () -> {
            CraftedChainProjectile p = new CraftedChainProjectile(level, caster);
            p.configure(v);
            p.setModelId(v.getString("mainVisualModel", ""));
            return p;
        });
    }
}
