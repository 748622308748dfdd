/*
 * A mob effect without overrides, so it only carries the given category and color.
 */
package com.example.myspellsaddon.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class StungEffect extends MobEffect {

    public StungEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
