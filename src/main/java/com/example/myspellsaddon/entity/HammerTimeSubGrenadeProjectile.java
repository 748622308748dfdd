/*
 * Small bomblet thrown by HammerTimeGrenadeProjectile that explodes once, either on its first hit
 * or after 12 calls of m_8119_, whichever comes first. Each explosion has radius 2 with
 * ExplosionInteraction.NONE and deals 6 damage to living entities in a cube of half-width 2 except
 * the owner. It then spawns a SpectralSmashProjectile at the same spot with 14 damage and radius
 * 2.5.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

public class HammerTimeSubGrenadeProjectile extends ThrowableItemProjectile {
   private static final float SUB_DAMAGE = 6.0F;
   private static final float SUB_EXPLOSION_RADIUS = 2.0F;
   private static final int SUB_FUSE_TICKS = 12;
   private static final float HAMMER_DAMAGE = 14.0F;
   private static final double HAMMER_RADIUS = 2.5;
   private int ticksAlive = 0;
   /**
    * Shared by the fuse in m_8119_ and the hit path in m_6532_, so explode runs at most once.
    */
   private boolean hasExploded = false;

   public HammerTimeSubGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
      super(type, level);
   }

   public HammerTimeSubGrenadeProjectile(Level level, LivingEntity shooter) {
      super(ModEntities.HAMMER_TIME_SUB_GRENADE.get(), shooter, level);
   }

   protected Item m_7881_() {
      // Returns the same item as the main hammer grenade.
      return ModItems.HAMMER_TIME_GRENADE.get();
   }

   protected float m_7139_() {
      return 0.08F;
   }

   public void m_8119_() {
      super.m_8119_();
      ++this.ticksAlive;
      if (!this.m_9236_().f_46443_ && this.ticksAlive >= 12 && !this.hasExploded) {
         this.hasExploded = true;
         this.explode((ServerLevel)this.m_9236_());
         this.m_146870_();
      }

   }

   protected void m_6532_(HitResult result) {
      super.m_6532_(result);
      if (!this.m_9236_().f_46443_ && !this.hasExploded) {
         this.hasExploded = true;
         this.explode((ServerLevel)this.m_9236_());
         this.m_146870_();
      }

   }

   protected void m_5790_(EntityHitResult result) {
   }

   private void explode(ServerLevel serverLevel) {
      double x = this.m_20185_();
      double y = this.m_20186_();
      double z = this.m_20189_();
      serverLevel.m_255391_(this.m_19749_() != null ? this.m_19749_() : this, x, y, z, 2.0F, false, Level.ExplosionInteraction.NONE);
      // Null when there is no living shooter. The target filter then excludes no one, and the
      // hammer below is created with that null.
      LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
      DamageSource source = this.m_269291_().m_269036_(this, owner);
      AABB area = new AABB(x - 2.0, y - 2.0, z - 2.0, x + 2.0, y + 2.0, z + 2.0);
      List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, (e) -> e != owner);

      for(LivingEntity target : targets) {
         target.m_6469_(source, 6.0F);
      }

      SpectralSmashProjectile hammer = new SpectralSmashProjectile(this.m_9236_(), owner);
      hammer.setDamage(14.0F);
      hammer.setRadius(2.5);
      hammer.m_6034_(x, y, z);
      // The hammer's facing is a random angle from 0 up to 360.
      hammer.setFacing(this.f_19796_.m_188501_() * 360.0F);
      serverLevel.m_7967_(hammer);
   }
}
