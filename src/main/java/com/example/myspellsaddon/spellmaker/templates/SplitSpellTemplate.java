/*
 * Builds a spell-maker template whose projectiles split into secondary projectiles. params builds
 * the editable parameter list in a fixed order, and cast reads the same keys back from ParamValues
 * with defaults that match those declared. cast first tries a bound-spell override. If none
 * applies, it either throws one fuse entity whose callback spawns the split secondaries, or
 * launches CraftedSplitProjectile instances through SpellMakerUtil.launchMultiple.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedSplitProjectile;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamType;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class SplitSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "split"; }
    @Override public String displayName() { return "Split"; }

    @Override
    public List<ParamDef> params() {
        // List.of is immutable, so it is wrapped in an ArrayList; without that, the addAll calls
        // below would throw UnsupportedOperationException. The shared groups end up in the list in
        // the order they are appended here.
        List<ParamDef> defs = new java.util.ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Main Visual"),
                ParamDef.itemParam("secondaryVisual", "minecraft:snowball", "Secondary Visual"),
                ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("damage", 20f, "Damage"),
                ParamDef.floatParam("radius", 3f, "Radius"),
                ParamDef.intParam("splitCount", 3, "Split Count"),
                ParamDef.floatParam("secondaryDamage", 8f, "Secondary Damage"),
                ParamDef.floatParam("secondaryRadius", 2f, "Secondary Radius")
        ));
        defs.addAll(SpellMakerUtil.particleSlotParams(1, "minecraft:crit"));
        defs.addAll(SpellMakerUtil.projectileCountParams());

        defs.addAll(List.of(
                ParamDef.boolParam("primaryIsEntity", false, "Primary Is Entity"),
                new ParamDef("primaryEntity", ParamType.ENTITY, "minecraft:parrot", "Primary Entity"),
                ParamDef.intParam("entityVariant", -1, "Entity Variant (-1 = random, both slots)"),
                ParamDef.boolParam("secondaryIsEntity", false, "Secondary Is Entity"),
                new ParamDef("secondaryEntity", ParamType.ENTITY, "minecraft:parrot", "Secondary Entity"),
                ParamDef.intParam("entityFuseTicks", 30, "Entity Fuse (ticks)"),
                ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)"),
                ParamDef.spellIdParam("spellId", "", "Bound Spell (optional, overrides projectile)"),
                ParamDef.intParam("spellLevel", 1, "Bound Spell Level")
        ));
        return defs;
    }

    @Override public int maxExtraParticleSlots() { return 8; }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // A bound spell that takes over replaces the whole cast, so nothing below runs.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        // The entity path returns early, so launchMultiple and the projectile count settings never
        // apply when primaryIsEntity is true.
        if (values.getBoolean("primaryIsEntity", false)) {
            castPrimaryAsEntity(level, caster, values);
            return;
        }

        // A factory is passed instead of a single projectile, so each call of the lambda yields a
        // new entity configured from the same values.
        SpellMakerUtil.launchMultiple(level, caster, values, () -> {
            CraftedSplitProjectile p = new CraftedSplitProjectile(level, caster);
            p.configure(values);
            p.setModelId(values.getString("mainVisualModel", ""));
            return p;
        });
    }

    /**
     * Spawns one fuse entity from a start point 0.5 along look in front of the caster. The
     * callback spawns the split secondaries at the position it receives, using the look vector
     * captured here, so they follow the aim at cast time.
     */
    private void castPrimaryAsEntity(ServerLevel level, LivingEntity caster, ParamValues values) {
        Vec3 look = caster.m_20154_();
        Vec3 start = caster.m_146892_().m_82549_(look.m_82490_(0.5));
        ResourceLocation entityId = values.getResourceLocation("primaryEntity", "minecraft:parrot");
        int variant = values.getInt("entityVariant", -1);
        // Clamped to at least 1, so a setting of 0 or below becomes a one-tick fuse.
        int fuseTicks = Math.max(1, values.getInt("entityFuseTicks", 30));
        float damage = values.getFloat("damage", 20f);
        float radius = values.getFloat("radius", 3f);
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"));
        // Look is scaled by 1.3 and 0.25 is added upward; for example, a level look of (0,0,1)
        // gives a velocity of (0,0.25,1.3).
        Vec3 velocity = look.m_82490_(1.3).m_82520_(0, 0.25, 0);
        boolean dot = values.getBoolean("damageOverTime", false);
        int dotDuration = values.getInt("dotDurationTicks", 60);
        int dotInterval = values.getInt("dotTickInterval", 10);

        SpellMakerUtil.spawnFuseEntity(level, entityId, start, velocity, caster,
                damage, radius, school, particle, fuseTicks,
                pos -> SpellMakerUtil.spawnSplitSecondaries(level, caster, pos, look, values),
                dot, dotDuration, dotInterval, variant, values);
    }
}
