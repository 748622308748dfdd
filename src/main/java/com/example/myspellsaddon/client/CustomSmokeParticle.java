/*
 * Client-side smoke particle. The constructor sets its motion, sprite and randomised f_107663_ and
 * f_107225_ once. Each m_5989_ call runs the superclass tick first, then recomputes f_107230_ from
 * the ratio f_107224_ / f_107225_. The nested Provider keeps one SpriteSet and builds a particle
 * from each spawn call's position and speeds.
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
 * Large, slow, lingering smoke puff for the smoke grenade and smoke wall.
 */
public class CustomSmokeParticle extends TextureSheetParticle {

    protected CustomSmokeParticle(ClientLevel level, double x, double y, double z,
                                  double xSpeed, double ySpeed, double zSpeed, SpriteSet spriteSet) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);

        // The speeds are written again after the super call, so these assignments decide the
        // starting motion rather than whatever the superclass constructor stored. With ySpeed 0,
        // f_107216_ starts at 0.005.
        this.f_107215_ = xSpeed;
        this.f_107216_ = ySpeed + 0.005; // barely rises — the cloud hangs in place
        this.f_107217_ = zSpeed;

        this.f_107226_ = 0F;
        this.f_107219_ = false;

        this.f_172258_ = 0.9F;
        this.f_107663_ = 2.5F + this.f_107223_.m_188501_() * 1.5F;

        this.f_107225_ = 100 + this.f_107223_.m_188503_(40); // about 5-7s
        this.f_107230_ = 1.0F;

        this.m_108337_(spriteSet.m_5819_(0, 1));
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Fade out after 80% of lifetime
        float t = (float) this.f_107224_ / (float) this.f_107225_;
        // Worked values: t = 0.5 gives 1, t = 0.9 gives 1 - 0.1 / 0.2 = 0.5, and t = 1.0 gives 0.
        // Math.max holds it at 0 if t passes 1. The float casts matter, because integer division
        // would make t 0 for every f_107224_ below f_107225_.
        this.f_107230_ = (t < 0.8f) ? 1f : Math.max(0f, 1f - (t - 0.8f) / 0.2f);
    }

    @Override
    public ParticleRenderType m_7556_() { return ParticleRenderType.f_107431_; }

    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet spriteSet;
        public Provider(SpriteSet spriteSet) { this.spriteSet = spriteSet; }

        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed) {
            return new CustomSmokeParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, spriteSet);
        }
    }
}
