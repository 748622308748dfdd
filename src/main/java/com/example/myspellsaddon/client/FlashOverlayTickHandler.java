/*
 * Advances FlashOverlay once per client tick, skipping any tick where the client's f_91073_ field
 * is null.
 */
package com.example.myspellsaddon.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Ticks the flash overlay client-side.
 */
@Mod.EventBusSubscriber(modid = "myspellsaddon", bus = Mod.EventBusSubscriber.Bus.FORGE,
        value = Dist.CLIENT)
public class FlashOverlayTickHandler {

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Client ticks fire in both a START and an END phase; acting only on END keeps the overlay
        // advancing once per tick, not twice.
        if (event.phase != TickEvent.Phase.END) return;
        // Only tick while a world is loaded
        if (Minecraft.m_91087_().f_91073_ == null) return;
        FlashOverlay.tick();
    }
}
