/*
 * A marker-style mob effect with no overrides; only its category and color are set.
 */
package com.example.myspellsaddon.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class PollinatedEffect extends MobEffect {

    public PollinatedEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
