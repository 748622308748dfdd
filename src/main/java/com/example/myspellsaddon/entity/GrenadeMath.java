/*
 * Builds two unit vectors, right and up, that are perpendicular to a forward direction and to each
 * other; a near-zero forward falls back to +Z.
 */
package com.example.myspellsaddon.entity;

import net.minecraft.world.phys.Vec3;

public final class GrenadeMath {
   private GrenadeMath() {
   }

   public static Vec3[] perpendicularBasis(Vec3 forward) {
      Vec3 f = forward.m_82556_() > 1.0E-6 ? forward.m_82541_() : new Vec3(0.0, 0.0, 1.0);
      Vec3 worldUp = Math.abs(f.f_82480_) > 0.99 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
      Vec3 right = f.m_82537_(worldUp).m_82541_();
      Vec3 up = right.m_82537_(f).m_82541_();
      return new Vec3[]{right, up};
   }
}
