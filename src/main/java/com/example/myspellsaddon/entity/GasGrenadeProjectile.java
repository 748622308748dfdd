/*
 * Throwable gas grenade. On the first m_6532_ call with f_46443_ false, it scatters 28 TOXIC_GAS
 * particles and gives the GAS effect to living entities in a cube around the impact, then calls
 * m_146870_. impactRadius, settable through setImpactRadius, sizes both the particle spread and
 * the cube.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;
import com.example.myspellsaddon.registry.ModMobEffects;
import com.example.myspellsaddon.registry.ModParticles;

import java.util.List;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;

public class GasGrenadeProjectile extends ThrowableItemProjectile {
   private double impactRadius = 3.5D;
   private int gasEffectDurationTicks = 80;

   public GasGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
      super(type, level);
   }

   public GasGrenadeProjectile(Level level, LivingEntity shooter) {
      super(ModEntities.GAS_GRENADE.get(), shooter, level);
   }

   public void setImpactRadius(double radius) {
      this.impactRadius = radius;
   }

   protected Item m_7881_() {
      return ModItems.GAS_GRENADE.get();
   }

   protected void m_6532_(HitResult result) {
      super.m_6532_(result);
      if (!this.m_9236_().f_46443_) {
         this.popGas((ServerLevel)this.m_9236_());
         this.m_146870_();
      }
   }

   private void popGas(ServerLevel serverLevel) {
      double x = this.m_20185_();
      double y = this.m_20186_();
      double z = this.m_20189_();

      for(int i = 0; i < 28; ++i) {
         // The x and z offsets are (d - 0.5) * 2r for a draw d, so with r = 3.5 they span roughly
         // -3.5 to +3.5. The y offset only rises, up to 1.8 above the impact point.
         double ox = (this.f_19796_.m_188500_() - 0.5) * this.impactRadius * 2.0;
         double oy = this.f_19796_.m_188500_() * 1.8;
         double oz = (this.f_19796_.m_188500_() - 0.5) * this.impactRadius * 2.0;
         serverLevel.m_8767_((SimpleParticleType)ModParticles.TOXIC_GAS.get(), x + ox, y + oy, z + oz, 1, 0.0, 0.0, 0.0, 0.0);
      }

      // With no living owner the filter below compares each entity against null, so every living
      // entity in the cube is affected.
      LivingEntity owner = this.m_19749_() instanceof LivingEntity le ? le : null;
      AABB area = new AABB(x - this.impactRadius, y - this.impactRadius, z - this.impactRadius, x + this.impactRadius, y + this.impactRadius, z + this.impactRadius);
      List<LivingEntity> targets = serverLevel.m_6443_(LivingEntity.class, area, (e) -> e != owner);

      for(LivingEntity target : targets) {
         // Lasts 80 ticks at amplifier 0, not ambient and with particles shown. The cube's corners
         // reach farther than impactRadius.
         target.m_7292_(new MobEffectInstance((MobEffect)ModMobEffects.GAS.get(), this.gasEffectDurationTicks, 0, false, true));
      }

   }
}
