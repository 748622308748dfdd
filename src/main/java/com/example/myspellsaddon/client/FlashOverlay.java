package com.example.myspellsaddon.client;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client-side overlay state for the "Flash" ability.
 * {@link #tick} is called from a ClientTickEvent.
 */
@Mod.EventBusSubscriber(modid = "myspellsaddon", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class FlashOverlay {

    private static int ticksRemaining = 0;
    private static int totalTicks = 1;

    public static void trigger(int durationTicks) {
        ticksRemaining = durationTicks;
        totalTicks = Math.max(1, durationTicks);
    }

    public static void tick() {
        if (ticksRemaining > 0) ticksRemaining--;
    }

    public static boolean isActive() {
        return ticksRemaining > 0;
    }

    /**
     * Alpha 1.0 at peak brightness, fading to 0.0 as it expires.
     * Partial ticks give smooth sub-tick fading.
     */
    public static float getAlpha(float partialTick) {
        if (ticksRemaining <= 0) return 0f;
        float remaining = ticksRemaining - partialTick;
        return Math.max(0f, Math.min(1f, remaining / totalTicks));
    }

    /** Draws the flash: the whole screen white, at {@link #getAlpha}. */
    @SubscribeEvent
    public static void registerOverlay(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("flash_overlay", (gui, graphics, partialTick, screenWidth, screenHeight) -> {
            if (isActive()) graphics.m_280509_(0, 0, screenWidth, screenHeight, ((int) (getAlpha(partialTick) * 255) << 24) | 0xFFFFFF);
        });
    }
}
