/*
 * A mob effect with no behaviour of its own; category and color go straight to MobEffect.
 */
package com.example.myspellsaddon.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class FrostbiteEffect extends MobEffect {

    public FrostbiteEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
