// Stand-in of the host (ParticleEngine): the client's particle providers and live particles; tick ages them out.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class ParticleEngine {
    public final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    public final List<Particle> particles = new ArrayList<>();

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider.Sprite<T> factory) {
        String name = String.valueOf(type);
        providers.put(type, factory.create((age, lifetime) -> new TextureAtlasSprite(name + "#" + age)));
    }

    /** Creates a particle through its type's provider, or returns null when no provider is registered. */
    @SuppressWarnings("unchecked")
    public <T extends ParticleOptions> Particle createParticle(T options, ParticleType<?> type, ClientLevel level,
                                                            double x, double y, double z, double xs, double ys, double zs) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(type);
        if (provider == null) return null;
        Particle particle = provider.m_6966_(options, level, x, y, z, xs, ys, zs);
        if (particle != null) particles.add(particle);
        return particle;
    }

    public void tick() {
        particles.forEach(Particle::m_5989_);
        particles.removeIf(p -> !p.m_107276_());
    }
}
