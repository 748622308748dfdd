/*
 * Throwable grenade that, on its first hit handled with f_46443_ false, makes an explosion of
 * radius 2.5 with ExplosionInteraction.NONE. It deals 10 damage to living entities in a cube of
 * half-width 2.5 except the owner, then throws 5 HammerTimeSubGrenadeProjectile outward in a ring.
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

public class HammerTimeGrenadeProjectile extends ThrowableItemProjectile {
   private static final float MAIN_DAMAGE = 10.0F;
   private static final float MAIN_EXPLOSION_RADIUS = 2.5F;
   private static final int SUB_GRENADE_COUNT = 5;
   private static final double SUB_THROW_SPEED = 0.55;

   public HammerTimeGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
      super(type, level);
   }

   public HammerTimeGrenadeProjectile(Level level, LivingEntity shooter) {
      super(ModEntities.HAMMER_TIME_GRENADE.get(), shooter, level);
   }

   protected Item m_7881_() {
      return ModItems.HAMMER_TIME_GRENADE.get();
   }

   protected void m_6532_(HitResult result) {
      super.m_6532_(result);
      if (!this.m_9236_().f_46443_) {
         this.detonate((ServerLevel)this.m_9236_());
         this.m_146870_();
      }
   }

   protected void m_5790_(EntityHitResult result) {
   }

   private void detonate(ServerLevel serverLevel) {
      double x = this.m_20185_();
      double y = this.m_20186_();
      double z = this.m_20189_();
      // The explosion's source is the shooter whenever one exists, of any entity type. The damage
      // below uses only a LivingEntity owner.
      serverLevel.m_255391_(this.m_19749_() != null ? this.m_19749_() : this, x, y, z, 2.5F, false, Level.ExplosionInteraction.NONE);
      LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
      DamageSource mainSource = this.m_269291_().m_269036_(this, owner);
      AABB mainArea = new AABB(x - 2.5, y - 2.5, z - 2.5, x + 2.5, y + 2.5, z + 2.5);
      List<LivingEntity> mainTargets = serverLevel.m_6443_(LivingEntity.class, mainArea, (e) -> e != owner);

      for(LivingEntity target : mainTargets) {
         target.m_6469_(mainSource, 10.0F);
      }

      // The owner != null test sits in the loop condition, so without a living owner no
      // sub-grenades are thrown.
      for(int i = 0; owner != null && i < 5; ++i) {
         // Angles step by 2π/5 (72°). For i = 1, dx ≈ 0.309 and dz ≈ 0.951, giving a launch of
         // about (0.17, 0.35, 0.52).
         double angle = Math.PI * 2.0 / 5.0 * i;
         double dx = Math.cos(angle);
         double dz = Math.sin(angle);
         HammerTimeSubGrenadeProjectile sub = new HammerTimeSubGrenadeProjectile(this.m_9236_(), owner);
         // Spawned 0.2 above the blast point.
         sub.m_6034_(x, y + 0.2, z);
         sub.m_20334_(dx * 0.55, 0.35, dz * 0.55);
         serverLevel.m_7967_(sub);
      }

   }
}
