/*
 * Sets up the mod when it is constructed: it initializes GeckoLib, attaches each deferred register
 * to the mod event bus, and adds two listeners to that bus. The common setup listener logs a
 * message and queues network registration as deferred setup work. The attribute creation listener
 * gives each of five custom entity types an attribute set. Four of those sets are built from
 * vanilla Parrot, Cod and Bee builders, and one is built from a generic pathfinder builder.
 */
package com.example.myspellsaddon;

import com.example.myspellsaddon.network.ModNetwork;
import com.example.myspellsaddon.registry.ModBlocks;
import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModItems;
import com.example.myspellsaddon.registry.ModMobEffects;
import com.example.myspellsaddon.registry.ModParticles;
import com.example.myspellsaddon.registry.ModSpells;
import com.example.myspellsaddon.setup.ModCreativeTab;
import com.mojang.logging.LogUtils;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Bee;
import net.minecraft.world.entity.animal.Cod;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

import software.bernie.geckolib.GeckoLib;

@Mod(MySpellsAddon.MODID)
public class MySpellsAddon {
    public static final String MODID = "myspellsaddon";
    private static final Logger LOGGER = LogUtils.getLogger();

    public MySpellsAddon() {
        // Runs inside the constructor before any register is attached, so GeckoLib is set up
        // before the mod's entity and item registrations happen.
        GeckoLib.initialize();
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Deferred registers have to be attached to the mod bus while the mod is being
        // constructed, because attaching one later would miss the registry events that fill it.
        ModSpells.SPELLS.register(modEventBus);
        ModCreativeTab.CREATIVE_TABS.register(modEventBus);
        ModParticles.PARTICLE_TYPES.register(modEventBus); // Particle registration
        ModItems.ITEMS.register(modEventBus);             // Item registration
        ModBlocks.BLOCKS.register(modEventBus);           // Block registration
        ModEntities.ENTITY_TYPES.register(modEventBus);   // EntityType registration
        ModMobEffects.MOB_EFFECTS.register(modEventBus); // MobEffect registration

        modEventBus.addListener(this::setup);
        modEventBus.addListener(this::registerAttributes); // Register attributes listener
    }

    private void setup(final FMLCommonSetupEvent event) {
        LOGGER.info("My Spells Addon initialized.");
        // Common setup can run off the main thread, so enqueueWork defers network registration
        // until after the parallel setup work has finished.
        event.enqueueWork(ModNetwork::register);
    }

    private void registerAttributes(final EntityAttributeCreationEvent event) {
        // The parrot, piranha and both bee types reuse the builders of the vanilla mobs they are
        // paired with, so they share those mobs' base attributes.
        event.put(ModEntities.EXPLODING_PARROT.get(), Parrot.m_29438_().m_22265_());
        event.put(ModEntities.CRAFTED_PIRANHA.get(), Cod.m_27495_().m_22265_());
        event.put(ModEntities.SWARM_BEE.get(), Bee.m_27858_().m_22265_());
        event.put(ModEntities.POLLINATOR_BEE.get(), Bee.m_27858_().m_22265_());
        // The sentry starts from the generic pathfinder builder and overrides two attributes, one
        // set to 20.0 and one set to 0.0, before it is built.
        event.put(ModEntities.SENTRY_MOB.get(),
                PathfinderMob.m_21552_()
                    .m_22268_(Attributes.f_22276_, 20.0D)
                    .m_22268_(Attributes.f_22279_, 0.0D)
                    .m_22265_());
    }
}
