/*
 * A damaging mob effect: m_6584_ fires on durations divisible by 5, and m_6742_ then passes a
 * fixed 2.5 to m_6469_.
 */
package com.example.myspellsaddon.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class WebbedEffect extends MobEffect {

    private static final int DAMAGE_INTERVAL_TICKS = 5;
    private static final float DAMAGE_PER_TICK = 2.5f;

    public WebbedEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // A duration of 100 or 95 gives true and 97 gives false, so 2.5 lands once per five ticks
        // at any amplifier.
        return duration % DAMAGE_INTERVAL_TICKS == 0;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        entity.m_6469_(entity.m_9236_().m_269111_().m_269425_(), DAMAGE_PER_TICK);
    }
}
