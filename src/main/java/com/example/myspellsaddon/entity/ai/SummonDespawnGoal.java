/*
 * Counts down a fixed lifetime and removes the mob when it runs out, first sending a particle puff
 * at mid-height if the level is a ServerLevel. It claims no flags. m_8036_, m_8045_ and m_183429_
 * all return true, and m_8037_ does the countdown.
 */
package com.example.myspellsaddon.entity.ai;

import java.util.EnumSet;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class SummonDespawnGoal extends Goal {
   private final Mob mob;
   private int ticksRemaining;

   public SummonDespawnGoal(Mob mob, int durationTicks) {
      this.mob = mob;
      // A duration of 0 or less removes the mob on the first m_8037_ call.
      this.ticksRemaining = durationTicks;
      this.m_7021_(EnumSet.noneOf(Flag.class));
   }

   public boolean m_8036_() {
      return true;
   }

   public boolean m_8045_() {
      return true;
   }

   public boolean m_183429_() {
      return true;
   }

   public void m_8037_() {
      this.ticksRemaining--;
      if (this.ticksRemaining <= 0) {
         if (this.mob.m_9236_() instanceof ServerLevel level) {
            // Sends 20 particles, spread by 30% of the mob's width (m_20205_) and height
            // (m_20206_).
            level.m_8767_(ParticleTypes.f_123760_, this.mob.m_20185_(), this.mob.m_20186_() + (double)this.mob.m_20206_() * 0.5, this.mob.m_20189_(), 20, this.mob.m_20205_() * 0.3, this.mob.m_20206_() * 0.3, this.mob.m_20205_() * 0.3, 0.05);
         }

         this.mob.m_146870_();
      }

   }
}
