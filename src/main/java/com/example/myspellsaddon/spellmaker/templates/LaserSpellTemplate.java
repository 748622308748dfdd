/*
 * Builds a laser spell that first offers the cast to an entity or spell override. If the override
 * declines, it creates a CraftedLaserPodProjectile, passes it the whole parameter set through
 * configure, sets its model id and launches it through ImpactSpellTemplate.launch. The active
 * duration, shot interval, visual and DoT values are never read in cast itself and reach the pod
 * only through configure(values).
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedLaserPodProjectile;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

/** Launches a laser pod projectile. */
public class LaserSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "laser"; }
    @Override public String displayName() { return "Laser"; }
    @Override
    public List<ParamDef> params() {
        // List.of is immutable, so it is copied into an ArrayList before the shared entity and
        // spell params are appended after the template's own entries.
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Pod Visual"),
                ParamDef.particleParam("particle", "minecraft:end_rod", "Beam Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("damage", 15.0f, "Damage Per Shot"),
                ParamDef.floatParam("searchRadius", 10.0f, "Target Search Radius"),
                ParamDef.intParam("activeDurationTicks", 160, "Active Duration (ticks)"),
                ParamDef.intParam("shotIntervalTicks", 40, "Shot Interval (ticks)"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")));
        p.addAll(SpellMakerUtil.entityAndSpellParams());
        return p;
    }
    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // Shared params are resolved first so an override can use them.
        float damage = values.getFloat("damage", 15.0f);
        float radius = values.getFloat("searchRadius", 10.0f);
        String school = values.getString("school", "irons_spellbooks:fire");
        // If resolveParticle returns null, that null is passed to the override as is.
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:end_rod"));

        // A true result means the override handled the cast, and no pod is created.
        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, values, damage, radius, school, particle)) return;

        CraftedLaserPodProjectile pod = new CraftedLaserPodProjectile(level, caster);
        // configure receives the complete ParamValues, not the locals read above. It runs before
        // setModelId and before launch.
        pod.configure(values);
        // mainVisualModel is not in this template's own param list. An empty string is the
        // fallback when no value is stored.
        pod.setModelId(values.getString("mainVisualModel", ""));
        ImpactSpellTemplate.launch(level, caster, pod);
    }
}
