/*
 * Checks the mod's client registrations inside a SinglePlayerWorld. The particle engine must hold
 * exactly one provider per mod particle type, and each provider must build the expected particle
 * class, which drifts, fades, lives its full lifetime and then expires. Every mod entity type must
 * map to a renderer provider that can build a renderer. JUnit gives each test method a fresh
 * instance of the class, so each test gets its own world.
 */
package com.example.myspellsaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.myspellsaddon.client.AbyssalShroudParticle;
import com.example.myspellsaddon.client.CryoExplosionParticle;
import com.example.myspellsaddon.client.CustomSmokeParticle;
import com.example.myspellsaddon.client.FierySmokeParticle;
import com.example.myspellsaddon.client.ShockwaveParticle;
import com.example.myspellsaddon.client.ToxicGasParticle;
import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModParticles;

import java.util.Map;

import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

/** ClientSetup's particle providers and entity renderers, and the custom particles living and expiring. */
class ClientSideTest {
    private final SinglePlayerWorld world = new SinglePlayerWorld();

    @Test
    void everyParticleProviderMakesItsParticleWhichTicksFadesAndExpires() {
        // Six mod particle types, each paired with the class its provider must return; comparing
        // the map's size with the engine's providers catches an extra or a missing provider.
        Map<RegistryObject<SimpleParticleType>, Class<?>> kinds = Map.of(
                ModParticles.CUSTOM_SMOKE, CustomSmokeParticle.class, ModParticles.SHOCKWAVE, ShockwaveParticle.class,
                ModParticles.FIERY_SMOKE, FierySmokeParticle.class, ModParticles.TOXIC_GAS, ToxicGasParticle.class,
                ModParticles.CRYO_EXPLOSION, CryoExplosionParticle.class, ModParticles.ABYSSAL_SHROUD, AbyssalShroudParticle.class);
        assertEquals(kinds.size(), world.mc.particleEngine.providers.size(), "one provider per mod particle type");
        kinds.forEach((type, kind) -> {
            // The particle starts at x 0 with an x speed of 0.1, so a positive x after ticking
            // shows that it moved.
            Particle p = world.mc.particleEngine.createParticle(type.get(), type.get(), world.mc.f_91073_, 0, 70, 0, 0.1, 0, 0);
            assertNotNull(p, type.getId() + " has a provider");
            assertEquals(kind, p.getClass());
            int lifetime = p.lifetime();
            assertTrue(lifetime >= 10 && lifetime <= 140, type.getId() + " lifetime " + lifetime);
            float fading = 1f;
            // The engine ticks exactly lifetime times, and alpha is sampled after lifetime - 1
            // ticks, just before the end; for a lifetime of 20 it is read after the 19th tick.
            for (int t = 0; t < lifetime; t++) {
                world.mc.particleEngine.tick();
                if (t == lifetime - 2) fading = p.alpha();
            }
            assertTrue(fading < 0.5f, type.getId() + " has faded near its end: alpha " + fading);
            assertTrue(p.position()[0] > 0, type.getId() + " drifted with its motion");
            assertTrue(p.m_107276_(), type.getId() + " lives its whole lifetime");
            // One tick past the lifetime must turn m_107276_ false; every particle is checked this
            // way in turn, so the engine's list is empty once the loop ends.
            world.mc.particleEngine.tick();
            assertFalse(p.m_107276_(), type.getId() + " expired");
        });
        assertTrue(world.mc.particleEngine.particles.isEmpty());
    }

    @Test
    void everyModEntityTypeHasARendererThatCanBeMade() {
        for (RegistryObject<EntityType<?>> type : ModEntities.ENTITY_TYPES.getEntries()) {
            EntityRendererProvider<?> provider = world.mc.entityRenderers.get(type.get());
            assertNotNull(provider, type.getId() + " has a renderer");
            // Each renderer is built from a fresh Context; the size check below rules out
            // renderers registered for types outside ENTITY_TYPES.
            assertNotNull(provider.create(new EntityRendererProvider.Context()), type.getId().toString());
        }
        assertEquals(ModEntities.ENTITY_TYPES.getEntries().size(), world.mc.entityRenderers.size());
    }
}
