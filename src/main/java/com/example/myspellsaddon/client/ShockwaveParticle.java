/*
 * Client-side burst particle. The constructor fixes f_107225_ at 10 and picks a randomised
 * starting f_107663_. Each m_5989_ call runs the superclass tick, adds 0.35 to f_107663_ and sets
 * f_107230_ from f_107224_ / f_107225_. Provider hands its single SpriteSet to every particle it
 * creates.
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
 * Short-lived burst that grows quickly and fades, for the shockwave grenade's blast.
 */
public class ShockwaveParticle extends TextureSheetParticle {

    protected ShockwaveParticle(ClientLevel level, double x, double y, double z,
                                double xSpeed, double ySpeed, double zSpeed, SpriteSet spriteSet) {
        super(level, x, y, z, xSpeed, ySpeed, zSpeed);
        // Reassigned after the super call, so the raw argument speeds are the ones that take
        // effect.
        this.f_107215_ = xSpeed; this.f_107216_ = ySpeed; this.f_107217_ = zSpeed;

        this.f_107226_ = 0F;
        this.f_107219_ = false;

        this.f_172258_ = 0.8F;
        this.f_107663_ = 0.5F + this.f_107223_.m_188501_() * 0.3F;

        this.f_107225_ = 10;
        this.f_107230_ = 1.0F;

        this.m_108337_(spriteSet.m_5819_(0, 1));
    }

    @Override
    public void m_5989_() {
        super.m_5989_();
        // Expand every tick and fade out linearly over the whole lifetime
        this.f_107663_ += 0.35F;
        // With f_107225_ fixed at 10, t rises by 0.1 per unit of f_107224_: at 5, f_107230_ is
        // 0.5, and at 10 it is 0. The max keeps it from going negative.
        float t = (float) this.f_107224_ / (float) this.f_107225_;
        this.f_107230_ = Math.max(0f, 1f - t);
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
            return new ShockwaveParticle(level, x, y, z, xSpeed, ySpeed, zSpeed, spriteSet);
        }
    }
}
