/*
 * Wires the mod's client-side visuals into Forge at startup: one handler maps each of the mod's
 * particle types to a provider factory, and another maps each of its entity types to the renderer
 * that draws it. Both handlers are static and run once, fired on the mod event bus while the
 * client loads. Each reads its registry objects through get(), so those entries have to be
 * registered before the events fire. Most projectile types share vanilla ThrownItemRenderer, a few
 * use vanilla mob renderers or the mod's own renderers, and the crafted types mostly share
 * PickedModelOrItemRenderer. A small accessor also hands common code the local player.
 */
package com.example.myspellsaddon.client;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModParticles;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registering on the MOD bus with value Dist.CLIENT means Forge only scans and loads this class on
 * the physical client, so its references to Minecraft and the renderer classes are never resolved
 * on a dedicated server. The subscriber registers the class itself rather than an instance, which
 * is why every handler here is static; an instance method would not work as a handler.
 */
@Mod.EventBusSubscriber(modid = "myspellsaddon", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    /**
     * Each line pairs a particle type with a factory reference. Forge calls that factory with the
     * SpriteSet it loads for the type, and the resulting provider builds a particle instance
     * whenever one is spawned on the client. A particle type added to ModParticles needs its own
     * line here, or the client has no way to create it.
     */
    @SubscribeEvent
    public static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.CUSTOM_SMOKE.get(), CustomSmokeParticle.Provider::new);
        event.registerSpriteSet(ModParticles.SHOCKWAVE.get(), ShockwaveParticle.Provider::new);
        event.registerSpriteSet(ModParticles.FIERY_SMOKE.get(), FierySmokeParticle.Provider::new);
        event.registerSpriteSet(ModParticles.TOXIC_GAS.get(), ToxicGasParticle.Provider::new);
        event.registerSpriteSet(ModParticles.CRYO_EXPLOSION.get(), CryoExplosionParticle.Provider::new);
        // Each call stands alone, so the order of these lines does not matter, but each particle
        // type should be registered only once.
        event.registerSpriteSet(ModParticles.ABYSSAL_SHROUD.get(), AbyssalShroudParticle.Provider::new);
    }

    /**
     * Maps each entity type to a renderer constructor. Forge invokes that constructor later with
     * an EntityRendererProvider.Context, which is why a method reference like
     * ThrownItemRenderer::new fits. The dispatcher picks a renderer by entity type, so every type
     * in ModEntities that can exist on the client needs a line here.
     */
    @SubscribeEvent
    public static void registerEntityRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // ThrownItemRenderer draws the entity as a flat item sprite turned toward the camera,
        // using the item the entity supplies. Its generic bound therefore requires the entity
        // class to implement ItemSupplier, and a grenade class that drops that interface stops
        // this line from compiling.
        event.registerEntityRenderer(ModEntities.SMOKE_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CONTACT_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.TRIPMINE_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.BOUNCING_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.STICKY_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.QUASAR_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.MIRV_GRENADE.get(), ThrownItemRenderer::new);
        // Although its name marks it as a sub-grenade, this is a separate entity type, so it needs
        // its own entry like any thrown one.
        event.registerEntityRenderer(ModEntities.MIRV_SUB_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.BOUNCING_BETTY.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.SPRINKLER_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.MAGIC_MISSILE_BOLT.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.SHOCKWAVE_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.FLASHBANG_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.LONGBOW_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.HOMING_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CLUSTER_GRENADE.get(), ThrownItemRenderer::new);
        // SPECTRAL_SMASH is the only type drawn by the mod's SpectralSmashRenderer, whose
        // constructor has to accept the same Context argument as the others.
        event.registerEntityRenderer(ModEntities.SPECTRAL_SMASH.get(), SpectralSmashRenderer::new);
        event.registerEntityRenderer(ModEntities.HAMMER_TIME_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.HAMMER_TIME_SUB_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRYO_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.WEB_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.GAS_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.MOLOTOV_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.INCENDIARY_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.BOOMERANG_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.BOOMERANG_SHARD.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.SQUALL_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CHAIN_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.ANCHOR_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.STICKY_CHAIN_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.PARROT_GRENADE.get(), ThrownItemRenderer::new);
        // Vanilla ParrotRenderer is typed to Parrot, so this reference only compiles while
        // EXPLODING_PARROT's entity class is Parrot or a subclass of it. The entity is then drawn
        // with the parrot model.
        event.registerEntityRenderer(ModEntities.EXPLODING_PARROT.get(), net.minecraft.client.renderer.entity.ParrotRenderer::new);
        // CodRenderer is likewise bound to Cod, so CRAFTED_PIRANHA's entity class has to extend
        // Cod, and it renders with the cod model.
        event.registerEntityRenderer(ModEntities.CRAFTED_PIRANHA.get(), net.minecraft.client.renderer.entity.CodRenderer::new);
        event.registerEntityRenderer(ModEntities.SCATTER_ANCHOR_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.SCATTER_ANCHOR_SHARD.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CLUSTER_CHAIN_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CLUSTER_CHAIN_SUB_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.MIRROR_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.RUBBER_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.QUICKSAND_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.TETHER_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.BLACKOUT_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.RIPTIDE_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.ECHO_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.SPLITTER_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.OVERCHARGE_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.GRAVITY_WELL_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.SANDHAWK_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.SPIRAL_BARRAGE_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.SPIRAL_BARRAGE_BOLT.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.TESLA_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.SEED_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.PIRANHA_GRENADE.get(), ThrownItemRenderer::new);
        // PIRANHA_SUB is drawn as an item sprite, while CRAFTED_PIRANHA above uses the cod model,
        // so the two look different despite their similar names.
        event.registerEntityRenderer(ModEntities.PIRANHA_SUB.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.SWARM_GRENADE.get(), ThrownItemRenderer::new);
        // BeeRenderer ties the entity to Bee in the same way, so SWARM_BEE, and POLLINATOR_BEE
        // below, must be Bee subclasses, and both are drawn with the bee model.
        event.registerEntityRenderer(ModEntities.SWARM_BEE.get(), net.minecraft.client.renderer.entity.BeeRenderer::new);
        event.registerEntityRenderer(ModEntities.POLLINATOR_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.POLLINATOR_BEE.get(), net.minecraft.client.renderer.entity.BeeRenderer::new);
        event.registerEntityRenderer(ModEntities.SUNBURST_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.LASER_POD_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.NEEDLE_POD_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.NEEDLE_PELLET.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.SEED_BARRAGE_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.HOMING_SEED.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CORE_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.SENTRY_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.TWIN_SENTRY_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.GATLING_SENTRY_GRENADE.get(), ThrownItemRenderer::new);
        // SENTRY_MOB is the only type drawn by SentryRenderer; the sentry grenade types just above
        // still render as plain item sprites.
        event.registerEntityRenderer(ModEntities.SENTRY_MOB.get(), SentryRenderer::new);
        event.registerEntityRenderer(ModEntities.LIGHTNING_BLOOM_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.STORM_SEED_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.WASTE_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.BAT_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.DRUNKEN_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.ZIGZAG_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.SERPENT_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CORKSCREW_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.SPIRAL_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.YOYO_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.PENDULUM_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.WHIPLASH_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.WIND_UP_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CLOCKWORK_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.TIME_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.RAILGUN_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.ROULETTE_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.HOPPER_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.ORBIT_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.SLINGSHOT_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.DICE_ROLL_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.KALEIDOSCOPE_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CONSTELLATION_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.BLACK_HOLE_ORBIT_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.BLACK_HOLE_ORBIT_PELLET.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.THREAD_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.NEEDLE_WEAVER_STRAND.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.DNA_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.DNA_ORBITER.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.HELIX_STORM_GRENADE.get(), ThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.HELIX_STRAND.get(), ThrownItemRenderer::new);
        // From here on the CRAFTED_ types use PickedModelOrItemRenderer, with two kinds of
        // exception: CRAFTED_BOUNCING uses ScaledThrownItemRenderer, and the two model types at
        // the end use PickedModelRenderer. A new crafted type follows this pattern with one more
        // line.
        event.registerEntityRenderer(ModEntities.CRAFTED_IMPACT.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_SPLIT.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_SPLIT_SUB.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_HOMING.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_CHAIN_PULSE.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_STICKY.get(), PickedModelOrItemRenderer::new);
        // CRAFTED_BOUNCING is the lone crafted type given ScaledThrownItemRenderer instead of
        // PickedModelOrItemRenderer, so making it match its neighbours changes which renderer
        // draws it.
        event.registerEntityRenderer(ModEntities.CRAFTED_BOUNCING.get(), ScaledThrownItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_CLOUD.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_BOLT.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_BARRAGE.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_TRAP.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_CHAIN.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_BOOMERANG.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_TRAJECTORY.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_VORTEX.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_SHOCKWAVE.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_TURRET.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_ZONE.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_LASER_POD.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_SNARE.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_ROULETTE.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_ORBIT.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_AURA.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_STRIKE_CARRIER.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_SPARK.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_MAGMA_ORB.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_HELIX.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_TSUNAMI.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_SLOT_REEL.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_STARFALL.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_STAR_BOLT.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_FRACTURE_POINT.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_COMPLEX_ROOT.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_ROOT_EXTRA_BULLET.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_TETHER_NODE.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_ICE_SPEAR.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_WINTER_ORB.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_BRAND.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_WAVE_BOUNCE.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_TIDAL_WAVE.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_GRAVITY_ANCHOR.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_FORKING.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_HIVE.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_FAN_BURST.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_PELLET.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_ARC_PELLET.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_TIMED_BURST.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_ARC_DIVE.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_ENERGY_ORB.get(), PickedModelOrItemRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_CIRCLE_BOUNCE.get(), PickedModelOrItemRenderer::new);
        // CRAFTED_MODEL and CRAFTED_BOUNCING_MODEL are the only types handed to
        // PickedModelRenderer rather than the model-or-item variant.
        event.registerEntityRenderer(ModEntities.CRAFTED_MODEL.get(), PickedModelRenderer::new);
        event.registerEntityRenderer(ModEntities.CRAFTED_BOUNCING_MODEL.get(), PickedModelRenderer::new);
    }

    /** The client's own player; common code reads it through here so that it still loads on a dedicated server. */
    public static LivingEntity localPlayer() {
        // Reads field f_91074_ from the object that Minecraft.m_91087_() returns and hands it out
        // typed as LivingEntity, so callers' signatures mention no client-only class. Minecraft
        // exists only on the physical client, so callers on a dedicated server must not invoke
        // this method; the class would fail to resolve there.
        return Minecraft.m_91087_().f_91074_;
    }
}
