// Stand-in of the host (ParticleRenderType): how a particle sheet is drawn; only its name here.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    ParticleRenderType f_107431_ = () -> "PARTICLE_SHEET_TRANSLUCENT";

    String name();
}
