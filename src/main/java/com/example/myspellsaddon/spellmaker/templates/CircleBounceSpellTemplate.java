/*
 * Launches a slow, spinning projectile along the caster's look direction that bounces off
 * surfaces. A bound spell override is tried first. With useEntity set, it hands a bouncing mob
 * entity, the spin and the bounce limit to SpellMakerUtil.spawnBouncingEntity. Otherwise it
 * configures a CraftedCircleBouncePellet from the values and launches and adds it itself.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedCircleBouncePellet;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Circle Bounce — spins as it bounces off surfaces.
 * Uses CraftedCircleBouncePellet when useEntity=false,
 * or spawns a bouncing entity through SpellMakerUtil when useEntity=true.
 */
public class CircleBounceSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "circle_bounce"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Circle Bounce"; }

    @Override
    public List<ParamDef> params() {
        // cast also reads keys not declared in this list (useEntity, entityVisual, entityVariant,
        // entityFuseTicks, mainVisualModel), each falling back to the default written at its read
        // site.
        List<ParamDef> p = new ArrayList<>(List.of(
            // Bullet appearance (item visual mode)
            ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
			// Core effect
			ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
			ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
			ParamDef.floatParam("damage", 12.0f, "Damage"),
			ParamDef.floatParam("radius", 3.0f, "Explosion Radius"),
			// Bounce behaviour
			ParamDef.intParam("maxBounces", 4, "Max Bounces"),
			ParamDef.floatParam("spinDegreesPerTick", 15.0f, "Spin (degrees/tick)"),
			ParamDef.floatParam("projectileSpeed", 0.5f, "Projectile Speed (slow)"),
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
        // These four values are consumed only by the entity branch. The pellet branch gets all its
        // settings from v through configure.
        float damage = v.getFloat("damage", 12f);
        float radius = v.getFloat("radius", 3f);
        String school = v.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:crit"));

        // Bound spell override
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v)) return;

        // Bouncing entity mode
        if (v.getBoolean("useEntity", false)) {
            // start and velocity both come from the same look vector, so the entity leaves along
            // the caster's facing at the projectileSpeed rate.
            Vec3 look = caster.m_20154_();
            Vec3 start = caster.m_146892_().m_82549_(look.m_82490_(0.5));
            ResourceLocation entityId = v.getResourceLocation("entityVisual", "minecraft:parrot");
            int entityVariant = v.getInt("entityVariant", -1);
            // The fuse and, below, maxBounces are clamped so a configured 0 or negative becomes 1.
            // Spin and speed are passed unclamped.
            int entityFuseTicks = Math.max(1, v.getInt("entityFuseTicks", 30));
            boolean dot = v.getBoolean("damageOverTime", false);
            int dotDuration = v.getInt("dotDurationTicks", 60);
            int dotInterval = v.getInt("dotTickInterval", 10);
            int maxBounces = Math.max(1, v.getInt("maxBounces", 4));
            float spin = v.getFloat("spinDegreesPerTick", 15f);
            float speed = v.getFloat("projectileSpeed", 0.5f);
            Vec3 velocity = look.m_82490_(speed);
            // The spin and bounce limit are passed last. The two literals just before them are
            // fixed for this template and cannot be configured.
            SpellMakerUtil.spawnBouncingEntity(level, entityId, start, velocity, caster,
                damage, radius, school, particle,
                entityFuseTicks, dot, dotDuration, dotInterval, entityVariant, v,
                0.15, 0.6f, spin, maxBounces);
            // Returning here keeps the pellet from also being spawned.
            return;
        }

        // Default mode — CraftedCircleBouncePellet using mainVisual item
        float speed = v.getFloat("projectileSpeed", 0.5f);
        Vec3 look = caster.m_20154_();
        Vec3 startPos = caster.m_146892_().m_82549_(look.m_82490_(0.5));

        // The pellet is configured, given its model, positioned and launched before it is added to
        // the level, so it enters the world with its final state.
        CraftedCircleBouncePellet pellet = new CraftedCircleBouncePellet(level, caster);
        pellet.configure(v);
        pellet.setModelId(v.getString("mainVisualModel", ""));
        pellet.m_6034_(startPos.f_82479_, startPos.f_82480_, startPos.f_82481_);
        pellet.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, speed, 0.0f);
        level.m_7967_(pellet);
    }

}
