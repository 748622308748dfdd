/*
 * Makes the summon target whatever its owner last hit, as reported by the owner's m_21214_, with
 * m_21215_ as that hit's stamp. m_8036_ agrees only when the owner passes m_6084_, that entity
 * exists, passes m_6084_, is not this mob, is not already the mob's target, and carries a stamp
 * different from the last one reacted to. m_8056_ records the stamp and sets the target.
 */
package com.example.myspellsaddon.entity.ai;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;

public class SummonAvengeOwnerAttackGoal extends Goal {
   private final Mob mob;
   private final LivingEntity owner;
   /**
    * -1 means nothing has been reacted to yet, so any other stamp counts as new.
    */
   private int lastReactedTimestamp = -1;

   public SummonAvengeOwnerAttackGoal(Mob mob, LivingEntity owner) {
      this.mob = mob;
      this.owner = owner;
      this.m_7021_(EnumSet.of(Flag.TARGET));
   }

   public boolean m_8036_() {
      if (!this.owner.m_6084_()) {
         return false;
      } else {
         LivingEntity lastHurtMob = this.owner.m_21214_();
         if (lastHurtMob != null && lastHurtMob.m_6084_()) {
            if (lastHurtMob == this.mob) {
               return false;
            } else {
               int ownerStamp = this.owner.m_21215_();
               // A stamp already handled is skipped, so each recorded hit retargets the mob at
               // most once; once the mob leaves that target, the same hit does not pull it back.
               if (ownerStamp == this.lastReactedTimestamp) {
                  return false;
               } else {
                  return this.mob.m_5448_() == lastHurtMob ? false : true;
               }
            }
         } else {
            return false;
         }
      }
   }

   public void m_8056_() {
      this.lastReactedTimestamp = this.owner.m_21215_();
      this.mob.m_6710_(this.owner.m_21214_());
   }

   public boolean m_8045_() {
      return false;
   }
}
