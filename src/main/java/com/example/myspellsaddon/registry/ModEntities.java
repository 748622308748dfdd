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

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "myspellsaddon");

    // Projectiles: MISC, 0.25 x 0.25 (the Spectral Smash hammer 1.0 x 1.0), tracking range 4, update every 10 ticks.
    // Mobs: CREATURE, sized like the vanilla mob each one extends, tracking range 8, update every 3 ticks.

    public static final RegistryObject<EntityType<SmokeGrenadeProjectile>> SMOKE_GRENADE =
            ENTITY_TYPES.register("smoke_grenade", () -> EntityType.Builder
                    .<SmokeGrenadeProjectile>m_20704_(SmokeGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("smoke_grenade"));

    public static final RegistryObject<EntityType<ContactGrenadeProjectile>> CONTACT_GRENADE =
            ENTITY_TYPES.register("contact_grenade", () -> EntityType.Builder
                    .<ContactGrenadeProjectile>m_20704_(ContactGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("contact_grenade"));

    public static final RegistryObject<EntityType<TripmineGrenadeProjectile>> TRIPMINE_GRENADE =
            ENTITY_TYPES.register("tripmine_grenade", () -> EntityType.Builder
                    .<TripmineGrenadeProjectile>m_20704_(TripmineGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("tripmine_grenade"));

    public static final RegistryObject<EntityType<BouncingGrenadeProjectile>> BOUNCING_GRENADE =
            ENTITY_TYPES.register("bouncing_grenade", () -> EntityType.Builder
                    .<BouncingGrenadeProjectile>m_20704_(BouncingGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("bouncing_grenade"));

    public static final RegistryObject<EntityType<StickyGrenadeProjectile>> STICKY_GRENADE =
            ENTITY_TYPES.register("sticky_grenade", () -> EntityType.Builder
                    .<StickyGrenadeProjectile>m_20704_(StickyGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("sticky_grenade"));

    public static final RegistryObject<EntityType<QuasarGrenadeProjectile>> QUASAR_GRENADE =
            ENTITY_TYPES.register("quasar_grenade", () -> EntityType.Builder
                    .<QuasarGrenadeProjectile>m_20704_(QuasarGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("quasar_grenade"));

    public static final RegistryObject<EntityType<MirvGrenadeProjectile>> MIRV_GRENADE =
            ENTITY_TYPES.register("mirv_grenade", () -> EntityType.Builder
                    .<MirvGrenadeProjectile>m_20704_(MirvGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("mirv_grenade"));

    public static final RegistryObject<EntityType<MirvSubGrenadeProjectile>> MIRV_SUB_GRENADE =
            ENTITY_TYPES.register("mirv_sub_grenade", () -> EntityType.Builder
                    .<MirvSubGrenadeProjectile>m_20704_(MirvSubGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("mirv_sub_grenade"));

    public static final RegistryObject<EntityType<BouncingBettyProjectile>> BOUNCING_BETTY =
            ENTITY_TYPES.register("bouncing_betty", () -> EntityType.Builder
                    .<BouncingBettyProjectile>m_20704_(BouncingBettyProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("bouncing_betty"));

    public static final RegistryObject<EntityType<SprinklerGrenadeProjectile>> SPRINKLER_GRENADE =
            ENTITY_TYPES.register("sprinkler_grenade", () -> EntityType.Builder
                    .<SprinklerGrenadeProjectile>m_20704_(SprinklerGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("sprinkler_grenade"));

    public static final RegistryObject<EntityType<MagicMissileBoltProjectile>> MAGIC_MISSILE_BOLT =
            ENTITY_TYPES.register("magic_missile_bolt", () -> EntityType.Builder
                    .<MagicMissileBoltProjectile>m_20704_(MagicMissileBoltProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("magic_missile_bolt"));

    public static final RegistryObject<EntityType<ShockwaveGrenadeProjectile>> SHOCKWAVE_GRENADE =
            ENTITY_TYPES.register("shockwave_grenade", () -> EntityType.Builder
                    .<ShockwaveGrenadeProjectile>m_20704_(ShockwaveGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("shockwave_grenade"));

    public static final RegistryObject<EntityType<FlashbangGrenadeProjectile>> FLASHBANG_GRENADE =
            ENTITY_TYPES.register("flashbang_grenade", () -> EntityType.Builder
                    .<FlashbangGrenadeProjectile>m_20704_(FlashbangGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("flashbang_grenade"));

    public static final RegistryObject<EntityType<LongbowGrenadeProjectile>> LONGBOW_GRENADE =
            ENTITY_TYPES.register("longbow_grenade", () -> EntityType.Builder
                    .<LongbowGrenadeProjectile>m_20704_(LongbowGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("longbow_grenade"));

    public static final RegistryObject<EntityType<HomingGrenadeProjectile>> HOMING_GRENADE =
            ENTITY_TYPES.register("homing_grenade", () -> EntityType.Builder
                    .<HomingGrenadeProjectile>m_20704_(HomingGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("homing_grenade"));

    public static final RegistryObject<EntityType<ClusterGrenadeProjectile>> CLUSTER_GRENADE =
            ENTITY_TYPES.register("cluster_grenade", () -> EntityType.Builder
                    .<ClusterGrenadeProjectile>m_20704_(ClusterGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("cluster_grenade"));

    public static final RegistryObject<EntityType<SpectralSmashProjectile>> SPECTRAL_SMASH =
            ENTITY_TYPES.register("spectral_smash", () -> EntityType.Builder
                    .<SpectralSmashProjectile>m_20704_(SpectralSmashProjectile::new, MobCategory.MISC)
                    .m_20699_(1.0f, 1.0f).m_20702_(4).m_20717_(10)
                    .m_20712_("spectral_smash"));

    public static final RegistryObject<EntityType<HammerTimeGrenadeProjectile>> HAMMER_TIME_GRENADE =
            ENTITY_TYPES.register("hammer_time_grenade", () -> EntityType.Builder
                    .<HammerTimeGrenadeProjectile>m_20704_(HammerTimeGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("hammer_time_grenade"));

    public static final RegistryObject<EntityType<HammerTimeSubGrenadeProjectile>> HAMMER_TIME_SUB_GRENADE =
            ENTITY_TYPES.register("hammer_time_sub_grenade", () -> EntityType.Builder
                    .<HammerTimeSubGrenadeProjectile>m_20704_(HammerTimeSubGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("hammer_time_sub_grenade"));

    public static final RegistryObject<EntityType<CryoGrenadeProjectile>> CRYO_GRENADE =
            ENTITY_TYPES.register("cryo_grenade", () -> EntityType.Builder
                    .<CryoGrenadeProjectile>m_20704_(CryoGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("cryo_grenade"));

    public static final RegistryObject<EntityType<WebGrenadeProjectile>> WEB_GRENADE =
            ENTITY_TYPES.register("web_grenade", () -> EntityType.Builder
                    .<WebGrenadeProjectile>m_20704_(WebGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("web_grenade"));

    public static final RegistryObject<EntityType<GasGrenadeProjectile>> GAS_GRENADE =
            ENTITY_TYPES.register("gas_grenade", () -> EntityType.Builder
                    .<GasGrenadeProjectile>m_20704_(GasGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("gas_grenade"));

    public static final RegistryObject<EntityType<MolotovGrenadeProjectile>> MOLOTOV_GRENADE =
            ENTITY_TYPES.register("molotov_grenade", () -> EntityType.Builder
                    .<MolotovGrenadeProjectile>m_20704_(MolotovGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("molotov_grenade"));

    public static final RegistryObject<EntityType<IncendiaryGrenadeProjectile>> INCENDIARY_GRENADE =
            ENTITY_TYPES.register("incendiary_grenade", () -> EntityType.Builder
                    .<IncendiaryGrenadeProjectile>m_20704_(IncendiaryGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("incendiary_grenade"));

    public static final RegistryObject<EntityType<BoomerangGrenadeProjectile>> BOOMERANG_GRENADE =
            ENTITY_TYPES.register("boomerang_grenade", () -> EntityType.Builder
                    .<BoomerangGrenadeProjectile>m_20704_(BoomerangGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("boomerang_grenade"));

    public static final RegistryObject<EntityType<BoomerangShardProjectile>> BOOMERANG_SHARD =
            ENTITY_TYPES.register("boomerang_shard", () -> EntityType.Builder
                    .<BoomerangShardProjectile>m_20704_(BoomerangShardProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("boomerang_shard"));

    public static final RegistryObject<EntityType<SquallGrenadeProjectile>> SQUALL_GRENADE =
            ENTITY_TYPES.register("squall_grenade", () -> EntityType.Builder
                    .<SquallGrenadeProjectile>m_20704_(SquallGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("squall_grenade"));

    public static final RegistryObject<EntityType<ChainGrenadeProjectile>> CHAIN_GRENADE =
            ENTITY_TYPES.register("chain_grenade", () -> EntityType.Builder
                    .<ChainGrenadeProjectile>m_20704_(ChainGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("chain_grenade"));

    public static final RegistryObject<EntityType<AnchorGrenadeProjectile>> ANCHOR_GRENADE =
            ENTITY_TYPES.register("anchor_grenade", () -> EntityType.Builder
                    .<AnchorGrenadeProjectile>m_20704_(AnchorGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("anchor_grenade"));

    public static final RegistryObject<EntityType<StickyChainGrenadeProjectile>> STICKY_CHAIN_GRENADE =
            ENTITY_TYPES.register("sticky_chain_grenade", () -> EntityType.Builder
                    .<StickyChainGrenadeProjectile>m_20704_(StickyChainGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("sticky_chain_grenade"));

    public static final RegistryObject<EntityType<ParrotGrenadeProjectile>> PARROT_GRENADE =
            ENTITY_TYPES.register("parrot_grenade", () -> EntityType.Builder
                    .<ParrotGrenadeProjectile>m_20704_(ParrotGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("parrot_grenade"));

    public static final RegistryObject<EntityType<ExplodingParrot>> EXPLODING_PARROT =
            ENTITY_TYPES.register("exploding_parrot", () -> EntityType.Builder
                    .<ExplodingParrot>m_20704_(ExplodingParrot::new, MobCategory.CREATURE)
                    .m_20699_(0.5f, 0.9f).m_20702_(8).m_20717_(3)
                    .m_20712_("exploding_parrot"));

    public static final RegistryObject<EntityType<CraftedPiranha>> CRAFTED_PIRANHA =
            ENTITY_TYPES.register("crafted_piranha", () -> EntityType.Builder
                    .<CraftedPiranha>m_20704_(CraftedPiranha::new, MobCategory.CREATURE)
                    .m_20699_(0.5f, 0.3f).m_20702_(8).m_20717_(3)
                    .m_20712_("crafted_piranha"));

    public static final RegistryObject<EntityType<ScatterAnchorGrenadeProjectile>> SCATTER_ANCHOR_GRENADE =
            ENTITY_TYPES.register("scatter_anchor_grenade", () -> EntityType.Builder
                    .<ScatterAnchorGrenadeProjectile>m_20704_(ScatterAnchorGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("scatter_anchor_grenade"));

    public static final RegistryObject<EntityType<ScatterAnchorShardProjectile>> SCATTER_ANCHOR_SHARD =
            ENTITY_TYPES.register("scatter_anchor_shard", () -> EntityType.Builder
                    .<ScatterAnchorShardProjectile>m_20704_(ScatterAnchorShardProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("scatter_anchor_shard"));

    public static final RegistryObject<EntityType<ClusterChainGrenadeProjectile>> CLUSTER_CHAIN_GRENADE =
            ENTITY_TYPES.register("cluster_chain_grenade", () -> EntityType.Builder
                    .<ClusterChainGrenadeProjectile>m_20704_(ClusterChainGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("cluster_chain_grenade"));

    public static final RegistryObject<EntityType<ClusterChainSubGrenadeProjectile>> CLUSTER_CHAIN_SUB_GRENADE =
            ENTITY_TYPES.register("cluster_chain_sub_grenade", () -> EntityType.Builder
                    .<ClusterChainSubGrenadeProjectile>m_20704_(ClusterChainSubGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("cluster_chain_sub_grenade"));

    public static final RegistryObject<EntityType<MirrorGrenadeProjectile>> MIRROR_GRENADE =
            ENTITY_TYPES.register("mirror_grenade", () -> EntityType.Builder
                    .<MirrorGrenadeProjectile>m_20704_(MirrorGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("mirror_grenade"));

    public static final RegistryObject<EntityType<RubberGrenadeProjectile>> RUBBER_GRENADE =
            ENTITY_TYPES.register("rubber_grenade", () -> EntityType.Builder
                    .<RubberGrenadeProjectile>m_20704_(RubberGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("rubber_grenade"));

    public static final RegistryObject<EntityType<QuicksandGrenadeProjectile>> QUICKSAND_GRENADE =
            ENTITY_TYPES.register("quicksand_grenade", () -> EntityType.Builder
                    .<QuicksandGrenadeProjectile>m_20704_(QuicksandGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("quicksand_grenade"));

    public static final RegistryObject<EntityType<TetherGrenadeProjectile>> TETHER_GRENADE =
            ENTITY_TYPES.register("tether_grenade", () -> EntityType.Builder
                    .<TetherGrenadeProjectile>m_20704_(TetherGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("tether_grenade"));

    public static final RegistryObject<EntityType<BlackoutGrenadeProjectile>> BLACKOUT_GRENADE =
            ENTITY_TYPES.register("blackout_grenade", () -> EntityType.Builder
                    .<BlackoutGrenadeProjectile>m_20704_(BlackoutGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("blackout_grenade"));

    public static final RegistryObject<EntityType<RiptideGrenadeProjectile>> RIPTIDE_GRENADE =
            ENTITY_TYPES.register("riptide_grenade", () -> EntityType.Builder
                    .<RiptideGrenadeProjectile>m_20704_(RiptideGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("riptide_grenade"));

    public static final RegistryObject<EntityType<EchoGrenadeProjectile>> ECHO_GRENADE =
            ENTITY_TYPES.register("echo_grenade", () -> EntityType.Builder
                    .<EchoGrenadeProjectile>m_20704_(EchoGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("echo_grenade"));

    public static final RegistryObject<EntityType<SplitterGrenadeProjectile>> SPLITTER_GRENADE =
            ENTITY_TYPES.register("splitter_grenade", () -> EntityType.Builder
                    .<SplitterGrenadeProjectile>m_20704_(SplitterGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("splitter_grenade"));

    public static final RegistryObject<EntityType<OverchargeGrenadeProjectile>> OVERCHARGE_GRENADE =
            ENTITY_TYPES.register("overcharge_grenade", () -> EntityType.Builder
                    .<OverchargeGrenadeProjectile>m_20704_(OverchargeGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("overcharge_grenade"));

    public static final RegistryObject<EntityType<GravityWellGrenadeProjectile>> GRAVITY_WELL_GRENADE =
            ENTITY_TYPES.register("gravity_well_grenade", () -> EntityType.Builder
                    .<GravityWellGrenadeProjectile>m_20704_(GravityWellGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("gravity_well_grenade"));

    public static final RegistryObject<EntityType<SandhawkGrenadeProjectile>> SANDHAWK_GRENADE =
            ENTITY_TYPES.register("sandhawk_grenade", () -> EntityType.Builder
                    .<SandhawkGrenadeProjectile>m_20704_(SandhawkGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("sandhawk_grenade"));

    public static final RegistryObject<EntityType<SpiralBarrageGrenadeProjectile>> SPIRAL_BARRAGE_GRENADE =
            ENTITY_TYPES.register("spiral_barrage_grenade", () -> EntityType.Builder
                    .<SpiralBarrageGrenadeProjectile>m_20704_(SpiralBarrageGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("spiral_barrage_grenade"));

    public static final RegistryObject<EntityType<SpiralBarrageBoltProjectile>> SPIRAL_BARRAGE_BOLT =
            ENTITY_TYPES.register("spiral_barrage_bolt", () -> EntityType.Builder
                    .<SpiralBarrageBoltProjectile>m_20704_(SpiralBarrageBoltProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("spiral_barrage_bolt"));

    public static final RegistryObject<EntityType<TeslaGrenadeProjectile>> TESLA_GRENADE =
            ENTITY_TYPES.register("tesla_grenade", () -> EntityType.Builder
                    .<TeslaGrenadeProjectile>m_20704_(TeslaGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("tesla_grenade"));

    public static final RegistryObject<EntityType<SeedGrenadeProjectile>> SEED_GRENADE =
            ENTITY_TYPES.register("seed_grenade", () -> EntityType.Builder
                    .<SeedGrenadeProjectile>m_20704_(SeedGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("seed_grenade"));

    public static final RegistryObject<EntityType<PiranhaGrenadeProjectile>> PIRANHA_GRENADE =
            ENTITY_TYPES.register("piranha_grenade", () -> EntityType.Builder
                    .<PiranhaGrenadeProjectile>m_20704_(PiranhaGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("piranha_grenade"));

    public static final RegistryObject<EntityType<PiranhaSubProjectile>> PIRANHA_SUB =
            ENTITY_TYPES.register("piranha_sub", () -> EntityType.Builder
                    .<PiranhaSubProjectile>m_20704_(PiranhaSubProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("piranha_sub"));

    public static final RegistryObject<EntityType<SwarmGrenadeProjectile>> SWARM_GRENADE =
            ENTITY_TYPES.register("swarm_grenade", () -> EntityType.Builder
                    .<SwarmGrenadeProjectile>m_20704_(SwarmGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("swarm_grenade"));

    public static final RegistryObject<EntityType<SwarmBee>> SWARM_BEE =
            ENTITY_TYPES.register("swarm_bee", () -> EntityType.Builder
                    .<SwarmBee>m_20704_(SwarmBee::new, MobCategory.CREATURE)
                    .m_20699_(0.7f, 0.6f).m_20702_(8).m_20717_(3)
                    .m_20712_("swarm_bee"));

    public static final RegistryObject<EntityType<PollinatorGrenadeProjectile>> POLLINATOR_GRENADE =
            ENTITY_TYPES.register("pollinator_grenade", () -> EntityType.Builder
                    .<PollinatorGrenadeProjectile>m_20704_(PollinatorGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("pollinator_grenade"));

    public static final RegistryObject<EntityType<PollinatorBee>> POLLINATOR_BEE =
            ENTITY_TYPES.register("pollinator_bee", () -> EntityType.Builder
                    .<PollinatorBee>m_20704_(PollinatorBee::new, MobCategory.CREATURE)
                    .m_20699_(0.7f, 0.6f).m_20702_(8).m_20717_(3)
                    .m_20712_("pollinator_bee"));

    public static final RegistryObject<EntityType<SunburstGrenadeProjectile>> SUNBURST_GRENADE =
            ENTITY_TYPES.register("sunburst_grenade", () -> EntityType.Builder
                    .<SunburstGrenadeProjectile>m_20704_(SunburstGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("sunburst_grenade"));

    public static final RegistryObject<EntityType<LaserPodGrenadeProjectile>> LASER_POD_GRENADE =
            ENTITY_TYPES.register("laser_pod_grenade", () -> EntityType.Builder
                    .<LaserPodGrenadeProjectile>m_20704_(LaserPodGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("laser_pod_grenade"));

    public static final RegistryObject<EntityType<NeedlePodGrenadeProjectile>> NEEDLE_POD_GRENADE =
            ENTITY_TYPES.register("needle_pod_grenade", () -> EntityType.Builder
                    .<NeedlePodGrenadeProjectile>m_20704_(NeedlePodGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("needle_pod_grenade"));

    public static final RegistryObject<EntityType<NeedlePelletProjectile>> NEEDLE_PELLET =
            ENTITY_TYPES.register("needle_pellet", () -> EntityType.Builder
                    .<NeedlePelletProjectile>m_20704_(NeedlePelletProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("needle_pellet"));

    public static final RegistryObject<EntityType<SeedBarrageGrenadeProjectile>> SEED_BARRAGE_GRENADE =
            ENTITY_TYPES.register("seed_barrage_grenade", () -> EntityType.Builder
                    .<SeedBarrageGrenadeProjectile>m_20704_(SeedBarrageGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("seed_barrage_grenade"));

    public static final RegistryObject<EntityType<HomingSeedProjectile>> HOMING_SEED =
            ENTITY_TYPES.register("homing_seed", () -> EntityType.Builder
                    .<HomingSeedProjectile>m_20704_(HomingSeedProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("homing_seed"));

    public static final RegistryObject<EntityType<CoreGrenadeProjectile>> CORE_GRENADE =
            ENTITY_TYPES.register("core_grenade", () -> EntityType.Builder
                    .<CoreGrenadeProjectile>m_20704_(CoreGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("core_grenade"));

    public static final RegistryObject<EntityType<SentryGrenadeProjectile>> SENTRY_GRENADE =
            ENTITY_TYPES.register("sentry_grenade", () -> EntityType.Builder
                    .<SentryGrenadeProjectile>m_20704_(SentryGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("sentry_grenade"));

    public static final RegistryObject<EntityType<TwinSentryGrenadeProjectile>> TWIN_SENTRY_GRENADE =
            ENTITY_TYPES.register("twin_sentry_grenade", () -> EntityType.Builder
                    .<TwinSentryGrenadeProjectile>m_20704_(TwinSentryGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("twin_sentry_grenade"));

    public static final RegistryObject<EntityType<GatlingSentryGrenadeProjectile>> GATLING_SENTRY_GRENADE =
            ENTITY_TYPES.register("gatling_sentry_grenade", () -> EntityType.Builder
                    .<GatlingSentryGrenadeProjectile>m_20704_(GatlingSentryGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("gatling_sentry_grenade"));

    public static final RegistryObject<EntityType<SentryMob>> SENTRY_MOB =
            ENTITY_TYPES.register("sentry_mob", () -> EntityType.Builder
                    .<SentryMob>m_20704_(SentryMob::new, MobCategory.CREATURE)
                    .m_20699_(0.6f, 1.95f).m_20702_(8).m_20717_(3)
                    .m_20712_("sentry_mob"));

    public static final RegistryObject<EntityType<LightningBloomGrenadeProjectile>> LIGHTNING_BLOOM_GRENADE =
            ENTITY_TYPES.register("lightning_bloom_grenade", () -> EntityType.Builder
                    .<LightningBloomGrenadeProjectile>m_20704_(LightningBloomGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("lightning_bloom_grenade"));

    public static final RegistryObject<EntityType<StormSeedGrenadeProjectile>> STORM_SEED_GRENADE =
            ENTITY_TYPES.register("storm_seed_grenade", () -> EntityType.Builder
                    .<StormSeedGrenadeProjectile>m_20704_(StormSeedGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("storm_seed_grenade"));

    public static final RegistryObject<EntityType<WasteGrenadeProjectile>> WASTE_GRENADE =
            ENTITY_TYPES.register("waste_grenade", () -> EntityType.Builder
                    .<WasteGrenadeProjectile>m_20704_(WasteGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("waste_grenade"));

    public static final RegistryObject<EntityType<BatGrenadeProjectile>> BAT_GRENADE =
            ENTITY_TYPES.register("bat_grenade", () -> EntityType.Builder
                    .<BatGrenadeProjectile>m_20704_(BatGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("bat_grenade"));

    public static final RegistryObject<EntityType<DrunkenGrenadeProjectile>> DRUNKEN_GRENADE =
            ENTITY_TYPES.register("drunken_grenade", () -> EntityType.Builder
                    .<DrunkenGrenadeProjectile>m_20704_(DrunkenGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("drunken_grenade"));

    public static final RegistryObject<EntityType<ZigZagGrenadeProjectile>> ZIGZAG_GRENADE =
            ENTITY_TYPES.register("zigzag_grenade", () -> EntityType.Builder
                    .<ZigZagGrenadeProjectile>m_20704_(ZigZagGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("zigzag_grenade"));

    public static final RegistryObject<EntityType<SerpentGrenadeProjectile>> SERPENT_GRENADE =
            ENTITY_TYPES.register("serpent_grenade", () -> EntityType.Builder
                    .<SerpentGrenadeProjectile>m_20704_(SerpentGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("serpent_grenade"));

    public static final RegistryObject<EntityType<CorkscrewGrenadeProjectile>> CORKSCREW_GRENADE =
            ENTITY_TYPES.register("corkscrew_grenade", () -> EntityType.Builder
                    .<CorkscrewGrenadeProjectile>m_20704_(CorkscrewGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("corkscrew_grenade"));

    public static final RegistryObject<EntityType<SpiralGrenadeProjectile>> SPIRAL_GRENADE =
            ENTITY_TYPES.register("spiral_grenade", () -> EntityType.Builder
                    .<SpiralGrenadeProjectile>m_20704_(SpiralGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("spiral_grenade"));

    public static final RegistryObject<EntityType<YoYoGrenadeProjectile>> YOYO_GRENADE =
            ENTITY_TYPES.register("yoyo_grenade", () -> EntityType.Builder
                    .<YoYoGrenadeProjectile>m_20704_(YoYoGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("yoyo_grenade"));

    public static final RegistryObject<EntityType<PendulumGrenadeProjectile>> PENDULUM_GRENADE =
            ENTITY_TYPES.register("pendulum_grenade", () -> EntityType.Builder
                    .<PendulumGrenadeProjectile>m_20704_(PendulumGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("pendulum_grenade"));

    public static final RegistryObject<EntityType<WhiplashGrenadeProjectile>> WHIPLASH_GRENADE =
            ENTITY_TYPES.register("whiplash_grenade", () -> EntityType.Builder
                    .<WhiplashGrenadeProjectile>m_20704_(WhiplashGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("whiplash_grenade"));

    public static final RegistryObject<EntityType<WindUpGrenadeProjectile>> WIND_UP_GRENADE =
            ENTITY_TYPES.register("wind_up_grenade", () -> EntityType.Builder
                    .<WindUpGrenadeProjectile>m_20704_(WindUpGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("wind_up_grenade"));

    public static final RegistryObject<EntityType<ClockworkGrenadeProjectile>> CLOCKWORK_GRENADE =
            ENTITY_TYPES.register("clockwork_grenade", () -> EntityType.Builder
                    .<ClockworkGrenadeProjectile>m_20704_(ClockworkGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("clockwork_grenade"));

    public static final RegistryObject<EntityType<TimeGrenadeProjectile>> TIME_GRENADE =
            ENTITY_TYPES.register("time_grenade", () -> EntityType.Builder
                    .<TimeGrenadeProjectile>m_20704_(TimeGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("time_grenade"));

    public static final RegistryObject<EntityType<RailgunGrenadeProjectile>> RAILGUN_GRENADE =
            ENTITY_TYPES.register("railgun_grenade", () -> EntityType.Builder
                    .<RailgunGrenadeProjectile>m_20704_(RailgunGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("railgun_grenade"));

    public static final RegistryObject<EntityType<RouletteGrenadeProjectile>> ROULETTE_GRENADE =
            ENTITY_TYPES.register("roulette_grenade", () -> EntityType.Builder
                    .<RouletteGrenadeProjectile>m_20704_(RouletteGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("roulette_grenade"));

    public static final RegistryObject<EntityType<HopperGrenadeProjectile>> HOPPER_GRENADE =
            ENTITY_TYPES.register("hopper_grenade", () -> EntityType.Builder
                    .<HopperGrenadeProjectile>m_20704_(HopperGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("hopper_grenade"));

    public static final RegistryObject<EntityType<OrbitGrenadeProjectile>> ORBIT_GRENADE =
            ENTITY_TYPES.register("orbit_grenade", () -> EntityType.Builder
                    .<OrbitGrenadeProjectile>m_20704_(OrbitGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("orbit_grenade"));

    public static final RegistryObject<EntityType<SlingshotGrenadeProjectile>> SLINGSHOT_GRENADE =
            ENTITY_TYPES.register("slingshot_grenade", () -> EntityType.Builder
                    .<SlingshotGrenadeProjectile>m_20704_(SlingshotGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("slingshot_grenade"));

    public static final RegistryObject<EntityType<DiceRollGrenadeProjectile>> DICE_ROLL_GRENADE =
            ENTITY_TYPES.register("dice_roll_grenade", () -> EntityType.Builder
                    .<DiceRollGrenadeProjectile>m_20704_(DiceRollGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("dice_roll_grenade"));

    public static final RegistryObject<EntityType<KaleidoscopeGrenadeProjectile>> KALEIDOSCOPE_GRENADE =
            ENTITY_TYPES.register("kaleidoscope_grenade", () -> EntityType.Builder
                    .<KaleidoscopeGrenadeProjectile>m_20704_(KaleidoscopeGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("kaleidoscope_grenade"));

    public static final RegistryObject<EntityType<ConstellationGrenadeProjectile>> CONSTELLATION_GRENADE =
            ENTITY_TYPES.register("constellation_grenade", () -> EntityType.Builder
                    .<ConstellationGrenadeProjectile>m_20704_(ConstellationGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("constellation_grenade"));

    public static final RegistryObject<EntityType<BlackHoleOrbitGrenadeProjectile>> BLACK_HOLE_ORBIT_GRENADE =
            ENTITY_TYPES.register("black_hole_orbit_grenade", () -> EntityType.Builder
                    .<BlackHoleOrbitGrenadeProjectile>m_20704_(BlackHoleOrbitGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("black_hole_orbit_grenade"));

    public static final RegistryObject<EntityType<BlackHoleOrbitPelletProjectile>> BLACK_HOLE_ORBIT_PELLET =
            ENTITY_TYPES.register("black_hole_orbit_pellet", () -> EntityType.Builder
                    .<BlackHoleOrbitPelletProjectile>m_20704_(BlackHoleOrbitPelletProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("black_hole_orbit_pellet"));

    public static final RegistryObject<EntityType<ThreadGrenadeProjectile>> THREAD_GRENADE =
            ENTITY_TYPES.register("thread_grenade", () -> EntityType.Builder
                    .<ThreadGrenadeProjectile>m_20704_(ThreadGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("thread_grenade"));

    public static final RegistryObject<EntityType<NeedleWeaverStrandProjectile>> NEEDLE_WEAVER_STRAND =
            ENTITY_TYPES.register("needle_weaver_strand", () -> EntityType.Builder
                    .<NeedleWeaverStrandProjectile>m_20704_(NeedleWeaverStrandProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("needle_weaver_strand"));

    public static final RegistryObject<EntityType<DnaGrenadeProjectile>> DNA_GRENADE =
            ENTITY_TYPES.register("dna_grenade", () -> EntityType.Builder
                    .<DnaGrenadeProjectile>m_20704_(DnaGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("dna_grenade"));

    public static final RegistryObject<EntityType<DnaOrbiterProjectile>> DNA_ORBITER =
            ENTITY_TYPES.register("dna_orbiter", () -> EntityType.Builder
                    .<DnaOrbiterProjectile>m_20704_(DnaOrbiterProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("dna_orbiter"));

    public static final RegistryObject<EntityType<HelixStormGrenadeProjectile>> HELIX_STORM_GRENADE =
            ENTITY_TYPES.register("helix_storm_grenade", () -> EntityType.Builder
                    .<HelixStormGrenadeProjectile>m_20704_(HelixStormGrenadeProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("helix_storm_grenade"));

    public static final RegistryObject<EntityType<HelixStrandProjectile>> HELIX_STRAND =
            ENTITY_TYPES.register("helix_strand", () -> EntityType.Builder
                    .<HelixStrandProjectile>m_20704_(HelixStrandProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("helix_strand"));

    public static final RegistryObject<EntityType<CraftedImpactProjectile>> CRAFTED_IMPACT =
            ENTITY_TYPES.register("crafted_impact", () -> EntityType.Builder
                    .<CraftedImpactProjectile>m_20704_(CraftedImpactProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_impact"));

    public static final RegistryObject<EntityType<CraftedSplitProjectile>> CRAFTED_SPLIT =
            ENTITY_TYPES.register("crafted_split", () -> EntityType.Builder
                    .<CraftedSplitProjectile>m_20704_(CraftedSplitProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_split"));

    public static final RegistryObject<EntityType<CraftedSplitSubProjectile>> CRAFTED_SPLIT_SUB =
            ENTITY_TYPES.register("crafted_split_sub", () -> EntityType.Builder
                    .<CraftedSplitSubProjectile>m_20704_(CraftedSplitSubProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_split_sub"));

    public static final RegistryObject<EntityType<CraftedHomingProjectile>> CRAFTED_HOMING =
            ENTITY_TYPES.register("crafted_homing", () -> EntityType.Builder
                    .<CraftedHomingProjectile>m_20704_(CraftedHomingProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_homing"));

    public static final RegistryObject<EntityType<CraftedChainPulseProjectile>> CRAFTED_CHAIN_PULSE =
            ENTITY_TYPES.register("crafted_chain_pulse", () -> EntityType.Builder
                    .<CraftedChainPulseProjectile>m_20704_(CraftedChainPulseProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_chain_pulse"));

    public static final RegistryObject<EntityType<CraftedStickyProjectile>> CRAFTED_STICKY =
            ENTITY_TYPES.register("crafted_sticky", () -> EntityType.Builder
                    .<CraftedStickyProjectile>m_20704_(CraftedStickyProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_sticky"));

    public static final RegistryObject<EntityType<CraftedBouncingProjectile>> CRAFTED_BOUNCING =
            ENTITY_TYPES.register("crafted_bouncing", () -> EntityType.Builder
                    .<CraftedBouncingProjectile>m_20704_(CraftedBouncingProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_bouncing"));

    public static final RegistryObject<EntityType<CraftedCloudProjectile>> CRAFTED_CLOUD =
            ENTITY_TYPES.register("crafted_cloud", () -> EntityType.Builder
                    .<CraftedCloudProjectile>m_20704_(CraftedCloudProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_cloud"));

    public static final RegistryObject<EntityType<CraftedBoltProjectile>> CRAFTED_BOLT =
            ENTITY_TYPES.register("crafted_bolt", () -> EntityType.Builder
                    .<CraftedBoltProjectile>m_20704_(CraftedBoltProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_bolt"));

    public static final RegistryObject<EntityType<CraftedBarrageProjectile>> CRAFTED_BARRAGE =
            ENTITY_TYPES.register("crafted_barrage", () -> EntityType.Builder
                    .<CraftedBarrageProjectile>m_20704_(CraftedBarrageProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_barrage"));

    public static final RegistryObject<EntityType<CraftedTrapProjectile>> CRAFTED_TRAP =
            ENTITY_TYPES.register("crafted_trap", () -> EntityType.Builder
                    .<CraftedTrapProjectile>m_20704_(CraftedTrapProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_trap"));

    public static final RegistryObject<EntityType<CraftedChainProjectile>> CRAFTED_CHAIN =
            ENTITY_TYPES.register("crafted_chain", () -> EntityType.Builder
                    .<CraftedChainProjectile>m_20704_(CraftedChainProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_chain"));

    public static final RegistryObject<EntityType<CraftedBoomerangProjectile>> CRAFTED_BOOMERANG =
            ENTITY_TYPES.register("crafted_boomerang", () -> EntityType.Builder
                    .<CraftedBoomerangProjectile>m_20704_(CraftedBoomerangProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_boomerang"));

    public static final RegistryObject<EntityType<CraftedTrajectoryProjectile>> CRAFTED_TRAJECTORY =
            ENTITY_TYPES.register("crafted_trajectory", () -> EntityType.Builder
                    .<CraftedTrajectoryProjectile>m_20704_(CraftedTrajectoryProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_trajectory"));

    public static final RegistryObject<EntityType<CraftedVortexProjectile>> CRAFTED_VORTEX =
            ENTITY_TYPES.register("crafted_vortex", () -> EntityType.Builder
                    .<CraftedVortexProjectile>m_20704_(CraftedVortexProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_vortex"));

    public static final RegistryObject<EntityType<CraftedShockwaveProjectile>> CRAFTED_SHOCKWAVE =
            ENTITY_TYPES.register("crafted_shockwave", () -> EntityType.Builder
                    .<CraftedShockwaveProjectile>m_20704_(CraftedShockwaveProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_shockwave"));

    public static final RegistryObject<EntityType<CraftedTurretProjectile>> CRAFTED_TURRET =
            ENTITY_TYPES.register("crafted_turret", () -> EntityType.Builder
                    .<CraftedTurretProjectile>m_20704_(CraftedTurretProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_turret"));

    public static final RegistryObject<EntityType<CraftedZoneProjectile>> CRAFTED_ZONE =
            ENTITY_TYPES.register("crafted_zone", () -> EntityType.Builder
                    .<CraftedZoneProjectile>m_20704_(CraftedZoneProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_zone"));

    public static final RegistryObject<EntityType<CraftedLaserPodProjectile>> CRAFTED_LASER_POD =
            ENTITY_TYPES.register("crafted_laser_pod", () -> EntityType.Builder
                    .<CraftedLaserPodProjectile>m_20704_(CraftedLaserPodProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_laser_pod"));

    public static final RegistryObject<EntityType<CraftedSnareProjectile>> CRAFTED_SNARE =
            ENTITY_TYPES.register("crafted_snare", () -> EntityType.Builder
                    .<CraftedSnareProjectile>m_20704_(CraftedSnareProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_snare"));

    public static final RegistryObject<EntityType<CraftedRouletteProjectile>> CRAFTED_ROULETTE =
            ENTITY_TYPES.register("crafted_roulette", () -> EntityType.Builder
                    .<CraftedRouletteProjectile>m_20704_(CraftedRouletteProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_roulette"));

    public static final RegistryObject<EntityType<CraftedOrbitProjectile>> CRAFTED_ORBIT =
            ENTITY_TYPES.register("crafted_orbit", () -> EntityType.Builder
                    .<CraftedOrbitProjectile>m_20704_(CraftedOrbitProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_orbit"));

    public static final RegistryObject<EntityType<CraftedAuraProjectile>> CRAFTED_AURA =
            ENTITY_TYPES.register("crafted_aura", () -> EntityType.Builder
                    .<CraftedAuraProjectile>m_20704_(CraftedAuraProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_aura"));

    public static final RegistryObject<EntityType<CraftedStrikeCarrierProjectile>> CRAFTED_STRIKE_CARRIER =
            ENTITY_TYPES.register("crafted_strike_carrier", () -> EntityType.Builder
                    .<CraftedStrikeCarrierProjectile>m_20704_(CraftedStrikeCarrierProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_strike_carrier"));

    public static final RegistryObject<EntityType<CraftedSparkProjectile>> CRAFTED_SPARK =
            ENTITY_TYPES.register("crafted_spark", () -> EntityType.Builder
                    .<CraftedSparkProjectile>m_20704_(CraftedSparkProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_spark"));

    public static final RegistryObject<EntityType<CraftedMagmaOrbProjectile>> CRAFTED_MAGMA_ORB =
            ENTITY_TYPES.register("crafted_magma_orb", () -> EntityType.Builder
                    .<CraftedMagmaOrbProjectile>m_20704_(CraftedMagmaOrbProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_magma_orb"));

    public static final RegistryObject<EntityType<CraftedHelixProjectile>> CRAFTED_HELIX =
            ENTITY_TYPES.register("crafted_helix", () -> EntityType.Builder
                    .<CraftedHelixProjectile>m_20704_(CraftedHelixProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_helix"));

    public static final RegistryObject<EntityType<CraftedTsunamiProjectile>> CRAFTED_TSUNAMI =
            ENTITY_TYPES.register("crafted_tsunami", () -> EntityType.Builder
                    .<CraftedTsunamiProjectile>m_20704_(CraftedTsunamiProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_tsunami"));

    public static final RegistryObject<EntityType<CraftedSlotReelProjectile>> CRAFTED_SLOT_REEL =
            ENTITY_TYPES.register("crafted_slot_reel", () -> EntityType.Builder
                    .<CraftedSlotReelProjectile>m_20704_(CraftedSlotReelProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_slot_reel"));

    public static final RegistryObject<EntityType<CraftedStarfallProjectile>> CRAFTED_STARFALL =
            ENTITY_TYPES.register("crafted_starfall", () -> EntityType.Builder
                    .<CraftedStarfallProjectile>m_20704_(CraftedStarfallProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_starfall"));

    public static final RegistryObject<EntityType<CraftedStarBolt>> CRAFTED_STAR_BOLT =
            ENTITY_TYPES.register("crafted_star_bolt", () -> EntityType.Builder
                    .<CraftedStarBolt>m_20704_(CraftedStarBolt::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_star_bolt"));

    public static final RegistryObject<EntityType<CraftedFracturePointProjectile>> CRAFTED_FRACTURE_POINT =
            ENTITY_TYPES.register("crafted_fracture_point", () -> EntityType.Builder
                    .<CraftedFracturePointProjectile>m_20704_(CraftedFracturePointProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_fracture_point"));

    public static final RegistryObject<EntityType<CraftedComplexRootProjectile>> CRAFTED_COMPLEX_ROOT =
            ENTITY_TYPES.register("crafted_complex_root", () -> EntityType.Builder
                    .<CraftedComplexRootProjectile>m_20704_(CraftedComplexRootProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_complex_root"));

    public static final RegistryObject<EntityType<CraftedRootExtraBullet>> CRAFTED_ROOT_EXTRA_BULLET =
            ENTITY_TYPES.register("crafted_root_extra_bullet", () -> EntityType.Builder
                    .<CraftedRootExtraBullet>m_20704_(CraftedRootExtraBullet::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_root_extra_bullet"));

    public static final RegistryObject<EntityType<CraftedTetherNode>> CRAFTED_TETHER_NODE =
            ENTITY_TYPES.register("crafted_tether_node", () -> EntityType.Builder
                    .<CraftedTetherNode>m_20704_(CraftedTetherNode::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_tether_node"));

    public static final RegistryObject<EntityType<CraftedIceSpearProjectile>> CRAFTED_ICE_SPEAR =
            ENTITY_TYPES.register("crafted_ice_spear", () -> EntityType.Builder
                    .<CraftedIceSpearProjectile>m_20704_(CraftedIceSpearProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_ice_spear"));

    public static final RegistryObject<EntityType<CraftedWinterOrbProjectile>> CRAFTED_WINTER_ORB =
            ENTITY_TYPES.register("crafted_winter_orb", () -> EntityType.Builder
                    .<CraftedWinterOrbProjectile>m_20704_(CraftedWinterOrbProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_winter_orb"));

    public static final RegistryObject<EntityType<CraftedBrandProjectile>> CRAFTED_BRAND =
            ENTITY_TYPES.register("crafted_brand", () -> EntityType.Builder
                    .<CraftedBrandProjectile>m_20704_(CraftedBrandProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_brand"));

    public static final RegistryObject<EntityType<CraftedWaveBounceProjectile>> CRAFTED_WAVE_BOUNCE =
            ENTITY_TYPES.register("crafted_wave_bounce", () -> EntityType.Builder
                    .<CraftedWaveBounceProjectile>m_20704_(CraftedWaveBounceProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_wave_bounce"));

    public static final RegistryObject<EntityType<CraftedTidalWaveProjectile>> CRAFTED_TIDAL_WAVE =
            ENTITY_TYPES.register("crafted_tidal_wave", () -> EntityType.Builder
                    .<CraftedTidalWaveProjectile>m_20704_(CraftedTidalWaveProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_tidal_wave"));

    public static final RegistryObject<EntityType<CraftedGravityAnchor>> CRAFTED_GRAVITY_ANCHOR =
            ENTITY_TYPES.register("crafted_gravity_anchor", () -> EntityType.Builder
                    .<CraftedGravityAnchor>m_20704_(CraftedGravityAnchor::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_gravity_anchor"));

    public static final RegistryObject<EntityType<CraftedForkingProjectile>> CRAFTED_FORKING =
            ENTITY_TYPES.register("crafted_forking", () -> EntityType.Builder
                    .<CraftedForkingProjectile>m_20704_(CraftedForkingProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_forking"));

    public static final RegistryObject<EntityType<CraftedHiveProjectile>> CRAFTED_HIVE =
            ENTITY_TYPES.register("crafted_hive", () -> EntityType.Builder
                    .<CraftedHiveProjectile>m_20704_(CraftedHiveProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_hive"));

    public static final RegistryObject<EntityType<CraftedFanBurstProjectile>> CRAFTED_FAN_BURST =
            ENTITY_TYPES.register("crafted_fan_burst", () -> EntityType.Builder
                    .<CraftedFanBurstProjectile>m_20704_(CraftedFanBurstProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_fan_burst"));

    public static final RegistryObject<EntityType<CraftedPelletProjectile>> CRAFTED_PELLET =
            ENTITY_TYPES.register("crafted_pellet", () -> EntityType.Builder
                    .<CraftedPelletProjectile>m_20704_(CraftedPelletProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_pellet"));

    public static final RegistryObject<EntityType<CraftedArcPelletProjectile>> CRAFTED_ARC_PELLET =
            ENTITY_TYPES.register("crafted_arc_pellet", () -> EntityType.Builder
                    .<CraftedArcPelletProjectile>m_20704_(CraftedArcPelletProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_arc_pellet"));

    public static final RegistryObject<EntityType<CraftedTimedBurstProjectile>> CRAFTED_TIMED_BURST =
            ENTITY_TYPES.register("crafted_timed_burst", () -> EntityType.Builder
                    .<CraftedTimedBurstProjectile>m_20704_(CraftedTimedBurstProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_timed_burst"));

    public static final RegistryObject<EntityType<CraftedArcDiveProjectile>> CRAFTED_ARC_DIVE =
            ENTITY_TYPES.register("crafted_arc_dive", () -> EntityType.Builder
                    .<CraftedArcDiveProjectile>m_20704_(CraftedArcDiveProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_arc_dive"));

    public static final RegistryObject<EntityType<CraftedEnergyOrbProjectile>> CRAFTED_ENERGY_ORB =
            ENTITY_TYPES.register("crafted_energy_orb", () -> EntityType.Builder
                    .<CraftedEnergyOrbProjectile>m_20704_(CraftedEnergyOrbProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_energy_orb"));

    public static final RegistryObject<EntityType<CraftedCircleBouncePellet>> CRAFTED_CIRCLE_BOUNCE =
            ENTITY_TYPES.register("crafted_circle_bounce", () -> EntityType.Builder
                    .<CraftedCircleBouncePellet>m_20704_(CraftedCircleBouncePellet::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_circle_bounce"));

    public static final RegistryObject<EntityType<CraftedModelProjectile>> CRAFTED_MODEL =
            ENTITY_TYPES.register("crafted_model", () -> EntityType.Builder
                    .<CraftedModelProjectile>m_20704_(CraftedModelProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_model"));

    public static final RegistryObject<EntityType<CraftedBouncingModelProjectile>> CRAFTED_BOUNCING_MODEL =
            ENTITY_TYPES.register("crafted_bouncing_model", () -> EntityType.Builder
                    .<CraftedBouncingModelProjectile>m_20704_(CraftedBouncingModelProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f).m_20702_(4).m_20717_(10)
                    .m_20712_("crafted_bouncing_model"));
}
