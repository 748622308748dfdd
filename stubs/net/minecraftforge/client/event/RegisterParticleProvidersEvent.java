// Stand-in of the host (RegisterParticleProvidersEvent): the mod registers its particle providers into the engine.
package net.minecraftforge.client.event;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;

public class RegisterParticleProvidersEvent extends net.minecraftforge.eventbus.api.Event {
    private final ParticleEngine engine;

    public RegisterParticleProvidersEvent(ParticleEngine engine) {
        this.engine = engine;
    }

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, ParticleProvider.Sprite<T> factory) {
        engine.register(type, factory);
    }
}
