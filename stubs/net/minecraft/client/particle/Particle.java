// Stand-in of the host (Particle): position, motion, gravity, friction, age and lifetime; tick moves it and ages it out.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected double f_107212_;
    protected double f_107213_;
    protected double f_107214_;
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    protected boolean f_107219_ = true;
    protected boolean f_107220_;
    protected final RandomSource f_107223_ = RandomSource.create(0L);
    protected int f_107224_;
    protected int f_107225_;
    protected float f_107226_;
    protected float f_107230_ = 1.0F;
    protected float f_172258_ = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        this.f_107212_ = x;
        this.f_107213_ = y;
        this.f_107214_ = z;
        this.f_107215_ = xSpeed;
        this.f_107216_ = ySpeed;
        this.f_107217_ = zSpeed;
        // Lifetime is fixed at 20 and the given speeds kept as they are, unlike the game, which
        // picks a random lifetime and jitters the speeds.
        this.f_107225_ = 20;
    }

    /** tick: ages, falls under gravity, moves and slows; removed when its lifetime is reached. */
    public void m_5989_() {
        if (this.f_107224_++ >= this.f_107225_) {
            this.f_107220_ = true;
            return;
        }
        this.f_107216_ -= 0.04D * this.f_107226_;
        this.f_107212_ += this.f_107215_;
        this.f_107213_ += this.f_107216_;
        this.f_107214_ += this.f_107217_;
        this.f_107215_ *= this.f_172258_;
        this.f_107216_ *= this.f_172258_;
        this.f_107217_ *= this.f_172258_;
    }

    /** isAlive */
    public boolean m_107276_() {
        return !this.f_107220_;
    }

    public int lifetime() {
        return f_107225_;
    }

    public float alpha() {
        return f_107230_;
    }

    public double[] position() {
        return new double[] {f_107212_, f_107213_, f_107214_};
    }

    public abstract ParticleRenderType m_7556_();
}
