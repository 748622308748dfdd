/*
 * Applies a one-shot movement boost to the caster. cast reads the powers and glide duration and
 * builds a velocity from the look vector's horizontal parts plus a fixed upward part. It then
 * applies an effect lasting the glide duration and, when a particle resolves, spawns a burst at
 * the caster's position. Nothing is scheduled, so all of the work happens in this one call.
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * <b>Self Launch</b> — boosts the caster upward plus a horizontal component from their look angle, resets fall
 * distance and grants slow falling for a controlled glide.
 */
public class SelfLaunchSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "self_launch"; }
    @Override public TemplateCategory category() { return TemplateCategory.MOVEMENT; }
    @Override public String displayName() { return "Self Launch"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.particleParam("particle", "minecraft:cloud", "Particle"),
                ParamDef.floatParam("upwardPower", 1.4f, "Upward Power"),
                ParamDef.floatParam("forwardPower", 0.6f, "Forward Power"),
                ParamDef.intParam("glideDurationTicks", 100, "Glide Duration (ticks)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When a bound spell takes over the cast, none of the movement or effect below is applied.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;
        float upwardPower = values.getFloat("upwardPower", 1.4f);
        float forwardPower = values.getFloat("forwardPower", 0.6f);
        // Clamped to at least 1, so the effect is always applied for a positive duration.
        int glideDurationTicks = Math.max(1, values.getInt("glideDurationTicks", 100));
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:cloud"));

        Vec3 look = caster.m_20154_();
        // The upward part is upwardPower regardless of pitch, and only look's x and z are scaled
        // by forwardPower. For example, looking along (1,0,0) with the defaults gives (0.6, 1.4,
        // 0), while looking straight up gives nearly no horizontal push but still 1.4 upward.
        caster.m_20334_(look.f_82479_ * forwardPower, upwardPower, look.f_82481_ * forwardPower);
        caster.f_19864_ = true;
        caster.f_19789_ = 0;
        // Lasts glideDurationTicks at amplifier 0.
        caster.m_7292_(new MobEffectInstance(MobEffects.f_19591_, glideDurationTicks, 0, false, true));
        if (particle != null) {
            Vec3 pos = caster.m_20182_();
            // Only the particle type is configurable here; the count and spread arguments are
            // fixed.
            level.m_8767_(particle, pos.f_82479_, pos.f_82480_, pos.f_82481_, 20, 0.4, 0.2, 0.4, 0.02);
        }
    }
}
