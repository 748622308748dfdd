// Stand-in of the host (MobEffectCategory): only the members the mod calls, written from those calls.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL,
    HARMFUL,
    NEUTRAL
}
