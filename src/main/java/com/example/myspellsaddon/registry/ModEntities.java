/*
 * Declares a static RegistryObject per entity type, all on one Forge DeferredRegister in the
 * myspellsaddon namespace. Each field goes through projectile or mob, which fix the category, box
 * size, tracking range and update interval. Both helpers end in register, which queues a supplier
 * that builds the EntityType only when Forge runs registration. ENTITY_TYPES must exist before any
 * field initializer runs. The handles resolve only after ENTITY_TYPES has been attached to the mod
 * event bus and the registry event has fired.
 */
package com.example.myspellsaddon.registry;

import com.example.myspellsaddon.entity.AnchorGrenadeProjectile;
import com.example.myspellsaddon.entity.BatGrenadeProjectile;
import com.example.myspellsaddon.entity.BlackHoleOrbitGrenadeProjectile;
import com.example.myspellsaddon.entity.BlackHoleOrbitPelletProjectile;
import com.example.myspellsaddon.entity.BlackoutGrenadeProjectile;
import com.example.myspellsaddon.entity.BoomerangGrenadeProjectile;
import com.example.myspellsaddon.entity.BoomerangShardProjectile;
import com.example.myspellsaddon.entity.BouncingBettyProjectile;
import com.example.myspellsaddon.entity.BouncingGrenadeProjectile;
import com.example.myspellsaddon.entity.ChainGrenadeProjectile;
import com.example.myspellsaddon.entity.ClockworkGrenadeProjectile;
import com.example.myspellsaddon.entity.ClusterChainGrenadeProjectile;
import com.example.myspellsaddon.entity.ClusterChainSubGrenadeProjectile;
import com.example.myspellsaddon.entity.ClusterGrenadeProjectile;
import com.example.myspellsaddon.entity.ConstellationGrenadeProjectile;
import com.example.myspellsaddon.entity.ContactGrenadeProjectile;
import com.example.myspellsaddon.entity.CoreGrenadeProjectile;
import com.example.myspellsaddon.entity.CorkscrewGrenadeProjectile;
import com.example.myspellsaddon.entity.CraftedArcDiveProjectile;
import com.example.myspellsaddon.entity.CraftedArcPelletProjectile;
import com.example.myspellsaddon.entity.CraftedAuraProjectile;
import com.example.myspellsaddon.entity.CraftedBarrageProjectile;
import com.example.myspellsaddon.entity.CraftedBoltProjectile;
import com.example.myspellsaddon.entity.CraftedBoomerangProjectile;
import com.example.myspellsaddon.entity.CraftedBouncingModelProjectile;
import com.example.myspellsaddon.entity.CraftedBouncingProjectile;
import com.example.myspellsaddon.entity.CraftedBrandProjectile;
import com.example.myspellsaddon.entity.CraftedChainProjectile;
import com.example.myspellsaddon.entity.CraftedChainPulseProjectile;
import com.example.myspellsaddon.entity.CraftedCircleBouncePellet;
import com.example.myspellsaddon.entity.CraftedCloudProjectile;
import com.example.myspellsaddon.entity.CraftedComplexRootProjectile;
import com.example.myspellsaddon.entity.CraftedEnergyOrbProjectile;
import com.example.myspellsaddon.entity.CraftedFanBurstProjectile;
import com.example.myspellsaddon.entity.CraftedForkingProjectile;
import com.example.myspellsaddon.entity.CraftedFracturePointProjectile;
import com.example.myspellsaddon.entity.CraftedGravityAnchor;
import com.example.myspellsaddon.entity.CraftedHelixProjectile;
import com.example.myspellsaddon.entity.CraftedHiveProjectile;
import com.example.myspellsaddon.entity.CraftedHomingProjectile;
import com.example.myspellsaddon.entity.CraftedIceSpearProjectile;
import com.example.myspellsaddon.entity.CraftedImpactProjectile;
import com.example.myspellsaddon.entity.CraftedLaserPodProjectile;
import com.example.myspellsaddon.entity.CraftedMagmaOrbProjectile;
import com.example.myspellsaddon.entity.CraftedModelProjectile;
import com.example.myspellsaddon.entity.CraftedOrbitProjectile;
import com.example.myspellsaddon.entity.CraftedPelletProjectile;
import com.example.myspellsaddon.entity.CraftedPiranha;
import com.example.myspellsaddon.entity.CraftedRootExtraBullet;
import com.example.myspellsaddon.entity.CraftedRouletteProjectile;
import com.example.myspellsaddon.entity.CraftedShockwaveProjectile;
import com.example.myspellsaddon.entity.CraftedSlotReelProjectile;
import com.example.myspellsaddon.entity.CraftedSnareProjectile;
import com.example.myspellsaddon.entity.CraftedSparkProjectile;
import com.example.myspellsaddon.entity.CraftedSplitProjectile;
import com.example.myspellsaddon.entity.CraftedSplitSubProjectile;
import com.example.myspellsaddon.entity.CraftedStarBolt;
import com.example.myspellsaddon.entity.CraftedStarfallProjectile;
import com.example.myspellsaddon.entity.CraftedStickyProjectile;
import com.example.myspellsaddon.entity.CraftedStrikeCarrierProjectile;
import com.example.myspellsaddon.entity.CraftedTetherNode;
import com.example.myspellsaddon.entity.CraftedTidalWaveProjectile;
import com.example.myspellsaddon.entity.CraftedTimedBurstProjectile;
import com.example.myspellsaddon.entity.CraftedTrajectoryProjectile;
import com.example.myspellsaddon.entity.CraftedTrapProjectile;
import com.example.myspellsaddon.entity.CraftedTsunamiProjectile;
import com.example.myspellsaddon.entity.CraftedTurretProjectile;
import com.example.myspellsaddon.entity.CraftedVortexProjectile;
import com.example.myspellsaddon.entity.CraftedWaveBounceProjectile;
import com.example.myspellsaddon.entity.CraftedWinterOrbProjectile;
import com.example.myspellsaddon.entity.CraftedZoneProjectile;
import com.example.myspellsaddon.entity.CryoGrenadeProjectile;
import com.example.myspellsaddon.entity.DiceRollGrenadeProjectile;
import com.example.myspellsaddon.entity.DnaGrenadeProjectile;
import com.example.myspellsaddon.entity.DnaOrbiterProjectile;
import com.example.myspellsaddon.entity.DrunkenGrenadeProjectile;
import com.example.myspellsaddon.entity.EchoGrenadeProjectile;
import com.example.myspellsaddon.entity.ExplodingParrot;
import com.example.myspellsaddon.entity.FlashbangGrenadeProjectile;
import com.example.myspellsaddon.entity.GasGrenadeProjectile;
import com.example.myspellsaddon.entity.GatlingSentryGrenadeProjectile;
import com.example.myspellsaddon.entity.GravityWellGrenadeProjectile;
import com.example.myspellsaddon.entity.HammerTimeGrenadeProjectile;
import com.example.myspellsaddon.entity.HammerTimeSubGrenadeProjectile;
import com.example.myspellsaddon.entity.HelixStormGrenadeProjectile;
import com.example.myspellsaddon.entity.HelixStrandProjectile;
import com.example.myspellsaddon.entity.HomingGrenadeProjectile;
import com.example.myspellsaddon.entity.HomingSeedProjectile;
import com.example.myspellsaddon.entity.HopperGrenadeProjectile;
import com.example.myspellsaddon.entity.IncendiaryGrenadeProjectile;
import com.example.myspellsaddon.entity.KaleidoscopeGrenadeProjectile;
import com.example.myspellsaddon.entity.LaserPodGrenadeProjectile;
import com.example.myspellsaddon.entity.LightningBloomGrenadeProjectile;
import com.example.myspellsaddon.entity.LongbowGrenadeProjectile;
import com.example.myspellsaddon.entity.MagicMissileBoltProjectile;
import com.example.myspellsaddon.entity.MirrorGrenadeProjectile;
import com.example.myspellsaddon.entity.MirvGrenadeProjectile;
import com.example.myspellsaddon.entity.MirvSubGrenadeProjectile;
import com.example.myspellsaddon.entity.MolotovGrenadeProjectile;
import com.example.myspellsaddon.entity.NeedlePelletProjectile;
import com.example.myspellsaddon.entity.NeedlePodGrenadeProjectile;
import com.example.myspellsaddon.entity.NeedleWeaverStrandProjectile;
import com.example.myspellsaddon.entity.OrbitGrenadeProjectile;
import com.example.myspellsaddon.entity.OverchargeGrenadeProjectile;
import com.example.myspellsaddon.entity.ParrotGrenadeProjectile;
import com.example.myspellsaddon.entity.PendulumGrenadeProjectile;
import com.example.myspellsaddon.entity.PiranhaGrenadeProjectile;
import com.example.myspellsaddon.entity.PiranhaSubProjectile;
import com.example.myspellsaddon.entity.PollinatorBee;
import com.example.myspellsaddon.entity.PollinatorGrenadeProjectile;
import com.example.myspellsaddon.entity.QuasarGrenadeProjectile;
import com.example.myspellsaddon.entity.QuicksandGrenadeProjectile;
import com.example.myspellsaddon.entity.RailgunGrenadeProjectile;
import com.example.myspellsaddon.entity.RiptideGrenadeProjectile;
import com.example.myspellsaddon.entity.RouletteGrenadeProjectile;
import com.example.myspellsaddon.entity.RubberGrenadeProjectile;
import com.example.myspellsaddon.entity.SandhawkGrenadeProjectile;
import com.example.myspellsaddon.entity.ScatterAnchorGrenadeProjectile;
import com.example.myspellsaddon.entity.ScatterAnchorShardProjectile;
import com.example.myspellsaddon.entity.SeedBarrageGrenadeProjectile;
import com.example.myspellsaddon.entity.SeedGrenadeProjectile;
import com.example.myspellsaddon.entity.SentryGrenadeProjectile;
import com.example.myspellsaddon.entity.SentryMob;
import com.example.myspellsaddon.entity.SerpentGrenadeProjectile;
import com.example.myspellsaddon.entity.ShockwaveGrenadeProjectile;
import com.example.myspellsaddon.entity.SlingshotGrenadeProjectile;
import com.example.myspellsaddon.entity.SmokeGrenadeProjectile;
import com.example.myspellsaddon.entity.SpectralSmashProjectile;
import com.example.myspellsaddon.entity.SpiralBarrageBoltProjectile;
import com.example.myspellsaddon.entity.SpiralBarrageGrenadeProjectile;
import com.example.myspellsaddon.entity.SpiralGrenadeProjectile;
import com.example.myspellsaddon.entity.SplitterGrenadeProjectile;
import com.example.myspellsaddon.entity.SprinklerGrenadeProjectile;
import com.example.myspellsaddon.entity.SquallGrenadeProjectile;
import com.example.myspellsaddon.entity.StickyChainGrenadeProjectile;
import com.example.myspellsaddon.entity.StickyGrenadeProjectile;
import com.example.myspellsaddon.entity.StormSeedGrenadeProjectile;
import com.example.myspellsaddon.entity.SunburstGrenadeProjectile;
import com.example.myspellsaddon.entity.SwarmBee;
import com.example.myspellsaddon.entity.SwarmGrenadeProjectile;
import com.example.myspellsaddon.entity.TeslaGrenadeProjectile;
import com.example.myspellsaddon.entity.TetherGrenadeProjectile;
import com.example.myspellsaddon.entity.ThreadGrenadeProjectile;
import com.example.myspellsaddon.entity.TimeGrenadeProjectile;
import com.example.myspellsaddon.entity.TripmineGrenadeProjectile;
import com.example.myspellsaddon.entity.TwinSentryGrenadeProjectile;
import com.example.myspellsaddon.entity.WasteGrenadeProjectile;
import com.example.myspellsaddon.entity.WebGrenadeProjectile;
import com.example.myspellsaddon.entity.WhiplashGrenadeProjectile;
import com.example.myspellsaddon.entity.WindUpGrenadeProjectile;
import com.example.myspellsaddon.entity.YoYoGrenadeProjectile;
import com.example.myspellsaddon.entity.ZigZagGrenadeProjectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Holds only static members. The first access to any field loads the class and runs every
 * initializer below in order, which queues all entries at once. This has to happen before the
 * entity registry event fires, because DeferredRegister refuses new entries after that.
 */
public class ModEntities {
    /**
     * Declared first because every initializer below calls register, which uses this field. Placed
     * further down, it would still be null when those calls run, and class loading would fail. The
     * string is the namespace, so smoke_grenade becomes myspellsaddon:smoke_grenade.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "myspellsaddon");

    /**
     * Traced through the default helpers: projectile(name, factory) adds size 0.25. The
     * three-argument projectile then passes 0.25 as both width and height, with MobCategory.MISC,
     * tracking range 4 and interval 10. Finally register queues the builder under smoke_grenade.
     */
    public static final RegistryObject<EntityType<SmokeGrenadeProjectile>> SMOKE_GRENADE =
            projectile("smoke_grenade", SmokeGrenadeProjectile::new);

    /**
     * The RegistryObject is only a handle. CONTACT_GRENADE.get() returns the EntityType once Forge
     * has run registration and throws if called before then.
     */
    public static final RegistryObject<EntityType<ContactGrenadeProjectile>> CONTACT_GRENADE =
            projectile("contact_grenade", ContactGrenadeProjectile::new);

    /**
     * The id must be a valid resource path, so uppercase letters like those in the field name
     * would be rejected. Ids therefore stay in lowercase snake case.
     */
    public static final RegistryObject<EntityType<TripmineGrenadeProjectile>> TRIPMINE_GRENADE =
            projectile("tripmine_grenade", TripmineGrenadeProjectile::new);

    /**
     * The name is the registry key. Reusing an id already queued on ENTITY_TYPES, for example
     * bouncing_grenade for BOUNCING_BETTY, makes DeferredRegister throw on the duplicate.
     */
    public static final RegistryObject<EntityType<BouncingGrenadeProjectile>> BOUNCING_GRENADE =
            projectile("bouncing_grenade", BouncingGrenadeProjectile::new);

    /**
     * T is inferred from StickyGrenadeProjectile::new, so the field's generic type must name the
     * same class. A mismatch fails at compile time rather than at registration.
     */
    public static final RegistryObject<EntityType<StickyGrenadeProjectile>> STICKY_GRENADE =
            projectile("sticky_grenade", StickyGrenadeProjectile::new);

    /**
     * The constructor reference must fit EntityType.EntityFactory, a constructor taking the
     * EntityType and the Level. The type passes itself in whenever it creates an instance.
     */
    public static final RegistryObject<EntityType<QuasarGrenadeProjectile>> QUASAR_GRENADE =
            projectile("quasar_grenade", QuasarGrenadeProjectile::new);

    public static final RegistryObject<EntityType<MirvGrenadeProjectile>> MIRV_GRENADE =
            projectile("mirv_grenade", MirvGrenadeProjectile::new);

    /**
     * A separate EntityType with its own id, not a variant of MIRV_GRENADE. Both take the default
     * helper, so both get the 0.25 box and the same range and interval.
     */
    public static final RegistryObject<EntityType<MirvSubGrenadeProjectile>> MIRV_SUB_GRENADE =
            projectile("mirv_sub_grenade", MirvSubGrenadeProjectile::new);

    public static final RegistryObject<EntityType<BouncingBettyProjectile>> BOUNCING_BETTY =
            projectile("bouncing_betty", BouncingBettyProjectile::new);

    public static final RegistryObject<EntityType<SprinklerGrenadeProjectile>> SPRINKLER_GRENADE =
            projectile("sprinkler_grenade", SprinklerGrenadeProjectile::new);

    /**
     * Ids need not end in grenade. The helper applies the same MISC defaults to any Entity
     * subclass, whatever its name.
     */
    public static final RegistryObject<EntityType<MagicMissileBoltProjectile>> MAGIC_MISSILE_BOLT =
            projectile("magic_missile_bolt", MagicMissileBoltProjectile::new);

    /**
     * Entities saved in a world are stored under their id. Renaming shockwave_grenade, or any
     * other id here, would leave saved entities of this type unmatched.
     */
    public static final RegistryObject<EntityType<ShockwaveGrenadeProjectile>> SHOCKWAVE_GRENADE =
            projectile("shockwave_grenade", ShockwaveGrenadeProjectile::new);

    public static final RegistryObject<EntityType<FlashbangGrenadeProjectile>> FLASHBANG_GRENADE =
            projectile("flashbang_grenade", FlashbangGrenadeProjectile::new);

    public static final RegistryObject<EntityType<LongbowGrenadeProjectile>> LONGBOW_GRENADE =
            projectile("longbow_grenade", LongbowGrenadeProjectile::new);

    public static final RegistryObject<EntityType<HomingGrenadeProjectile>> HOMING_GRENADE =
            projectile("homing_grenade", HomingGrenadeProjectile::new);

    /**
     * cluster_grenade and cluster_chain_grenade are distinct keys. An id that shares a prefix with
     * another does not clash with it.
     */
    public static final RegistryObject<EntityType<ClusterGrenadeProjectile>> CLUSTER_GRENADE =
            projectile("cluster_grenade", ClusterGrenadeProjectile::new);

    /**
     * The only entry that calls the three-argument projectile directly. 1.0 gives a 1.0 x 1.0 box,
     * four times the default 0.25 in each dimension and sixteen times its footprint; category,
     * range and interval stay the projectile ones.
     */
    public static final RegistryObject<EntityType<SpectralSmashProjectile>> SPECTRAL_SMASH =
            projectile("spectral_smash", SpectralSmashProjectile::new, 1.0f);

    public static final RegistryObject<EntityType<HammerTimeGrenadeProjectile>> HAMMER_TIME_GRENADE =
            projectile("hammer_time_grenade", HammerTimeGrenadeProjectile::new);

    /**
     * Unlike SPECTRAL_SMASH, this sub-type keeps the default 0.25 box.
     */
    public static final RegistryObject<EntityType<HammerTimeSubGrenadeProjectile>> HAMMER_TIME_SUB_GRENADE =
            projectile("hammer_time_sub_grenade", HammerTimeSubGrenadeProjectile::new);

    public static final RegistryObject<EntityType<CryoGrenadeProjectile>> CRYO_GRENADE =
            projectile("cryo_grenade", CryoGrenadeProjectile::new);

    public static final RegistryObject<EntityType<WebGrenadeProjectile>> WEB_GRENADE =
            projectile("web_grenade", WebGrenadeProjectile::new);

    public static final RegistryObject<EntityType<GasGrenadeProjectile>> GAS_GRENADE =
            projectile("gas_grenade", GasGrenadeProjectile::new);

    public static final RegistryObject<EntityType<MolotovGrenadeProjectile>> MOLOTOV_GRENADE =
            projectile("molotov_grenade", MolotovGrenadeProjectile::new);

    public static final RegistryObject<EntityType<IncendiaryGrenadeProjectile>> INCENDIARY_GRENADE =
            projectile("incendiary_grenade", IncendiaryGrenadeProjectile::new);

    public static final RegistryObject<EntityType<BoomerangGrenadeProjectile>> BOOMERANG_GRENADE =
            projectile("boomerang_grenade", BoomerangGrenadeProjectile::new);

    public static final RegistryObject<EntityType<BoomerangShardProjectile>> BOOMERANG_SHARD =
            projectile("boomerang_shard", BoomerangShardProjectile::new);

    public static final RegistryObject<EntityType<SquallGrenadeProjectile>> SQUALL_GRENADE =
            projectile("squall_grenade", SquallGrenadeProjectile::new);

    public static final RegistryObject<EntityType<ChainGrenadeProjectile>> CHAIN_GRENADE =
            projectile("chain_grenade", ChainGrenadeProjectile::new);

    public static final RegistryObject<EntityType<AnchorGrenadeProjectile>> ANCHOR_GRENADE =
            projectile("anchor_grenade", AnchorGrenadeProjectile::new);

    public static final RegistryObject<EntityType<StickyChainGrenadeProjectile>> STICKY_CHAIN_GRENADE =
            projectile("sticky_chain_grenade", StickyChainGrenadeProjectile::new);

    public static final RegistryObject<EntityType<ParrotGrenadeProjectile>> PARROT_GRENADE =
            projectile("parrot_grenade", ParrotGrenadeProjectile::new);

    /**
     * The first mob entry. mob() passes 0.5 as width and 0.9 as height separately, so unlike
     * projectiles the box need not be square. It is registered as MobCategory.CREATURE with range
     * 8 and interval 3.
     */
    public static final RegistryObject<EntityType<ExplodingParrot>> EXPLODING_PARROT =
            mob("exploding_parrot", ExplodingParrot::new, 0.5f, 0.9f);

    /**
     * Wider than tall at 0.5 by 0.3, and created through mob(). PIRANHA_SUB further down uses the
     * projectile defaults instead; the two are distinct types with distinct ids.
     */
    public static final RegistryObject<EntityType<CraftedPiranha>> CRAFTED_PIRANHA =
            mob("crafted_piranha", CraftedPiranha::new, 0.5f, 0.3f);

    public static final RegistryObject<EntityType<ScatterAnchorGrenadeProjectile>> SCATTER_ANCHOR_GRENADE =
            projectile("scatter_anchor_grenade", ScatterAnchorGrenadeProjectile::new);

    public static final RegistryObject<EntityType<ScatterAnchorShardProjectile>> SCATTER_ANCHOR_SHARD =
            projectile("scatter_anchor_shard", ScatterAnchorShardProjectile::new);

    public static final RegistryObject<EntityType<ClusterChainGrenadeProjectile>> CLUSTER_CHAIN_GRENADE =
            projectile("cluster_chain_grenade", ClusterChainGrenadeProjectile::new);

    public static final RegistryObject<EntityType<ClusterChainSubGrenadeProjectile>> CLUSTER_CHAIN_SUB_GRENADE =
            projectile("cluster_chain_sub_grenade", ClusterChainSubGrenadeProjectile::new);

    public static final RegistryObject<EntityType<MirrorGrenadeProjectile>> MIRROR_GRENADE =
            projectile("mirror_grenade", MirrorGrenadeProjectile::new);

    public static final RegistryObject<EntityType<RubberGrenadeProjectile>> RUBBER_GRENADE =
            projectile("rubber_grenade", RubberGrenadeProjectile::new);

    public static final RegistryObject<EntityType<QuicksandGrenadeProjectile>> QUICKSAND_GRENADE =
            projectile("quicksand_grenade", QuicksandGrenadeProjectile::new);

    public static final RegistryObject<EntityType<TetherGrenadeProjectile>> TETHER_GRENADE =
            projectile("tether_grenade", TetherGrenadeProjectile::new);

    public static final RegistryObject<EntityType<BlackoutGrenadeProjectile>> BLACKOUT_GRENADE =
            projectile("blackout_grenade", BlackoutGrenadeProjectile::new);

    public static final RegistryObject<EntityType<RiptideGrenadeProjectile>> RIPTIDE_GRENADE =
            projectile("riptide_grenade", RiptideGrenadeProjectile::new);

    public static final RegistryObject<EntityType<EchoGrenadeProjectile>> ECHO_GRENADE =
            projectile("echo_grenade", EchoGrenadeProjectile::new);

    public static final RegistryObject<EntityType<SplitterGrenadeProjectile>> SPLITTER_GRENADE =
            projectile("splitter_grenade", SplitterGrenadeProjectile::new);

    public static final RegistryObject<EntityType<OverchargeGrenadeProjectile>> OVERCHARGE_GRENADE =
            projectile("overcharge_grenade", OverchargeGrenadeProjectile::new);

    public static final RegistryObject<EntityType<GravityWellGrenadeProjectile>> GRAVITY_WELL_GRENADE =
            projectile("gravity_well_grenade", GravityWellGrenadeProjectile::new);

    public static final RegistryObject<EntityType<SandhawkGrenadeProjectile>> SANDHAWK_GRENADE =
            projectile("sandhawk_grenade", SandhawkGrenadeProjectile::new);

    public static final RegistryObject<EntityType<SpiralBarrageGrenadeProjectile>> SPIRAL_BARRAGE_GRENADE =
            projectile("spiral_barrage_grenade", SpiralBarrageGrenadeProjectile::new);

    /**
     * Gets MISC just like the grenade it is listed with. The category comes from which helper is
     * called, not from the entity's role.
     */
    public static final RegistryObject<EntityType<SpiralBarrageBoltProjectile>> SPIRAL_BARRAGE_BOLT =
            projectile("spiral_barrage_bolt", SpiralBarrageBoltProjectile::new);

    public static final RegistryObject<EntityType<TeslaGrenadeProjectile>> TESLA_GRENADE =
            projectile("tesla_grenade", TeslaGrenadeProjectile::new);

    public static final RegistryObject<EntityType<SeedGrenadeProjectile>> SEED_GRENADE =
            projectile("seed_grenade", SeedGrenadeProjectile::new);

    public static final RegistryObject<EntityType<PiranhaGrenadeProjectile>> PIRANHA_GRENADE =
            projectile("piranha_grenade", PiranhaGrenadeProjectile::new);

    /**
     * Projectile defaults, not the mob settings given to CRAFTED_PIRANHA.
     */
    public static final RegistryObject<EntityType<PiranhaSubProjectile>> PIRANHA_SUB =
            projectile("piranha_sub", PiranhaSubProjectile::new);

    public static final RegistryObject<EntityType<SwarmGrenadeProjectile>> SWARM_GRENADE =
            projectile("swarm_grenade", SwarmGrenadeProjectile::new);

    /**
     * SWARM_BEE and POLLINATOR_BEE share the 0.7 by 0.6 box and the same mob settings. Because
     * their ids differ, each needs its own field and registration.
     */
    public static final RegistryObject<EntityType<SwarmBee>> SWARM_BEE =
            mob("swarm_bee", SwarmBee::new, 0.7f, 0.6f);

    public static final RegistryObject<EntityType<PollinatorGrenadeProjectile>> POLLINATOR_GRENADE =
            projectile("pollinator_grenade", PollinatorGrenadeProjectile::new);

    public static final RegistryObject<EntityType<PollinatorBee>> POLLINATOR_BEE =
            mob("pollinator_bee", PollinatorBee::new, 0.7f, 0.6f);

    public static final RegistryObject<EntityType<SunburstGrenadeProjectile>> SUNBURST_GRENADE =
            projectile("sunburst_grenade", SunburstGrenadeProjectile::new);

    public static final RegistryObject<EntityType<LaserPodGrenadeProjectile>> LASER_POD_GRENADE =
            projectile("laser_pod_grenade", LaserPodGrenadeProjectile::new);

    public static final RegistryObject<EntityType<NeedlePodGrenadeProjectile>> NEEDLE_POD_GRENADE =
            projectile("needle_pod_grenade", NeedlePodGrenadeProjectile::new);

    /**
     * A pellet-sized entity still gets the same 0.25 box as the full grenades. Every default
     * projectile entry has an identical size.
     */
    public static final RegistryObject<EntityType<NeedlePelletProjectile>> NEEDLE_PELLET =
            projectile("needle_pellet", NeedlePelletProjectile::new);

    public static final RegistryObject<EntityType<SeedBarrageGrenadeProjectile>> SEED_BARRAGE_GRENADE =
            projectile("seed_barrage_grenade", SeedBarrageGrenadeProjectile::new);

    public static final RegistryObject<EntityType<HomingSeedProjectile>> HOMING_SEED =
            projectile("homing_seed", HomingSeedProjectile::new);

    public static final RegistryObject<EntityType<CoreGrenadeProjectile>> CORE_GRENADE =
            projectile("core_grenade", CoreGrenadeProjectile::new);

    public static final RegistryObject<EntityType<SentryGrenadeProjectile>> SENTRY_GRENADE =
            projectile("sentry_grenade", SentryGrenadeProjectile::new);

    public static final RegistryObject<EntityType<TwinSentryGrenadeProjectile>> TWIN_SENTRY_GRENADE =
            projectile("twin_sentry_grenade", TwinSentryGrenadeProjectile::new);

    public static final RegistryObject<EntityType<GatlingSentryGrenadeProjectile>> GATLING_SENTRY_GRENADE =
            projectile("gatling_sentry_grenade", GatlingSentryGrenadeProjectile::new);

    /**
     * The tallest box here, 1.95 high on a 0.6 base. Like every mob() entry it updates every 3
     * ticks against 10 for projectiles, about three times as often. It is tracked at range 8,
     * double the projectile 4.
     */
    public static final RegistryObject<EntityType<SentryMob>> SENTRY_MOB =
            mob("sentry_mob", SentryMob::new, 0.6f, 1.95f);

    public static final RegistryObject<EntityType<LightningBloomGrenadeProjectile>> LIGHTNING_BLOOM_GRENADE =
            projectile("lightning_bloom_grenade", LightningBloomGrenadeProjectile::new);

    public static final RegistryObject<EntityType<StormSeedGrenadeProjectile>> STORM_SEED_GRENADE =
            projectile("storm_seed_grenade", StormSeedGrenadeProjectile::new);

    public static final RegistryObject<EntityType<WasteGrenadeProjectile>> WASTE_GRENADE =
            projectile("waste_grenade", WasteGrenadeProjectile::new);

    public static final RegistryObject<EntityType<BatGrenadeProjectile>> BAT_GRENADE =
            projectile("bat_grenade", BatGrenadeProjectile::new);

    public static final RegistryObject<EntityType<DrunkenGrenadeProjectile>> DRUNKEN_GRENADE =
            projectile("drunken_grenade", DrunkenGrenadeProjectile::new);

    /**
     * The id zigzag_grenade is written independently of the class name ZigZagGrenadeProjectile.
     * Nothing derives one from the other, so renaming the class leaves the id unchanged.
     */
    public static final RegistryObject<EntityType<ZigZagGrenadeProjectile>> ZIGZAG_GRENADE =
            projectile("zigzag_grenade", ZigZagGrenadeProjectile::new);

    public static final RegistryObject<EntityType<SerpentGrenadeProjectile>> SERPENT_GRENADE =
            projectile("serpent_grenade", SerpentGrenadeProjectile::new);

    public static final RegistryObject<EntityType<CorkscrewGrenadeProjectile>> CORKSCREW_GRENADE =
            projectile("corkscrew_grenade", CorkscrewGrenadeProjectile::new);

    public static final RegistryObject<EntityType<SpiralGrenadeProjectile>> SPIRAL_GRENADE =
            projectile("spiral_grenade", SpiralGrenadeProjectile::new);

    public static final RegistryObject<EntityType<YoYoGrenadeProjectile>> YOYO_GRENADE =
            projectile("yoyo_grenade", YoYoGrenadeProjectile::new);

    public static final RegistryObject<EntityType<PendulumGrenadeProjectile>> PENDULUM_GRENADE =
            projectile("pendulum_grenade", PendulumGrenadeProjectile::new);

    public static final RegistryObject<EntityType<WhiplashGrenadeProjectile>> WHIPLASH_GRENADE =
            projectile("whiplash_grenade", WhiplashGrenadeProjectile::new);

    public static final RegistryObject<EntityType<WindUpGrenadeProjectile>> WIND_UP_GRENADE =
            projectile("wind_up_grenade", WindUpGrenadeProjectile::new);

    public static final RegistryObject<EntityType<ClockworkGrenadeProjectile>> CLOCKWORK_GRENADE =
            projectile("clockwork_grenade", ClockworkGrenadeProjectile::new);

    public static final RegistryObject<EntityType<TimeGrenadeProjectile>> TIME_GRENADE =
            projectile("time_grenade", TimeGrenadeProjectile::new);

    public static final RegistryObject<EntityType<RailgunGrenadeProjectile>> RAILGUN_GRENADE =
            projectile("railgun_grenade", RailgunGrenadeProjectile::new);

    public static final RegistryObject<EntityType<RouletteGrenadeProjectile>> ROULETTE_GRENADE =
            projectile("roulette_grenade", RouletteGrenadeProjectile::new);

    public static final RegistryObject<EntityType<HopperGrenadeProjectile>> HOPPER_GRENADE =
            projectile("hopper_grenade", HopperGrenadeProjectile::new);

    public static final RegistryObject<EntityType<OrbitGrenadeProjectile>> ORBIT_GRENADE =
            projectile("orbit_grenade", OrbitGrenadeProjectile::new);

    public static final RegistryObject<EntityType<SlingshotGrenadeProjectile>> SLINGSHOT_GRENADE =
            projectile("slingshot_grenade", SlingshotGrenadeProjectile::new);

    public static final RegistryObject<EntityType<DiceRollGrenadeProjectile>> DICE_ROLL_GRENADE =
            projectile("dice_roll_grenade", DiceRollGrenadeProjectile::new);

    public static final RegistryObject<EntityType<KaleidoscopeGrenadeProjectile>> KALEIDOSCOPE_GRENADE =
            projectile("kaleidoscope_grenade", KaleidoscopeGrenadeProjectile::new);

    public static final RegistryObject<EntityType<ConstellationGrenadeProjectile>> CONSTELLATION_GRENADE =
            projectile("constellation_grenade", ConstellationGrenadeProjectile::new);

    public static final RegistryObject<EntityType<BlackHoleOrbitGrenadeProjectile>> BLACK_HOLE_ORBIT_GRENADE =
            projectile("black_hole_orbit_grenade", BlackHoleOrbitGrenadeProjectile::new);

    /**
     * Listed next to its grenade but registered as a type of its own. Each RegistryObject resolves
     * only its own id.
     */
    public static final RegistryObject<EntityType<BlackHoleOrbitPelletProjectile>> BLACK_HOLE_ORBIT_PELLET =
            projectile("black_hole_orbit_pellet", BlackHoleOrbitPelletProjectile::new);

    public static final RegistryObject<EntityType<ThreadGrenadeProjectile>> THREAD_GRENADE =
            projectile("thread_grenade", ThreadGrenadeProjectile::new);

    public static final RegistryObject<EntityType<NeedleWeaverStrandProjectile>> NEEDLE_WEAVER_STRAND =
            projectile("needle_weaver_strand", NeedleWeaverStrandProjectile::new);

    public static final RegistryObject<EntityType<DnaGrenadeProjectile>> DNA_GRENADE =
            projectile("dna_grenade", DnaGrenadeProjectile::new);

    public static final RegistryObject<EntityType<DnaOrbiterProjectile>> DNA_ORBITER =
            projectile("dna_orbiter", DnaOrbiterProjectile::new);

    public static final RegistryObject<EntityType<HelixStormGrenadeProjectile>> HELIX_STORM_GRENADE =
            projectile("helix_storm_grenade", HelixStormGrenadeProjectile::new);

    public static final RegistryObject<EntityType<HelixStrandProjectile>> HELIX_STRAND =
            projectile("helix_strand", HelixStrandProjectile::new);

    /**
     * The crafted_ entries use the same default helper as the grenades. Their prefix exists only
     * in the id strings and field names.
     */
    public static final RegistryObject<EntityType<CraftedImpactProjectile>> CRAFTED_IMPACT =
            projectile("crafted_impact", CraftedImpactProjectile::new);

    public static final RegistryObject<EntityType<CraftedSplitProjectile>> CRAFTED_SPLIT =
            projectile("crafted_split", CraftedSplitProjectile::new);

    public static final RegistryObject<EntityType<CraftedSplitSubProjectile>> CRAFTED_SPLIT_SUB =
            projectile("crafted_split_sub", CraftedSplitSubProjectile::new);

    public static final RegistryObject<EntityType<CraftedHomingProjectile>> CRAFTED_HOMING =
            projectile("crafted_homing", CraftedHomingProjectile::new);

    public static final RegistryObject<EntityType<CraftedChainPulseProjectile>> CRAFTED_CHAIN_PULSE =
            projectile("crafted_chain_pulse", CraftedChainPulseProjectile::new);

    public static final RegistryObject<EntityType<CraftedStickyProjectile>> CRAFTED_STICKY =
            projectile("crafted_sticky", CraftedStickyProjectile::new);

    public static final RegistryObject<EntityType<CraftedBouncingProjectile>> CRAFTED_BOUNCING =
            projectile("crafted_bouncing", CraftedBouncingProjectile::new);

    public static final RegistryObject<EntityType<CraftedCloudProjectile>> CRAFTED_CLOUD =
            projectile("crafted_cloud", CraftedCloudProjectile::new);

    public static final RegistryObject<EntityType<CraftedBoltProjectile>> CRAFTED_BOLT =
            projectile("crafted_bolt", CraftedBoltProjectile::new);

    public static final RegistryObject<EntityType<CraftedBarrageProjectile>> CRAFTED_BARRAGE =
            projectile("crafted_barrage", CraftedBarrageProjectile::new);

    public static final RegistryObject<EntityType<CraftedTrapProjectile>> CRAFTED_TRAP =
            projectile("crafted_trap", CraftedTrapProjectile::new);

    public static final RegistryObject<EntityType<CraftedChainProjectile>> CRAFTED_CHAIN =
            projectile("crafted_chain", CraftedChainProjectile::new);

    public static final RegistryObject<EntityType<CraftedBoomerangProjectile>> CRAFTED_BOOMERANG =
            projectile("crafted_boomerang", CraftedBoomerangProjectile::new);

    public static final RegistryObject<EntityType<CraftedTrajectoryProjectile>> CRAFTED_TRAJECTORY =
            projectile("crafted_trajectory", CraftedTrajectoryProjectile::new);

    public static final RegistryObject<EntityType<CraftedVortexProjectile>> CRAFTED_VORTEX =
            projectile("crafted_vortex", CraftedVortexProjectile::new);

    public static final RegistryObject<EntityType<CraftedShockwaveProjectile>> CRAFTED_SHOCKWAVE =
            projectile("crafted_shockwave", CraftedShockwaveProjectile::new);

    public static final RegistryObject<EntityType<CraftedTurretProjectile>> CRAFTED_TURRET =
            projectile("crafted_turret", CraftedTurretProjectile::new);

    public static final RegistryObject<EntityType<CraftedZoneProjectile>> CRAFTED_ZONE =
            projectile("crafted_zone", CraftedZoneProjectile::new);

    public static final RegistryObject<EntityType<CraftedLaserPodProjectile>> CRAFTED_LASER_POD =
            projectile("crafted_laser_pod", CraftedLaserPodProjectile::new);

    public static final RegistryObject<EntityType<CraftedSnareProjectile>> CRAFTED_SNARE =
            projectile("crafted_snare", CraftedSnareProjectile::new);

    public static final RegistryObject<EntityType<CraftedRouletteProjectile>> CRAFTED_ROULETTE =
            projectile("crafted_roulette", CraftedRouletteProjectile::new);

    public static final RegistryObject<EntityType<CraftedOrbitProjectile>> CRAFTED_ORBIT =
            projectile("crafted_orbit", CraftedOrbitProjectile::new);

    public static final RegistryObject<EntityType<CraftedAuraProjectile>> CRAFTED_AURA =
            projectile("crafted_aura", CraftedAuraProjectile::new);

    public static final RegistryObject<EntityType<CraftedStrikeCarrierProjectile>> CRAFTED_STRIKE_CARRIER =
            projectile("crafted_strike_carrier", CraftedStrikeCarrierProjectile::new);

    public static final RegistryObject<EntityType<CraftedSparkProjectile>> CRAFTED_SPARK =
            projectile("crafted_spark", CraftedSparkProjectile::new);

    public static final RegistryObject<EntityType<CraftedMagmaOrbProjectile>> CRAFTED_MAGMA_ORB =
            projectile("crafted_magma_orb", CraftedMagmaOrbProjectile::new);

    public static final RegistryObject<EntityType<CraftedHelixProjectile>> CRAFTED_HELIX =
            projectile("crafted_helix", CraftedHelixProjectile::new);

    public static final RegistryObject<EntityType<CraftedTsunamiProjectile>> CRAFTED_TSUNAMI =
            projectile("crafted_tsunami", CraftedTsunamiProjectile::new);

    public static final RegistryObject<EntityType<CraftedSlotReelProjectile>> CRAFTED_SLOT_REEL =
            projectile("crafted_slot_reel", CraftedSlotReelProjectile::new);

    public static final RegistryObject<EntityType<CraftedStarfallProjectile>> CRAFTED_STARFALL =
            projectile("crafted_starfall", CraftedStarfallProjectile::new);

    /**
     * CraftedStarBolt has no Projectile suffix, but projectile() only requires T extends Entity,
     * so any entity class can take these defaults.
     */
    public static final RegistryObject<EntityType<CraftedStarBolt>> CRAFTED_STAR_BOLT =
            projectile("crafted_star_bolt", CraftedStarBolt::new);

    public static final RegistryObject<EntityType<CraftedFracturePointProjectile>> CRAFTED_FRACTURE_POINT =
            projectile("crafted_fracture_point", CraftedFracturePointProjectile::new);

    public static final RegistryObject<EntityType<CraftedComplexRootProjectile>> CRAFTED_COMPLEX_ROOT =
            projectile("crafted_complex_root", CraftedComplexRootProjectile::new);

    public static final RegistryObject<EntityType<CraftedRootExtraBullet>> CRAFTED_ROOT_EXTRA_BULLET =
            projectile("crafted_root_extra_bullet", CraftedRootExtraBullet::new);

    public static final RegistryObject<EntityType<CraftedTetherNode>> CRAFTED_TETHER_NODE =
            projectile("crafted_tether_node", CraftedTetherNode::new);

    public static final RegistryObject<EntityType<CraftedIceSpearProjectile>> CRAFTED_ICE_SPEAR =
            projectile("crafted_ice_spear", CraftedIceSpearProjectile::new);

    public static final RegistryObject<EntityType<CraftedWinterOrbProjectile>> CRAFTED_WINTER_ORB =
            projectile("crafted_winter_orb", CraftedWinterOrbProjectile::new);

    public static final RegistryObject<EntityType<CraftedBrandProjectile>> CRAFTED_BRAND =
            projectile("crafted_brand", CraftedBrandProjectile::new);

    public static final RegistryObject<EntityType<CraftedWaveBounceProjectile>> CRAFTED_WAVE_BOUNCE =
            projectile("crafted_wave_bounce", CraftedWaveBounceProjectile::new);

    public static final RegistryObject<EntityType<CraftedTidalWaveProjectile>> CRAFTED_TIDAL_WAVE =
            projectile("crafted_tidal_wave", CraftedTidalWaveProjectile::new);

    /**
     * The MISC category and 0.25 box come from the helper chosen, not from the class, so
     * CraftedGravityAnchor is registered like any projectile.
     */
    public static final RegistryObject<EntityType<CraftedGravityAnchor>> CRAFTED_GRAVITY_ANCHOR =
            projectile("crafted_gravity_anchor", CraftedGravityAnchor::new);

    public static final RegistryObject<EntityType<CraftedForkingProjectile>> CRAFTED_FORKING =
            projectile("crafted_forking", CraftedForkingProjectile::new);

    public static final RegistryObject<EntityType<CraftedHiveProjectile>> CRAFTED_HIVE =
            projectile("crafted_hive", CraftedHiveProjectile::new);

    public static final RegistryObject<EntityType<CraftedFanBurstProjectile>> CRAFTED_FAN_BURST =
            projectile("crafted_fan_burst", CraftedFanBurstProjectile::new);

    public static final RegistryObject<EntityType<CraftedPelletProjectile>> CRAFTED_PELLET =
            projectile("crafted_pellet", CraftedPelletProjectile::new);

    public static final RegistryObject<EntityType<CraftedArcPelletProjectile>> CRAFTED_ARC_PELLET =
            projectile("crafted_arc_pellet", CraftedArcPelletProjectile::new);

    public static final RegistryObject<EntityType<CraftedTimedBurstProjectile>> CRAFTED_TIMED_BURST =
            projectile("crafted_timed_burst", CraftedTimedBurstProjectile::new);

    public static final RegistryObject<EntityType<CraftedArcDiveProjectile>> CRAFTED_ARC_DIVE =
            projectile("crafted_arc_dive", CraftedArcDiveProjectile::new);

    public static final RegistryObject<EntityType<CraftedEnergyOrbProjectile>> CRAFTED_ENERGY_ORB =
            projectile("crafted_energy_orb", CraftedEnergyOrbProjectile::new);

    /**
     * The id crafted_circle_bounce drops the Pellet in CraftedCircleBouncePellet. Lookups by id
     * must use the string given here.
     */
    public static final RegistryObject<EntityType<CraftedCircleBouncePellet>> CRAFTED_CIRCLE_BOUNCE =
            projectile("crafted_circle_bounce", CraftedCircleBouncePellet::new);

    /**
     * Both remaining entries use the defaults. A new entity is added by declaring another field
     * here with an unused id and a matching constructor reference.
     */
    public static final RegistryObject<EntityType<CraftedModelProjectile>> CRAFTED_MODEL =
            projectile("crafted_model", CraftedModelProjectile::new);

    public static final RegistryObject<EntityType<CraftedBouncingModelProjectile>> CRAFTED_BOUNCING_MODEL =
            projectile("crafted_bouncing_model", CraftedBouncingModelProjectile::new);

    /** A projectile: MISC, 0.25 x 0.25, tracking range 4, update every 10 ticks. */
    private static <T extends Entity> RegistryObject<EntityType<T>> projectile(String name, EntityType.EntityFactory<T> factory) {
        // Delegates with 0.25f so the default size lives in one place. Changing it alters every
        // projectile entry except SPECTRAL_SMASH.
        return projectile(name, factory, 0.25f);
    }

    /** A projectile of that width and height (the Spectral Smash hammer is 1.0 x 1.0). */
    private static <T extends Entity> RegistryObject<EntityType<T>> projectile(String name, EntityType.EntityFactory<T> factory,
                                                                              float size) {
        // size goes in as both width and height, so every projectile box is as wide as it is tall.
        // MISC, range 4 and interval 10 are fixed here for all projectiles.
        return register(name, factory, MobCategory.MISC, size, size, 4, 10);
    }

    /** A mob: CREATURE, sized like the vanilla mob it extends, tracking range 8, update every 3 ticks. */
    private static <T extends Entity> RegistryObject<EntityType<T>> mob(String name, EntityType.EntityFactory<T> factory,
                                                                       float width, float height) {
        // Range 8 and interval 3 are fixed here for every mob entry, while width and height arrive
        // separately. An entry needing other values would have to call register directly.
        return register(name, factory, MobCategory.CREATURE, width, height, 8, 3);
    }

    private static <T extends Entity> RegistryObject<EntityType<T>> register(String name, EntityType.EntityFactory<T> factory,
                                                                            MobCategory category, float width, float height,
                                                                            int trackingRange, int updateInterval) {
        // The lambda defers building, so the EntityType is created only when Forge calls the
        // supplier during registration, not when the field initializer runs. The explicit <T> ties
        // the builder to the factory's class, so the result matches the RegistryObject's type.
        // name is used twice, as the registry key and as the argument to m_20712_, so both always
        // carry the same string.
        return ENTITY_TYPES.register(name, () -> EntityType.Builder.<T>m_20704_(factory, category)
                .m_20699_(width, height).m_20702_(trackingRange).m_20717_(updateInterval)
                .m_20712_(name));
    }
}
