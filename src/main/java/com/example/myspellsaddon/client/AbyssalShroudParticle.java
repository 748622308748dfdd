/*
 * Creates a client-side particle that keeps the exact velocity it was spawned with, is damped by a
 * friction factor of 0.92, and gets a random scale. It lives for 14 ticks, stays fully opaque for
 * the first half of that time and then fades to transparent. The nested Provider builds each
 * particle from the sprite set it is given and passes the same set to every particle.
 */
package com.example.myspellsaddon.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class AbyssalShroudParticle extends TextureSheetParticle {
    protected AbyssalShroudParticle(ClientLevel level, double x, double y, double z,
                                    double xSpeed, double ySpeed, double zSpeed,
                                    SpriteSet spriteSet) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        // The speeds are assigned again after super, so the particle moves with exactly the
        // caller's velocity whatever the parent constructor stored.
        this.f_107215_ = xSpeed;
        this.f_107216_ = ySpeed;
        this.f_107217_ = zSpeed;

        // No block collision
        this.f_107219_ = false;
        // No gravity
        this.f_107226_ = 0.0F;

        this.f_172258_ = 0.92F; // Friction

        // Random scale
        this.f_107663_ = 0.5F + this.f_107223_.m_188501_() * 0.3F;

        this.f_107225_ = 14; // Lifetime
        this.f_107230_ = 1.0F; // Opacity

        // Render texture
        this.m_108337_(spriteSet.m_5819_(0, 1));
    }

    @Override
    public void m_5989_() {
        super.m_5989_();

        // Fully opaque for the first half of life, then fade out linearly
        float lifeFrac = (float) this.f_107224_ / (float) this.f_107225_;
        // With a lifetime of 14, a counter value of 10 gives 10/14 ≈ 0.714, so alpha is 1 −
        // 0.214/0.5 ≈ 0.57; Math.max stops alpha going negative if the counter passes the
        // lifetime.
        this.f_107230_ = lifeFrac < 0.5F ? 1.0F : Math.max(0F, 1.0F - ((lifeFrac - 0.5F) / 0.5F));
    }

    @Override
    public ParticleRenderType m_7556_() {
        // Translucent sheet so the alpha fade is visible
        return ParticleRenderType.f_107431_;
    }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;

        public Provider(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            // This is called once for each spawned particle.
            return new AbyssalShroudParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, spriteSet);
        }
    }
}
