/*
 * A mob effect that holds the affected entity still: m_6742_ sets its motion to the zero vector
 * and resets two of its fields, and m_6584_ permits this for any duration and amplifier.
 */
package com.example.myspellsaddon.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

public class FrozenEffect extends MobEffect {

    public FrozenEffect(MobEffectCategory category, int color) {
        super(category, color);
    }

    @Override
    public boolean m_6584_(int duration, int amplifier) {
        // No interval check here, unlike the modulo tests in GasEffect and IncendiaryBurnEffect,
        // so no duration value is skipped.
        return true;
    }

    @Override
    public void m_6742_(LivingEntity entity, int amplifier) {
        entity.m_20256_(Vec3.f_82478_);
        entity.f_19812_ = true;
        entity.f_19789_ = 0f;
    }
}
