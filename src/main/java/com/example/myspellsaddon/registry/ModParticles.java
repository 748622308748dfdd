/*
 * Registers six particle types under the myspellsaddon namespace through a deferred register. Each
 * is a SimpleParticleType, which carries no extra options, so spawning one needs only its type.
 */
package com.example.myspellsaddon.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModParticles {
    /**
     * The wildcard type lets one register hold particle types of any options class, though every
     * entry here is a SimpleParticleType.
     */
    public static final DeferredRegister<ParticleType<?>> PARTICLE_TYPES =
            DeferredRegister.create(ForgeRegistries.PARTICLE_TYPES, "myspellsaddon");

    /**
     * Every type here passes false as the flag that would let the particle bypass the client's
     * particle limits, so all six stay subject to those limits.
     */
    public static final RegistryObject<SimpleParticleType> CUSTOM_SMOKE =
            PARTICLE_TYPES.register("custom_smoke", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> SHOCKWAVE =
            PARTICLE_TYPES.register("shockwave", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> FIERY_SMOKE =
            PARTICLE_TYPES.register("fiery_smoke", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> TOXIC_GAS =
            PARTICLE_TYPES.register("toxic_gas", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> CRYO_EXPLOSION =
            PARTICLE_TYPES.register("cryo_explosion", () -> new SimpleParticleType(false));

    public static final RegistryObject<SimpleParticleType> ABYSSAL_SHROUD =
            PARTICLE_TYPES.register("abyssal_shroud", () -> new SimpleParticleType(false));
}
