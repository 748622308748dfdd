/*
 * Runs a callback once a watched falling block fails its m_6084_ check, and can also report each
 * earlier server tick through an age counter. register appends a Watch. On the END phase of each
 * server tick, onServerTick walks the list backwards: it removes finished watches and fires their
 * onLand, and it increments age for the others and passes it to onTick. A watch has no time limit
 * and stays until that check fails.
 */
package com.example.myspellsaddon.entity.ai;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntConsumer;

import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
   modid = "myspellsaddon",
   bus = Mod.EventBusSubscriber.Bus.FORGE
)
public final class FallingBlockLandingTracker {
   private FallingBlockLandingTracker() {
   }

   /**
    * Shared static list; entries are removed only in onServerTick.
    */
   private static final List<FallingBlockLandingTracker.Watch> WATCHES = new ArrayList<>();

   public static void register(FallingBlockEntity entity, Runnable onLand) {
      WATCHES.add(new FallingBlockLandingTracker.Watch(entity, onLand, null));
   }

   public static void register(FallingBlockEntity entity, Runnable onLand, IntConsumer onTick) {
      WATCHES.add(new FallingBlockLandingTracker.Watch(entity, onLand, onTick));
   }

   @SubscribeEvent
   public static void onServerTick(TickEvent.ServerTickEvent event) {
      if (event.phase == TickEvent.Phase.END && !WATCHES.isEmpty()) {
         for (int i = WATCHES.size() - 1; i >= 0; i--) {
            FallingBlockLandingTracker.Watch watch = WATCHES.get(i);
            if (!watch.entity.m_6084_()) {
               // The watch is removed before onLand runs, so onLand fires once. A watch that
               // onLand registers is appended above index i and is not visited in this pass.
               WATCHES.remove(i);
               watch.onLand.run();
            } else {
               // age starts at 0, so the first onTick call receives 1.
               watch.age++;
               if (watch.onTick != null) {
                  watch.onTick.accept(watch.age);
               }
            }
         }
      }
   }

   private static final class Watch {
      final FallingBlockEntity entity;
      final Runnable onLand;
      final IntConsumer onTick;
      int age = 0;

      Watch(FallingBlockEntity entity, Runnable onLand, IntConsumer onTick) {
         this.entity = entity;
         this.onLand = onLand;
         this.onTick = onTick;
      }
   }
}
