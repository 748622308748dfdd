/*
 * Registers the "totem" utility template. Its cast spawns an ArmorStand at the caster's position
 * and then runs a pulse loop that reschedules itself through DelayedTaskScheduler. Each pulse
 * rereads the parameters from the one shared ParamValues. It draws particles, then heals and
 * applies an effect to living entities in a cube around the stand. It then schedules the next
 * pulse after pulseIntervalTicks, with that interval taken off the remaining ticks. The loop ends,
 * and m_146870_ is called on the stand, once the remaining ticks run out or the stand fails its
 * m_6084_ check.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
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
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.AABB;

/**
 * Totem: plants a totem (an armor stand) at the caster's feet. Until it expires or is broken,
 * it pulses healing and an effect over its radius: to the caster only, or to everyone else.
 */
public class TotemSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "totem"; }
    @Override public TemplateCategory category() { return TemplateCategory.UTILITY; }
    @Override public String displayName() { return "Totem"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:happy_villager", "Pulse Particle"),
                ParamDef.floatParam("radius", 6f, "Radius"),
                ParamDef.intParam("durationTicks", 300, "Duration (ticks)"),
                ParamDef.intParam("pulseIntervalTicks", 40, "Pulse Interval (ticks)"),
                ParamDef.floatParam("healAmount", 2f, "Heal Per Pulse"),
                ParamDef.mobEffectParam("effect", "minecraft:resistance", "Effect Per Pulse"),
                ParamDef.intParam("effectDurationTicks", 60, "Effect Duration (ticks)"),
                ParamDef.intParam("effectAmplifier", 0, "Effect Amplifier"),
                ParamDef.boolParam("affectSelf", true, "Target: ON = Caster Only, OFF = Others Only")
        ));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        // When tryBoundSpellOverride returns true, the cast is handled there and no totem is
        // created.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v)) return;

        ArmorStand totem = new ArmorStand(level, caster.m_20185_(), caster.m_20186_(), caster.m_20189_());
        totem.m_146922_(caster.m_146908_());
        level.m_7967_(totem);
        // Duration is clamped to at least 1, so a zero or negative durationTicks still gives one
        // pulse. With the defaults 300 and 40, pulses run at 300, 260, ..., 20 remaining ticks,
        // which is eight pulses. The ninth call, at -20, ends the loop.
        pulse(level, caster, totem, v, Math.max(1, v.getInt("durationTicks", 300)));
    }

    private void pulse(ServerLevel level, LivingEntity caster, ArmorStand totem, ParamValues v, int ticksRemaining) {
        // Both exits call m_146870_ on the stand, and nothing else in this class does.
        if (ticksRemaining <= 0 || !totem.m_6084_()) {
            totem.m_146870_();
            return;
        }

        float radius = v.getFloat("radius", 6f);
        // The interval is floored at 1, so ticksRemaining shrinks on every pulse and the loop is
        // sure to end.
        int interval = Math.max(1, v.getInt("pulseIntervalTicks", 40));
        double x = totem.m_20185_(), y = totem.m_20186_(), z = totem.m_20189_();
        ParticleOptions particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:happy_villager"));
        if (particle != null) {
            // Sends 20 particles per pulse, 1 block above the stand. The horizontal spread is 40%
            // of the radius, which is 2.4 blocks with the default 6.
            level.m_8767_(particle, x, y + 1, z, 20, radius * 0.4, 0.8, radius * 0.4, 0.02);
        }

        float healAmount = v.getFloat("healAmount", 2f);
        MobEffect effect = SpellMakerUtil.resolveMobEffect(v.getResourceLocation("effect", "minecraft:resistance"));
        boolean affectSelf = v.getBoolean("affectSelf", true);
        // The area is a cube, not a sphere, so an entity near a corner, up to radius × √3 from the
        // stand, still counts.
        AABB area = new AABB(x - radius, y - radius, z - radius, x + radius, y + radius, z + radius);
        for (LivingEntity target : level.m_6443_(LivingEntity.class, area,
                e -> e != totem && e.m_6084_() && (affectSelf == (e == caster)))) {
            // A healAmount of zero or less skips healing instead of passing a non-positive value.
            if (healAmount > 0) target.m_5634_(healAmount);
            if (effect != null) {
                // Effect duration is clamped to at least 1 tick and the amplifier to at least 0.
                // An effect id that does not resolve gives null, and the effect step is skipped.
                target.m_7292_(new MobEffectInstance(effect, Math.max(1, v.getInt("effectDurationTicks", 60)),
                        Math.max(0, v.getInt("effectAmplifier", 0)), false, true));
            }
        }

        DelayedTaskScheduler.schedule(() -> pulse(level, caster, totem, v, ticksRemaining - interval), interval);
    }
}
