/*
 * Chases the mob's current target and hits it with spell damage on a cooldown. While the target
 * from m_5448_ passes m_6084_, each m_8037_ call turns the mob toward it and paths to it at
 * speedModifier. Once the cooldown is spent and the target is within range, the goal calls
 * SpellMakerUtil.applyDamage with the owner and the damage settings. It claims the MOVE and LOOK
 * flags, and m_8041_ calls m_26573_ on the navigation.
 */
package com.example.myspellsaddon.entity.ai;

import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.EnumSet;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class SummonMeleeAttackGoal extends Goal {
   private final PathfinderMob mob;
   private final LivingEntity owner;
   private final float damage;
   private final String school;
   private final boolean damageOverTime;
   private final int dotDurationTicks;
   private final int dotTickInterval;
   private final double attackRangeSqr;
   private final int attackCooldownTicks;
   private final double speedModifier;
   private int ticksUntilNextAttack;

   public SummonMeleeAttackGoal(
      PathfinderMob mob,
      LivingEntity owner,
      float damage,
      String school,
      boolean damageOverTime,
      int dotDurationTicks,
      int dotTickInterval,
      double attackRange,
      int attackCooldownTicks,
      double speedModifier
   ) {
      this.mob = mob;
      this.owner = owner;
      this.damage = damage;
      this.school = school;
      this.damageOverTime = damageOverTime;
      this.dotDurationTicks = dotDurationTicks;
      this.dotTickInterval = dotTickInterval;
      // Squared once here so it compares directly with the squared m_20280_ distance; for example,
      // range 3 becomes 9.
      this.attackRangeSqr = attackRange * attackRange;
      this.attackCooldownTicks = attackCooldownTicks;
      this.speedModifier = speedModifier;
      this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
   }

   public boolean m_8036_() {
      LivingEntity target = this.mob.m_5448_();
      return target != null && target.m_6084_();
   }

   public boolean m_8045_() {
      return this.m_8036_();
   }

   public void m_8056_() {
      // Reset on each start, so the first hit can land as soon as the target is in range.
      this.ticksUntilNextAttack = 0;
   }

   public void m_8041_() {
      // Calls m_26573_ on the navigation from m_21573_ when the goal ends.
      this.mob.m_21573_().m_26573_();
   }

   public void m_8037_() {
      LivingEntity target = this.mob.m_5448_();
      if (target == null) {
         return;
      }

      this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
      // Turning and pathing come before the cooldown check, so the mob keeps chasing while it
      // waits.
      this.mob.m_21573_().m_5624_(target, this.speedModifier);
      double distSqr = this.mob.m_20280_(target);
      // The cooldown runs down whatever the distance. With a cooldown of 20, the 20 calls after an
      // attack only decrement, and the 21st checks range again.
      if (this.ticksUntilNextAttack > 0) {
         this.ticksUntilNextAttack--;
         return;
      }

      // Out of range, no cooldown is set and the check repeats on the next call. A level that is
      // not a ServerLevel never gets hit.
      if (!(distSqr > this.attackRangeSqr) && this.mob.m_9236_() instanceof ServerLevel level) {
         this.ticksUntilNextAttack = this.attackCooldownTicks;
         SpellMakerUtil.applyDamage(level, this.mob, this.owner, target, this.damage, this.school, this.damageOverTime, this.dotDurationTicks, this.dotTickInterval);
      }

   }
}
