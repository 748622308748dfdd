/*
 * Keeps a list of entities on a countdown fuse and detonates each one when its count runs out,
 * with the countdown done once per server tick. register adds an entry that holds the owner,
 * damage, radius, school, particle settings, damage-over-time settings and an optional callback.
 * onServerTick drops entries whose entity fails the m_6084_ or m_213877_ check, decrements the
 * rest and gathers the expired ones. explode then sends particles, damages living entities in a
 * cube around the entity, calls m_146870_ on it and hands its last position to the callback.
 */
package com.example.myspellsaddon.entity.ai;

import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "myspellsaddon", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class EntityFuseTracker {
   private EntityFuseTracker() {
   }

   /**
    * Static and shared by every caller. An entry leaves it when its fuse reaches zero or its
    * entity fails the checks in onServerTick.
    */
   private static final List<EntityFuseTracker.FuseEntry> ENTRIES = new ArrayList<>();

   public static void register(Entity entity, LivingEntity owner, float damage, float radius, String school, ParticleOptions particle, int fuseTicks, Consumer<Vec3> onExplode, boolean dot, int dur, int tick) {
      // Passes null particleValues, which makes explode use its fixed 12-particle spread instead
      // of SpellMakerUtil.sendParticleBurst.
      register(entity, owner, damage, radius, school, particle, fuseTicks, onExplode, dot, dur, tick, null);
   }

   public static void register(Entity entity, LivingEntity owner, float damage, float radius, String school, ParticleOptions particle, int fuseTicks, Consumer<Vec3> onExplode, boolean dot, int dur, int tick, ParamValues particleValues) {
      // The fuse is clamped to at least 1, so a fuse of 0 or less still waits for one tick-end
      // pass. It is kept in a one-element array because record components are final, and the array
      // lets onServerTick decrement it in place.
      ENTRIES.add(new EntityFuseTracker.FuseEntry(entity, owner, damage, radius, school, particle, onExplode, dot, dur, tick, new int[]{Math.max(1, fuseTicks)}, particleValues));
   }

   @SubscribeEvent
   public static void onServerTick(TickEvent.ServerTickEvent event) {
      // ServerTickEvent fires in both a START and an END phase, so filtering on END counts each
      // fuse down once per tick.
      if (event.phase == TickEvent.Phase.END && !ENTRIES.isEmpty()) {
         List<EntityFuseTracker.FuseEntry> exploding = null;

         // Walking backwards keeps the remaining indices valid while entries are removed.
         for (int i = ENTRIES.size() - 1; i >= 0; i--) {
            EntityFuseTracker.FuseEntry entry = ENTRIES.get(i);
            // An entity that fails these checks is dropped quietly: no damage, no particles and no
            // onExplode call.
            if (!entry.entity().m_6084_() || entry.entity().m_213877_()) {
               ENTRIES.remove(i);
               continue;
            }

            // The decrement comes before the test, so a fuse of 3 goes 3→2, 2→1, 1→0 and explodes
            // on the third pass.
            if (--entry.ticksRemaining()[0] <= 0) {
               ENTRIES.remove(i);
               if (exploding == null) {
                  exploding = new ArrayList<>();
               }

               exploding.add(entry);
            }
         }

         // Explosions wait until the scan is done. Any fuse that a callback registers is appended
         // after this tick's countdown and is first decremented on the next tick.
         if (exploding != null) {
            for (EntityFuseTracker.FuseEntry e : exploding) {
               explode(e);
            }
         }
      }
   }

   private static void explode(EntityFuseTracker.FuseEntry entry) {
      Entity entity = entry.entity();
      // In a level that is not a ServerLevel, the entity is removed with no damage and no
      // callback.
      if (!(entity.m_9236_() instanceof ServerLevel level)) {
         entity.m_146870_();
      } else {
         double x = entity.m_20185_();
         double y = entity.m_20186_();
         double z = entity.m_20189_();
         if (entry.particle() != null) {
            if (entry.particleValues() != null) {
               SpellMakerUtil.sendParticleBurst(level, x, y, z, entry.particleValues(), entry.particle());
            } else {
               // The fallback spreads 12 particles by 30% of the radius on each axis; for example,
               // radius 4 gives a spread of 1.2.
               level.m_8767_(entry.particle(), x, y, z, 12, entry.radius() * 0.3, entry.radius() * 0.3, entry.radius() * 0.3, 0.02);
            }
         }

         // The area is a cube, so its corners reach radius·√3 from the centre.
         AABB box = new AABB(x - entry.radius(), y - entry.radius(), z - entry.radius(), x + entry.radius(), y + entry.radius(), z + entry.radius());
         // Only the owner and the fused entity itself are left out of the filter.
         List<LivingEntity> nearby = level.m_6443_(LivingEntity.class, box, e -> e != entry.owner() && e != entity);

         for (LivingEntity victim : nearby) {
            SpellMakerUtil.applyDamage(level, entity, entry.owner(), victim, entry.damage(), entry.school(), entry.damageOverTime(), entry.dotDurationTicks(), entry.dotTickInterval());
         }

         // The position is read before m_146870_, so the callback receives where the entity stood
         // when it detonated.
         Vec3 explodePos = entity.m_20182_();
         entity.m_146870_();
         if (entry.onExplode() != null) {
            entry.onExplode().accept(explodePos);
         }
      }
   }

   private record FuseEntry(
      Entity entity,
      LivingEntity owner,
      float damage,
      float radius,
      String school,
      ParticleOptions particle,
      Consumer<Vec3> onExplode,
      boolean damageOverTime,
      int dotDurationTicks,
      int dotTickInterval,
      int[] ticksRemaining,
      ParamValues particleValues
   ) {
   }
}
