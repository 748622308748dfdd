/*
 * A timed ward that stores the damage its caster takes and releases it as an area burst. apply
 * replaces any earlier ward for the same caster. onLivingDamage adds each positive hit on the
 * caster to the stored total. The ward releases when onServerTick counts it down, or early through
 * onLivingDeath. release sends particles at the caster's mid-height and damages living entities
 * around the caster. A caster that fails the m_6084_ or m_213877_ check loses its ward with no
 * release.
 */
package com.example.myspellsaddon.entity.ai;

import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(
   modid = "myspellsaddon",
   bus = Mod.EventBusSubscriber.Bus.FORGE
)
public final class NovaWardTracker {
   private NovaWardTracker() {
   }

   private static final List<NovaWardTracker.WardEntry> ACTIVE = new ArrayList<>();

   public static void apply(LivingEntity caster, int ticks, float radius, String school, float multiplier, float minDamage, ParticleOptions particle, ParamValues particleValues) {
      // Keeps at most one ward per caster, so reapplying resets both the stored damage and the
      // timer.
      ACTIVE.removeIf(e -> e.caster == caster);
      ACTIVE.add(new NovaWardTracker.WardEntry(caster, ticks, radius, school, multiplier, minDamage, particle, particleValues));
   }

   @SubscribeEvent
   public static void onLivingDamage(LivingDamageEvent event) {
      // Amounts of zero or less are skipped and add nothing to the total.
      if (!(event.getAmount() <= 0.0F) && !ACTIVE.isEmpty()) {
         for (NovaWardTracker.WardEntry entry : ACTIVE) {
            if (entry.caster == event.getEntity()) {
               // The loop stops at the first match because apply keeps one entry per caster.
               entry.storedDamage[0] += event.getAmount();
               break;
            }
         }
      }
   }

   @SubscribeEvent
   public static void onLivingDeath(LivingDeathEvent event) {
      if (!ACTIVE.isEmpty()) {
         DamageSource source = event.getSource();
         // The m_7639_ of the source must be a LivingEntity before any ward can be looked up.
         if (source.m_7639_() instanceof LivingEntity killer) {
            // Only direct kills by the caster release the ward early
            if (source.m_7640_() == killer) {
               for (int i = ACTIVE.size() - 1; i >= 0; i--) {
                  NovaWardTracker.WardEntry entry = ACTIVE.get(i);
                  if (entry.caster == killer) {
                     // The ward is removed before release. Deaths caused by the burst then find no
                     // entry for this caster, and the ward cannot fire again on expiry. If the
                     // killer is not in a ServerLevel, the ward is used up with no burst.
                     ACTIVE.remove(i);
                     if (killer.m_9236_() instanceof ServerLevel sl) {
                        release(sl, entry);
                     }
                     break;
                  }
               }
            }
         }
      }
   }

   @SubscribeEvent
   public static void onServerTick(TickEvent.ServerTickEvent event) {
      if (event.phase == TickEvent.Phase.END && !ACTIVE.isEmpty()) {
         List<NovaWardTracker.WardEntry> expired = null;

         for (int i = ACTIVE.size() - 1; i >= 0; i--) {
            NovaWardTracker.WardEntry entry = ACTIVE.get(i);
            // A caster that fails either check loses the ward silently, with no burst.
            if (!entry.caster.m_6084_() || entry.caster.m_213877_()) {
               ACTIVE.remove(i);
               continue;
            }

            // The decrement comes before the test; apply clamped the timer to at least 1, so the
            // ward lives for that many tick-end passes.
            if (--entry.ticksRemaining[0] <= 0) {
               ACTIVE.remove(i);
               if (expired == null) {
                  expired = new ArrayList<>();
               }

               expired.add(entry);
            }
         }

         // Bursts run after the scan. Deaths they cause can reach onLivingDeath, which removes
         // entries from ACTIVE, so doing this inside the index loop would shift positions under
         // it.
         if (expired != null) {
            for (NovaWardTracker.WardEntry entry : expired) {
               // The caster's level must be a ServerLevel, or the expired ward just vanishes.
               if (entry.caster.m_9236_() instanceof ServerLevel sl) {
                  release(sl, entry);
               }
            }
         }
      }
   }

   private static void release(ServerLevel level, NovaWardTracker.WardEntry entry) {
      LivingEntity caster = entry.caster;
      double x = caster.m_20185_();
      // The burst is centred halfway up the caster, using half of m_20206_.
      double y = caster.m_20186_() + caster.m_20206_() * 0.5;
      double z = caster.m_20189_();
      if (entry.particle != null) {
         if (entry.particleValues != null) {
            SpellMakerUtil.sendParticleBurst(level, x, y, z, entry.particleValues, entry.particle);
         } else {
            level.m_8767_(entry.particle, x, y, z, 24, entry.radius * 0.3, entry.radius * 0.3, entry.radius * 0.3, 0.05);
         }
      }

      // Example: 20 stored damage × 1.5 gives 30, which beats a minimum of 5; with 0 stored the
      // minimum of 5 applies. If both come out to 0 or less, nothing is hit.
      float nova = Math.max(entry.minNovaDamage, entry.storedDamage[0] * entry.damageMultiplier);
      if (!(nova <= 0.0F)) {
         // The area is a cube of half-size radius around the burst centre, and the caster alone is
         // left out.
         AABB box = new AABB(x - entry.radius, y - entry.radius, z - entry.radius, x + entry.radius, y + entry.radius, z + entry.radius);
         List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, box, e -> e != caster);

         for (LivingEntity victim : nearby) {
            // The caster fills both source arguments, and damage over time is always off for the
            // nova.
            SpellMakerUtil.applyDamage(level, caster, caster, victim, nova, entry.school, false, 0, 0);
         }
      }
   }

   private static final class WardEntry {
      final LivingEntity caster;
      /**
       * A one-element array, so the total can change while the field stays final.
       */
      final float[] storedDamage = new float[]{0.0F};
      final int[] ticksRemaining;
      final float radius;
      final String school;
      final float damageMultiplier;
      final float minNovaDamage;
      final ParticleOptions particle;
      final ParamValues particleValues;

      WardEntry(LivingEntity caster, int ticks, float radius, String school, float multiplier, float minDamage, ParticleOptions particle, ParamValues particleValues) {
         this.caster = caster;
         this.ticksRemaining = new int[]{Math.max(1, ticks)};
         this.radius = radius;
         this.school = school;
         this.damageMultiplier = multiplier;
         this.minNovaDamage = minDamage;
         this.particle = particle;
         this.particleValues = particleValues;
      }
   }
}
