// Stand-in of the host (ParticleOptions): only the members the mod calls, written from those calls.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> m_6012_();
}
