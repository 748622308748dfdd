/*
 * A target goal: when the mob has no target from m_5448_, it picks the nearest qualifying living
 * entity around it and sets it as the target. A candidate must be an Enemy unless targetAnyLiving
 * is set. It must also pass m_6084_, fail m_20147_, not be the mob itself, not be the owner, and
 * not carry a summonOwner tag equal to ownerId. m_8056_ sets the target, and m_8045_ always
 * returns false.
 */
package com.example.myspellsaddon.entity.ai;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;

public class SummonAggroNearbyGoal extends Goal {
   private final Mob mob;
   private final double range;
   private final UUID ownerId;
   private final boolean targetAnyLiving;

   public SummonAggroNearbyGoal(Mob mob, double range, UUID ownerId) {
      this(mob, range, ownerId, false);
   }

   public SummonAggroNearbyGoal(Mob mob, double range, UUID ownerId, boolean targetAnyLiving) {
      this.mob = mob;
      this.range = range;
      this.ownerId = ownerId;
      this.targetAnyLiving = targetAnyLiving;
      // Claims the TARGET flag, so it competes with other goals that claim the same flag.
      this.m_7021_(EnumSet.of(Flag.TARGET));
   }

   public boolean m_8036_() {
      return this.mob.m_5448_() != null ? false : this.findTarget() != null;
   }

   public void m_8056_() {
      // The search runs again here because m_8036_ keeps no result. It can come back null if the
      // candidate has gone, and then no target is set.
      LivingEntity target = this.findTarget();
      if (target != null) {
         this.mob.m_6710_(target);
      }

   }

   public boolean m_8045_() {
      return false;
   }

   private LivingEntity findTarget() {
      // The search box is the mob's bounding box grown by range on every side.
      AABB searchBox = this.mob.m_20191_().m_82400_(this.range);
      List<LivingEntity> candidates = this.mob.m_9236_().m_6443_(LivingEntity.class, searchBox, e -> (this.targetAnyLiving || e instanceof Enemy) && e.m_6084_() && !e.m_20147_() && e != this.mob && !this.isOwner(e) && !this.isSiblingSummon(e));
      // The nearest candidate is the one with the smallest m_20280_ from the mob; an empty list
      // gives null.
      return (LivingEntity)candidates.stream().min(Comparator.comparingDouble(this.mob::m_20280_)).orElse(null);
   }

   private boolean isOwner(LivingEntity candidate) {
      // With a null ownerId, no candidate counts as the owner.
      return this.ownerId != null && this.ownerId.equals(candidate.m_20148_());
   }

   private boolean isSiblingSummon(LivingEntity candidate) {
      // The tag is checked with m_128403_ before m_128342_ reads it. Untagged entities, and any
      // candidate when ownerId is null, are not treated as siblings.
      if (this.ownerId != null && candidate.getPersistentData().m_128403_("myspellsaddon:summonOwner")) {
         return this.ownerId.equals(candidate.getPersistentData().m_128342_("myspellsaddon:summonOwner"));
      }

      return false;
   }
}
