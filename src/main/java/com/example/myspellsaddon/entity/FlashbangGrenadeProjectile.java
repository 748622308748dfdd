/*
 * Throwable grenade that bounces off blocks and entities instead of stopping, then bursts and
 * sends a FlashbangPacket carrying 60 to each nearby player who passes isFlashed. m_6532_ turns
 * every hit into a reflection through bounceOffSurface. m_8119_ counts ticksAlive, and once it
 * reaches 32 with f_46443_ false it calls pop, with hasPopped making sure that happens only once.
 * pop gathers ServerPlayers in a cube around the blast point, and isFlashed narrows them by
 * distance, facing and a block raycast. effectRadius drives both steps, so setEffectRadius only
 * has an effect if it is called before the burst.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.network.FlashbangPacket;
import com.example.myspellsaddon.network.ModNetwork;
import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

public class FlashbangGrenadeProjectile extends ThrowableItemProjectile {
   private static final int FUSE_TICKS = 32;
   private static final int FLASH_DURATION_TICKS = 60;
   private static final float BOUNCE_RESTITUTION = 0.55F;
   private float effectRadius = 16.0F;
   private int ticksAlive = 0;
   private boolean hasPopped = false;

   public FlashbangGrenadeProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
      super(type, level);
   }

   public FlashbangGrenadeProjectile(Level level, LivingEntity shooter) {
      super(ModEntities.FLASHBANG_GRENADE.get(), shooter, level);
   }

   public void setEffectRadius(float radius) {
      this.effectRadius = radius;
   }

   protected Item m_7881_() {
      return ModItems.FLASHBANG_GRENADE.get();
   }

   protected float m_7139_() {
      return 0.06F;
   }

   public void m_8119_() {
      super.m_8119_();
      ++this.ticksAlive;
      if (!this.m_9236_().f_46443_) {
         if (this.ticksAlive >= 32 && !this.hasPopped) {
            this.hasPopped = true;
            this.pop((ServerLevel)this.m_9236_());
            this.m_146870_();
         } else if (this.m_20096_()) {
            Vec3 motion = this.m_20184_();
            // While m_20096_ holds, x and z are scaled by 0.9 on each call and y is left alone. A
            // horizontal speed of 1.0 becomes 0.9, then 0.81, so a landed grenade slides to a stop
            // without its vertical motion being damped.
            this.m_20256_(motion.m_82542_(0.9, 1.0, 0.9));
         }

      }
   }

   protected void m_6532_(HitResult result) {
      if (result instanceof BlockHitResult blockHit) {
         this.bounce(blockHit);
      } else if (result instanceof EntityHitResult) {
         // For an entity hit, the normal passed is the grenade's own direction of travel, so the
         // reflection just reverses it at reduced speed: (0.4, 0, 0) becomes (-0.22, 0, 0).
         this.bounceOffSurface(this.m_20184_().m_82541_());
      }

   }

   protected void m_5790_(EntityHitResult result) {
   }

   private void bounce(BlockHitResult blockHit) {
      Vec3 normal = Vec3.m_82528_(blockHit.m_82434_().m_122436_());
      this.bounceOffSurface(normal);
   }

   private void bounceOffSurface(Vec3 normal) {
      Vec3 velocity = this.m_20184_();
      double dot = velocity.m_82526_(normal);
      // Mirror reflection v - 2(v·n)n, then scaled by 0.55. Falling at (0, -1, 0) onto a floor
      // with n = (0, 1, 0) gives a dot of -1, a reflection of (0, 1, 0) and a rebound of (0, 0.55,
      // 0).
      Vec3 reflected = velocity.m_82546_(normal.m_82490_(2.0 * dot)).m_82490_((double)0.55F);
      this.m_20256_(reflected);
      this.m_6034_(this.m_20185_() + normal.f_82479_ * 0.05, this.m_20186_() + normal.f_82480_ * 0.05, this.m_20189_() + normal.f_82481_ * 0.05);
   }

   private void pop(ServerLevel serverLevel) {
      Vec3 blastPos = this.m_20182_().m_82520_(0.0, 0.1, 0.0);
      serverLevel.m_8767_(ParticleTypes.f_123747_, blastPos.f_82479_, blastPos.f_82480_, blastPos.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
      serverLevel.m_6263_(null, blastPos.f_82479_, blastPos.f_82480_, blastPos.f_82481_, SoundEvents.f_11913_, SoundSource.PLAYERS, 1.5F, 1.4F);
      AABB area = new AABB(blastPos.f_82479_ - (double)this.effectRadius, blastPos.f_82480_ - (double)this.effectRadius, blastPos.f_82481_ - (double)this.effectRadius, blastPos.f_82479_ + (double)this.effectRadius, blastPos.f_82480_ + (double)this.effectRadius, blastPos.f_82481_ + (double)this.effectRadius);
      // The search box is a cube, so its corners hold players farther away than effectRadius; the
      // squared-distance check in isFlashed drops them.
      List<ServerPlayer> nearbyPlayers = serverLevel.m_6443_(ServerPlayer.class, area, (p) -> true);

      for(ServerPlayer player : nearbyPlayers) {
         if (this.isFlashed(player, blastPos)) {
            ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new FlashbangPacket(60));
         }
      }

   }

   private boolean isFlashed(ServerPlayer player, Vec3 blastPos) {
      Vec3 eyePos = player.m_20299_(1.0F);
      Vec3 toBlast = blastPos.m_82546_(eyePos);
      double distSqr = toBlast.m_82556_();
      // Squared values are compared to avoid a square root. With radius 16, a player at offset
      // (10, 10, 10) gives 300 > 256 and is excluded even though they are inside the cube.
      if (distSqr > (double)(this.effectRadius * this.effectRadius)) {
         return false;
      } else {
         Vec3 lookDir = player.m_20154_();
         Vec3 toBlastNormalized = toBlast.m_82541_();
         double facingDot = lookDir.m_82526_(toBlastNormalized);
         // A dot of 1 means the player is looking straight at the blast and 0 means it is exactly
         // side-on. Only a blast strictly ahead of the player counts.
         if (facingDot <= 0.0) {
            return false;
         } else {
            ClipContext clipContext = new ClipContext(eyePos, blastPos, net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, player);
            BlockHitResult hit = player.m_9236_().m_45547_(clipContext);
            // Casts a ray from the eyes to the blast against block collision shapes, ignoring
            // fluids. Only an unobstructed line (MISS) flashes.
            return hit.m_6662_() == HitResult.Type.MISS;
         }
      }
   }
}
