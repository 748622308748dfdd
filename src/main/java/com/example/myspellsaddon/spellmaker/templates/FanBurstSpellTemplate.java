/*
 * Launches crafted fan burst projectiles; each one gets its burst settings, such as delay, bullet
 * count, spread angle and child damage, through configure. Damage, radius, school and particle are
 * resolved before the override check, because tryEntityOrSpellOverride takes them as arguments. If
 * no entity or spell override handles the cast, launchMultiple gets a factory that builds one
 * freshly configured projectile per call.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedFanBurstProjectile;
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

public class FanBurstSpellTemplate implements SpellMakerTemplate {
    @Override
    public String id() {
        return "fan_burst";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UNIQUE;
    }

    @Override
    public String displayName() {
        return "Fan Burst";
    }

    @Override
    public List<ParamDef> params() {
        // Wrapped in an ArrayList so the shared projectile-count and entity/spell parameters can
        // be appended; List.of alone is immutable.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("damage", 10.0f, "Damage"),
                ParamDef.floatParam("radius", 2.0f, "Radius"),
                ParamDef.intParam("burstDelayTicks", 4, "Burst Delay (ticks)"),
                ParamDef.intParam("burstCount", 6, "Burst Bullet Count"),
                ParamDef.floatParam("burstSpreadAngle", 60.0f, "Burst Spread Angle (degrees)"),
                ParamDef.floatParam("childDamage", 6.0f, "Burst Bullet Damage"),
                ParamDef.floatParam("childRadius", 1.5f, "Burst Bullet Radius"),
                ParamDef.floatParam("childSpeed", 1.0f, "Burst Bullet Speed"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")));
        params.addAll(SpellMakerUtil.projectileCountParams());
        // The projectile-count settings come before the entity and spell override settings in the
        // list.
        params.addAll(SpellMakerUtil.entityAndSpellParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        float damage = values.getFloat("damage", 10.0f);
        float radius = values.getFloat("radius", 2.0f);
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:crit"));
        // When the override handles the cast, no projectile is created.
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle))
            return;
        // Builds a new projectile on every call rather than reusing one, and each is configured
        // from the same values.
        SpellMakerUtil.launchMultiple(level, caster, values, () -> {
            CraftedFanBurstProjectile projectile = new CraftedFanBurstProjectile(level, caster);
            projectile.configure(values);
            projectile.setModelId(values.getString("mainVisualModel", ""));
            return projectile;
        });
    }
}
