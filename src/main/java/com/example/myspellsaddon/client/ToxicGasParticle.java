/*
 * Client-side particle that keeps the spawn velocities xs, ys and zs, adding 0.015 to ys, and
 * picks a random size and lifetime from the level's random source. The overridden m_5989_
 * recomputes f_107230_ from how far the particle is through its life. The nested Provider holds
 * one SpriteSet, given to it when it is built, and creates a new particle from that set for every
 * spawn request.
 */
package com.example.myspellsaddon.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

/**
 * Simple upward-drifting gas puff.
 */
public class ToxicGasParticle extends TextureSheetParticle {

    protected ToxicGasParticle(ClientLevel level, double x, double y, double z, double xs, double ys, double zs, SpriteSet sprites) {
        super(level, x, y, z, xs, ys, zs);

        // Slightly upward drift
        this.f_107215_ = xs;
        // A caller that passes ys of 0 still gets 0.015 here, so even a particle spawned without
        // motion rises.
        this.f_107216_ = ys + 0.015D;
        this.f_107217_ = zs;

        this.f_107219_ = false;
        this.f_107226_ = 0.0F;
        this.f_172258_ = 0.96F;

        // The random draw is scaled by 1.0 and added to 1.8, so 1.8 is the base value of f_107663_
        // before any randomness.
        this.f_107663_ = 1.8F + this.f_107223_.m_188501_() * 1.0F;
        this.f_107225_ = 80 + this.f_107223_.m_188503_(20); // ~4-5 seconds

        this.f_107230_ = 1.0F;

        this.m_108337_(sprites.m_5819_(0, 1));
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Fade out near end of life (last ~25%)
        float t = (float) this.f_107224_ / (float) this.f_107225_;
        if (t < 0.75F) {
            this.f_107230_ = 1.0F;
        } else {
            // The last quarter of life is stretched to 0..1. With f_107225_ 80 and f_107224_ 70, t
            // is 0.875, fade is 0.5 and f_107230_ becomes 0.5.
            float fade = (t - 0.75F) / 0.25F;
            // Math.max keeps the value from going negative if f_107224_ ever passes f_107225_ and
            // t exceeds 1.
            this.f_107230_ = Math.max(0.0F, 1.0F - fade);
        }
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    /**
     * Keeps the sprite set it was built with and hands the same set to every particle it creates.
     */
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;

        public Provider(SpriteSet spriteSet) {
            this.spriteSet = spriteSet;
        }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level, double x, double y, double z, double xs, double ys, double zs) {
            return new ToxicGasParticle(level, x, y, z, xs, ys, zs, spriteSet);
        }
    }
}
