/*
 * A damaging mob effect: m_6584_ selects every second duration tick, and m_6742_ passes a flat 3.5
 * to m_6469_, whatever the amplifier.
 */
package com.example.myspellsaddon.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;

public class MolotovBurnEffect extends MobEffect {

    private static final int DAMAGE_INTERVAL_TICKS = 2; // 2 ticks
    private static final float DAMAGE_PER_TICK = 3.5f;

    public MolotovBurnEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // This is true only for even durations: 40 gives true and 39 gives false, so the amplifier
        // never changes the rate.
        return duration % DAMAGE_INTERVAL_TICKS == 0;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        entity.m_6469_(entity.m_9236_().m_269111_().m_269549_(), DAMAGE_PER_TICK);
    }
}
