package com.example.myspellsaddon.entity.ai;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Tracke la somme de dégâts reçus par une cible (via LivingDamageEvent),
 * puis permet de récupérer le total au moment de la détonation.
 *
 * On track sans limite de durée : le stockage est purgé par le caller.
 */
@Mod.EventBusSubscriber(modid = "myspellsaddon", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DebtMarkTracker {

    private DebtMarkTracker() {}

    private static final Map<UUID, float[]> ACCUMULATED = new ConcurrentHashMap<>();

    public static void startTracking(LivingEntity victim) {
        ACCUMULATED.put(victim.m_20148_(), new float[]{0f});
    }

    public static float stopTrackingAndGet(UUID uuid) {
        float[] arr = ACCUMULATED.remove(uuid);
        return arr != null ? arr[0] : 0f;
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        float[] arr = ACCUMULATED.get(event.getEntity().m_20148_());
        if (arr == null) return;
        arr[0] += event.getAmount();
    }
}
