/*
 * Throwable grenade that, on its first hit handled with f_46443_ false, replaces itself with a
 * SentryMob at the impact point. The sentry is set to fire every 3 ticks for 3 damage per bolt,
 * and is owned by the thrower when the thrower is a LivingEntity.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

public class GatlingSentryGrenadeProjectile extends ThrowableItemProjectile {
   private static final int FIRE_INTERVAL_TICKS = 3;
   private static final float BOLT_DAMAGE = 3.0F;

   public GatlingSentryGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
      super(type, level);
   }

   public GatlingSentryGrenadeProjectile(Level level, LivingEntity shooter) {
      super(ModEntities.GATLING_SENTRY_GRENADE.get(), shooter, level);
   }

   protected Item m_7881_() {
      return ModItems.GATLING_SENTRY_GRENADE.get();
   }

   protected void m_6532_(HitResult result) {
      super.m_6532_(result);
      if (!this.m_9236_().f_46443_) {
         this.deploySentry((ServerLevel)this.m_9236_());
         this.m_146870_();
      }
   }

   private void deploySentry(ServerLevel serverLevel) {
      // Null when the shooter is missing or is not a LivingEntity; setOwner receives that null as
      // is.
      LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
      SentryMob sentry = new SentryMob((EntityType)ModEntities.SENTRY_MOB.get(), this.m_9236_());
      // Places the sentry at the grenade's coordinates, with its first angle drawn from 0 up to
      // 360 and its second set to 0.
      sentry.m_7678_(this.m_20185_(), this.m_20186_(), this.m_20189_(), this.f_19796_.m_188501_() * 360.0F, 0.0F);
      sentry.setOwner(owner);
      sentry.setFireIntervalTicks(3);
      sentry.setBoltDamage(3.0F);
      serverLevel.m_7967_(sentry);
   }
}
