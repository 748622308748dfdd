// Stand-in of the host (ParticleType): only the members the mod calls, written from those calls.
package net.minecraft.core.particles;

import net.minecraftforge.registries.ForgeRegistries;

public class ParticleType<T extends ParticleOptions> {
    /** overrideLimiter: shown even when particles are limited (no limit here). */
    protected ParticleType(boolean overrideLimiter) { }

    @Override public String toString() {
        Object id = ForgeRegistries.PARTICLE_TYPES.getKey(this);
        return id != null ? id.toString() : super.toString();
    }
}
