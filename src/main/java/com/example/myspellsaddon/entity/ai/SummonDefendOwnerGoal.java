/*
 * Turns the summon against whoever last attacked its owner, read from the owner's m_21188_, with
 * the long stamp m_21213_ marking that attack. m_8036_ returns true only for a live owner, an
 * attacker that passes m_6084_, is not this mob and is not already targeted, and a stamp not yet
 * reacted to. m_8056_ stores the stamp and targets the attacker.
 */
package com.example.myspellsaddon.entity.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class SummonDefendOwnerGoal extends Goal {
   private final Mob mob;
   private final LivingEntity owner;
   /**
    * Starts at -1L, so any other stamp is treated as a fresh attack.
    */
   private long lastReactedTimestamp = -1L;

   public SummonDefendOwnerGoal(Mob mob, LivingEntity owner) {
      this.mob = mob;
      this.owner = owner;
      this.m_7021_(EnumSet.of(Flag.TARGET));
   }

   public boolean m_8036_() {
      if (!this.owner.m_6084_()) {
         return false;
      } else {
         LivingEntity attacker = this.owner.m_21188_();
         if (attacker != null && attacker.m_6084_()) {
            if (attacker == this.mob) {
               return false;
            } else {
               long ownerStamp = this.owner.m_21213_();
               // A matching stamp means this attack has been handled, so one attack triggers at
               // most one retarget even after the mob drops that target.
               if (ownerStamp == this.lastReactedTimestamp) {
                  return false;
               } else {
                  return this.mob.m_5448_() == attacker ? false : true;
               }
            }
         } else {
            return false;
         }
      }
   }

   public void m_8056_() {
      this.lastReactedTimestamp = this.owner.m_21213_();
      this.mob.m_6710_(this.owner.m_21188_());
   }

   public boolean m_8045_() {
      return false;
   }
}
