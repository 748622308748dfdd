/*
 * Keeps per-entity damage multipliers keyed by UUID in a static map and counts them down once per
 * server tick. While an entry exists, incoming hurt amounts are scaled by it, and apply replaces
 * any earlier entry for the same entity.
 */
package com.example.myspellsaddon.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Applique un multiplicateur de dégâts reçus sur une cible pendant une durée.
 * Not server-saved.
 */
@Mod.EventBusSubscriber(modid = "myspellsaddon", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class CurseMarkTracker {

    private CurseMarkTracker() {}

    /**
     * ticksRemaining is a one-element array so the countdown can change inside the immutable
     * record.
     */
    private record CurseEntry(float multiplier, int[] ticksRemaining) {}

    private static final Map<UUID, CurseEntry> ACTIVE = new HashMap<>();

    public static void apply(LivingEntity victim, float multiplier, int durationTicks) {
        // Durations below 1 are raised to 1, so even a zero-tick curse lasts until the next
        // end-of-tick countdown.
        ACTIVE.put(victim.m_20148_(), new CurseEntry(multiplier, new int[]{Math.max(1, durationTicks)}));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (ACTIVE.isEmpty()) return;
        ACTIVE.entrySet().removeIf(entry -> {
            entry.getValue().ticksRemaining()[0]--;
            return entry.getValue().ticksRemaining()[0] <= 0;
        });
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        CurseEntry entry = ACTIVE.get(event.getEntity().m_20148_());
        if (entry == null) return;
        // A multiplier of 2 turns a 10-point hit into 20, and 0.5 halves it.
        event.setAmount(event.getAmount() * entry.multiplier());
    }
}
