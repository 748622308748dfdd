/*
 * Unless SpellMakerUtil.tryBoundSpellOverride takes over, this heals and optionally buffs every
 * living entity in a box around the caster. Parameters are read and clamped, and a particle burst
 * is sent above the caster. Each entity in the box that passes m_6084_ then gets healAmount and,
 * when the effect id resolves, a new effect instance. The caster falls inside its own box, and
 * allies and enemies are treated alike.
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
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;

/** INSTANT — heals every living entity (the caster included) in a radius. */
public class HealSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "heal"; }
    @Override public TemplateCategory category() { return TemplateCategory.INSTANT_CAST; }
    @Override public String displayName() { return "Heal"; }

    @Override
    public List<ParamDef> params() {
        // Heal and effect parameters come first, and the shared spell-only parameters are appended
        // after them.
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:heart", "Particle"),
                ParamDef.floatParam("healAmount", 8f, "Heal Amount"),
                ParamDef.floatParam("radius", 5f, "Radius"),
                ParamDef.mobEffectParam("effect", "minecraft:regeneration", "Effect (optional)"),
                ParamDef.intParam("effectDurationTicks", 100, "Effect Duration (ticks)"),
                ParamDef.intParam("effectAmplifier", 0, "Effect Amplifier")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        float healAmount = values.getFloat("healAmount", 8f);
        float radius = values.getFloat("radius", 5f);
        net.minecraft.world.effect.MobEffect effect = SpellMakerUtil.resolveMobEffect(
                values.getResourceLocation("effect", "minecraft:regeneration"));
        // The duration is kept at least one tick and the amplifier at least 0, so negative inputs
        // become 1 and 0.
        int effectDurationTicks = Math.max(1, values.getInt("effectDurationTicks", 100));
        int effectAmplifier = Math.max(0, values.getInt("effectAmplifier", 0));
        net.minecraft.core.particles.ParticleOptions particle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:heart"));

        double x = caster.m_20185_(), y = caster.m_20186_(), z = caster.m_20189_();
        if (particle != null) {
            // Twenty particles are spread 0.4 × radius horizontally (2 units for a radius of 5)
            // and 1 unit vertically, centred one unit above the caster's y.
            level.m_8767_(particle, x, y + 1, z, 20, radius * 0.4, 1.0, radius * 0.4, 0.02);
        }
        // The area is an axis-aligned cube with sides of 2 × radius, not a sphere; with a radius
        // of 5, an entity 5 units off on every axis, about 8.7 units away diagonally, is still
        // included.
        net.minecraft.world.phys.AABB area = new net.minecraft.world.phys.AABB(
                x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        // m_6084_ is the query's filter, so entities that fail it are excluded before the loop
        // runs.
        for (LivingEntity target : level.m_6443_(LivingEntity.class, area, LivingEntity::m_6084_)) {
            // A zero or negative healAmount skips the heal, so the template can apply the effect
            // alone.
            if (healAmount > 0) target.m_5634_(healAmount);
            // The effect is optional: when resolveMobEffect returns null, only the heal is
            // applied.
            if (effect != null) {
                // A new instance is built for each target with the same duration and amplifier.
                target.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                        effect, effectDurationTicks, effectAmplifier, false, true));
            }
        }
    }
}
