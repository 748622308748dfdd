/*
 * Raises the damage in each LivingDamageEvent on the Forge bus when the damaged entity carries the
 * POLLINATED effect, by an amount that grows with the effect's amplifier.
 */
package com.example.myspellsaddon.events;

import com.example.myspellsaddon.registry.ModMobEffects;

import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "myspellsaddon", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class PollinatedDamageHandler {

    private static final float DAMAGE_BONUS_PER_STACK = 0.05f; // 5% more damage per stage

    private PollinatedDamageHandler() {
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        LivingEntity target = event.getEntity();
        MobEffectInstance instance = target.m_21124_(ModMobEffects.POLLINATED.get());
        // Entities without the effect keep the event's amount unchanged.
        if (instance == null) return;

        // With amplifier 2 there are 3 stages, so the multiplier is 1 + 0.05 × 3 = 1.15 and 20
        // damage becomes 23.
        int stages = instance.m_19564_() + 1; // amplifier 0 = 1 stage, etc.
        float multiplier = 1f + (DAMAGE_BONUS_PER_STACK * stages);
        event.setAmount(event.getAmount() * multiplier);
    }
}
