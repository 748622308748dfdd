/*
 * Throwable grenade that sticks where it first lands, waits 30 calls of m_8119_, and then
 * explodes. The blast has radius 5 and deals 30 damage to each living entity in a cube of
 * half-width 5 except the owner, pushing each one away from the landing point. landedPos is the
 * shared state: m_6532_ sets it once, and from then on m_8119_ skips the base class, holds the
 * grenade in place and counts ticksAlive.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class GravityWellGrenadeProjectile extends ThrowableItemProjectile {
   private static final int ARM_TICKS = 30;
   private static final float RADIUS = 5.0F;
   private static final float DAMAGE = 30.0F;
   private static final double PUSH_STRENGTH = 1.4;
   private int ticksAlive = 0;
   private boolean hasExploded = false;
   private Vec3 landedPos;

   public GravityWellGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
      super(type, level);
   }

   public GravityWellGrenadeProjectile(Level level, LivingEntity shooter) {
      super(ModEntities.GRAVITY_WELL_GRENADE.get(), shooter, level);
   }

   protected Item m_7881_() {
      return ModItems.GRAVITY_WELL_GRENADE.get();
   }

   protected float m_7139_() {
      return 0.06F;
   }

   protected void m_6532_(HitResult result) {
      super.m_6532_(result);
      // Only the first hit counts; later hits leave landedPos, motion and f_19794_ unchanged.
      if (this.landedPos == null) {
         this.landedPos = this.m_20182_();
         this.m_20256_(Vec3.f_82478_);
         this.f_19794_ = true;
      }

   }

   public void m_8119_() {
      // ticksAlive only advances after landing, so the 30-count starts at impact rather than at
      // the throw.
      if (this.landedPos == null) {
         super.m_8119_();
      } else {
         this.m_6034_(this.landedPos.f_82479_, this.landedPos.f_82480_, this.landedPos.f_82481_);
         ++this.ticksAlive;
         if (!this.m_9236_().f_46443_ && this.ticksAlive >= 30 && !this.hasExploded) {
            this.hasExploded = true;
            this.explode((ServerLevel)this.m_9236_());
            this.m_146870_();
         }

      }
   }

   private void explode(ServerLevel serverLevel) {
      double x = this.landedPos.f_82479_;
      double y = this.landedPos.f_82480_;
      double z = this.landedPos.f_82481_;
      LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
      AABB area = new AABB(x - 5.0, y - 5.0, z - 5.0, x + 5.0, y + 5.0, z + 5.0);
      List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, (e) -> e != owner);
      // Velocities are saved before the blast. Each target's final motion is its saved value plus
      // the push, which replaces whatever the m_255391_ call did to its motion.
      Map<LivingEntity, Vec3> preExplosionVelocity = new HashMap();

      for(LivingEntity target : targets) {
         preExplosionVelocity.put(target, target.m_20184_());
      }

      serverLevel.m_255391_(owner != null ? owner : this, x, y, z, 5.0F, false, Level.ExplosionInteraction.NONE);
      DamageSource source = this.m_269291_().m_269036_(this, owner);

      for(LivingEntity target : targets) {
         target.m_6469_(source, 30.0F);
         Vec3 away = target.m_20182_().m_82546_(this.landedPos);
         double distance = away.m_82553_();
         // A target almost on the centre has no usable direction, so it is pushed straight up as
         // if it were at distance 1.
         if (distance < 0.2) {
            away = new Vec3(0.0, 1.0, 0.0);
            distance = 1.0;
         }

         double falloff = 1.0 - Math.min(1.0, distance / 5.0);
         // Push size is 1.4 * (0.3 + falloff), plus 0.25 upward. At distance 2.5 the falloff is
         // 0.5, giving 1.12; at distance 5 or more it bottoms out at 0.42.
         Vec3 push = away.m_82541_().m_82490_(1.4 * (0.3 + falloff)).m_82520_(0.0, 0.25, 0.0);
         Vec3 base = (Vec3)preExplosionVelocity.getOrDefault(target, Vec3.f_82478_);
         target.m_20256_(base.m_82549_(push));
         target.f_19864_ = true;
      }

   }
}
