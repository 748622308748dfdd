/*
 * Gives an entity a timed effect that sends part of the damage it takes back to a living attacker.
 * Entries live in a map keyed by UUID. apply adds or replaces an entry, the END phase of each
 * server tick counts every entry down and removes the expired ones, and onLivingDamage deals the
 * reflected share. CURRENTLY_REFLECTING is set around each reflected hit and cleared afterwards.
 */
package com.example.myspellsaddon.entity.ai;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
   modid = "myspellsaddon",
   bus = Mod.EventBusSubscriber.Bus.FORGE
)
public final class ReflectTracker {
   private ReflectTracker() {
   }

   private static final Map<UUID, ReflectTracker.ReflectEntry> ACTIVE = new HashMap<>();
   // Attackers currently receiving reflected damage, so two reflectors cannot bounce damage forever
   private static final Set<UUID> CURRENTLY_REFLECTING = new HashSet<>();

   public static void apply(LivingEntity entity, float percent, int ticks) {
      // Reapplying overwrites both percent and timer, and the timer is clamped to at least 1.
      ACTIVE.put(entity.m_20148_(), new ReflectTracker.ReflectEntry(percent, new int[]{Math.max(1, ticks)}));
   }

   @SubscribeEvent
   public static void onServerTick(TickEvent.ServerTickEvent event) {
      if (event.phase == TickEvent.Phase.END && !ACTIVE.isEmpty()) {
         // The decrement comes before the test, so ticks = 2 keeps the entry through two tick-end
         // passes.
         ACTIVE.entrySet().removeIf(t -> --t.getValue().ticksRemaining()[0] <= 0);
      }
   }

   @SubscribeEvent
   public static void onLivingDamage(LivingDamageEvent event) {
      LivingEntity victim = event.getEntity();
      UUID victimId = victim.m_20148_();
      ReflectTracker.ReflectEntry entry = ACTIVE.get(victimId);
      if (entry != null) {
         // Only a LivingEntity found through m_7639_ gets damage back; other causers, or none, get
         // nothing.
         Entity causer = event.getSource().m_7639_();
         if (causer instanceof LivingEntity attacker) {
            if (attacker != victim && !CURRENTLY_REFLECTING.contains(attacker.m_20148_())) {
               // Example: a 10-damage hit with percent 0.25 reflects 2.5. A percent of 0 or less
               // reflects nothing.
               float reflected = event.getAmount() * entry.percent();
               if (!(reflected <= 0.0F)) {
                  CURRENTLY_REFLECTING.add(attacker.m_20148_());

                  try {
                     // The source comes from the victim's level via m_269111_().m_269104_, with
                     // the victim passed as both arguments.
                     DamageSource source = victim.m_9236_().m_269111_().m_269104_(victim, victim);
                     attacker.m_6469_(source, reflected);
                  } finally {
                     // This runs in finally, so the attacker's UUID is cleared even if the damage
                     // call throws.
                     CURRENTLY_REFLECTING.remove(attacker.m_20148_());
                  }
               }
            }
         }
      }
   }

   private record ReflectEntry(float percent, int[] ticksRemaining) {
   }
}
