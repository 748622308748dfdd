/*
 * Keeps an ordered registry of Spell Maker templates and works out, at cast time, which crafted
 * parameter values apply to a caster's spell. The registry map fills itself on first use through
 * register(), so get, all and first can be called in any order without setup. findCastingParams
 * tries, in turn, a thread-local override set by withCastingParams, the scroll or class core in
 * each hand, class cores in Curios slots, and CraftedSpellStore, and returns the first hit. The
 * two private helpers read an item's ISpellContainer slots to tie that item to one exact spell id,
 * and stillReferencedByPlayer reuses the scroll helper across the whole inventory and Curios.
 */
package com.example.myspellsaddon.spellmaker;

import com.example.myspellsaddon.item.ClassCoreItem;
import com.example.myspellsaddon.spellmaker.templates.AnvilDropSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.ArcDiveSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.AuraSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.BackstabConeSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.BarrageSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.BarrierSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.BeaconSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.BeamSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.BlinkSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.BloodSacramentSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.BoomerangSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.BouncingSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.BrandSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.CatONineTailsSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.ChainLaserSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.ChainPulseSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.ChainSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.ChainSwapSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.CharmSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.CircleBounceSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.CloudSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.CollapsingStarSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.ComplexRootSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.ConeBlastSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.CosmicNeuronSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.CrossBladeSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.CrucifixPinSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.CurseMarkSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.DashSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.DebrisStormSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.DebtMarkSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.DecoySpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.DetonateSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.DiamondLanceSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.DimensionalJellyfishSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.DimensionalMandalaSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.DimensionalSpiderSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.DimensionalTangleSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.DimensionalTreeSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.DimensionalWillowSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.DodecahedronPrisonSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.EffigySwapSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.EnergyBladeSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.FanBurstSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.FanVolleySpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.ForkingSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.FourDKaleidoscopeSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.FractalBloomSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.FractalCollapseSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.FractalLightningTreeSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.FractureCubeSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.FracturePointSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.FragmentationCubeSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.GenesisCollapseSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.GeodesicWardSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.GrappleSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.GravityWellAnchorSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.GridSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.HarpoonSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.HealSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.HeartSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.HelixCageSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.HelixSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.HiveSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.HomingSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.HookSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.HybridSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.HyperbranchSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.HypercubeSlashSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.HyperplanePulseSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.IceSpearSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.IcosahedronBarrageSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.ImpactSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.ImpossibleKnotSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.ImpossibleSpiralSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.InheritanceFractalSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.InverseBloomSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.ItemGrantSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.JudgmentSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.KnockupSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.LaserSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.LeapSlamSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.LightningSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.MagmaOrbSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.MeteorSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.MeteorStormSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.MirrorImageSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.MobiusBloomSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.MorphSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.MyceliumSpreadSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.NovaWardSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.OctahedronSpikeSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.OmniStepSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.OrbitSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.PelletArcSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.PhaseSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.PolymorphSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.PrismPyramidSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.PulseRingsSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.PuppeteerSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.PyramidWardSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.RadialNovaSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.RealityBloomSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.RealityRootsSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.RealitySpiralSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.RecursiveDetonationSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.ReflectSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.RicochetLaserSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.RootLatticeSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.RotatingConeSweepSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.RouletteSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.ScatterTethersSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.SelfLaunchSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.ShatterFractalSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.ShockwaveRingSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.ShockwaveSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.SiphonSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.SlotReelSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.SmileySpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.SnareSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.SparkSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.SpikePillarsSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.SpikeVolleyCubeSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.SpinningRingCageSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.SplitSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.SquallSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.StarPrismSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.StarburstChainSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.StarfallBloomSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.StaticSwarmSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.StepPatternSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.StickySpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.SummonSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.SummonerSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.SwarmSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.TesseractSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.TidalWaveSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.TimedBurstSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.TorusRingSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.TotemSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.TrajectorySpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.TrapSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.TrisectGyroscopeSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.TsunamiSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.TurretSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.TwisterSwarmSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.VoidCoralSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.VolleySpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.VortexShardRingSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.VortexSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.WallSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.WaveBounceSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.WeaponBuffSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.WhirlpoolUndertowSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.WillOWispClusterSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.WinterOrbSpellTemplate;
import com.example.myspellsaddon.spellmaker.templates.WorldrootSpellTemplate;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Registry of every Spell Maker template, keyed by template id in
 * registration order: {@link LightningSpellTemplate},
 * {@link BeaconSpellTemplate}, {@link ImpactSpellTemplate},
 * {@link SplitSpellTemplate}, {@link HomingSpellTemplate}, {@link ChainPulseSpellTemplate},
 * {@link SummonSpellTemplate}, {@link SummonerSpellTemplate}, {@link StickySpellTemplate},
 * {@link BouncingSpellTemplate}, {@link CloudSpellTemplate}, {@link BarrageSpellTemplate},
 * {@link TrapSpellTemplate}, {@link ChainSpellTemplate} and many more.
 *
 * <p>Add a new template by creating the class and adding one
 * {@code register(...)} line below.
 */
public final class SpellMakerTemplates {

    public static final int TEMPLATE_POOL_SIZE = 50;

    /**
     * Template id to template, kept in insertion order so that all() lists templates and first()
     * picks one in the same order as the register(...) lines below. Filled once by register() and
     * only read after that.
     */
    private static final Map<String, SpellMakerTemplate> TEMPLATES = new LinkedHashMap<>();
    /**
     * Result of the first scroll lookup; stays null until scrollItem() finds the item, so a lookup
     * that yields null is simply tried again on the next call.
     */
    private static Item scrollItemCache;

    private SpellMakerTemplates() {
    }

    /**
     * Fills the registry; get, all and first call this first, so callers never have to call it
     * themselves, and every call after the first returns at once.
     */
    public static void register() {
        // A non-empty map means registration already ran, which makes repeated calls cheap no-ops
        // instead of building a second set of template instances.
        if (!TEMPLATES.isEmpty()) return;
        // Order matters: this first entry is what first() returns, and all() lists the rest in the
        // order of these lines.
        register(new LightningSpellTemplate());
        register(new BeaconSpellTemplate());
        register(new ImpactSpellTemplate());
        register(new SplitSpellTemplate());
        register(new HomingSpellTemplate());
        register(new ChainPulseSpellTemplate());
        register(new SummonSpellTemplate());
        register(new SummonerSpellTemplate());
        register(new StickySpellTemplate());
        register(new BouncingSpellTemplate());
        register(new CloudSpellTemplate());
        register(new BarrageSpellTemplate());
        register(new TrapSpellTemplate());
        register(new ChainSpellTemplate());
        register(new BeamSpellTemplate());
        register(new BoomerangSpellTemplate());
        register(new TrajectorySpellTemplate());
        register(new VortexSpellTemplate());
        register(new ShockwaveSpellTemplate());
        register(new TurretSpellTemplate());
        register(new BlinkSpellTemplate());
        register(new HealSpellTemplate());
        register(new SquallSpellTemplate());
        register(new LaserSpellTemplate());
        register(new ChainLaserSpellTemplate());
        register(new SnareSpellTemplate());
        register(new WallSpellTemplate());
        register(new RouletteSpellTemplate());
        register(new TsunamiSpellTemplate());
        register(new NovaWardSpellTemplate());
        register(new SlotReelSpellTemplate());
        register(new StarfallBloomSpellTemplate());
        register(new FracturePointSpellTemplate());
        register(new PrismPyramidSpellTemplate());
        register(new GeodesicWardSpellTemplate());
        register(new FractureCubeSpellTemplate());
        register(new SpinningRingCageSpellTemplate());
        register(new AnvilDropSpellTemplate());
        register(new SpikePillarsSpellTemplate());
        register(new DebrisStormSpellTemplate());
        register(new CrucifixPinSpellTemplate());
        register(new TwisterSwarmSpellTemplate());
        register(new WillOWispClusterSpellTemplate());
        register(new StaticSwarmSpellTemplate());
        register(new ComplexRootSpellTemplate());
        register(new WhirlpoolUndertowSpellTemplate());
        register(new ScatterTethersSpellTemplate());
        register(new RicochetLaserSpellTemplate());
        register(new CatONineTailsSpellTemplate());
        register(new PuppeteerSpellTemplate());
        register(new EffigySwapSpellTemplate());
        register(new DebtMarkSpellTemplate());
        register(new GravityWellAnchorSpellTemplate());
        register(new ItemGrantSpellTemplate());
        register(new StarburstChainSpellTemplate());
        register(new TesseractSpellTemplate());
        register(new OctahedronSpikeSpellTemplate());
        register(new TorusRingSpellTemplate());
        register(new PyramidWardSpellTemplate());
        register(new StarPrismSpellTemplate());
        register(new HelixCageSpellTemplate());
        register(new VortexShardRingSpellTemplate());
        register(new SpikeVolleyCubeSpellTemplate());
        register(new FragmentationCubeSpellTemplate());
        register(new DiamondLanceSpellTemplate());
        register(new CollapsingStarSpellTemplate());
        register(new IcosahedronBarrageSpellTemplate());
        register(new CrossBladeSpellTemplate());
        register(new TrisectGyroscopeSpellTemplate());
        register(new DodecahedronPrisonSpellTemplate());
        register(new OrbitSpellTemplate());
        register(new AuraSpellTemplate());
        register(new SwarmSpellTemplate());
        register(new DecoySpellTemplate());
        register(new MorphSpellTemplate());
        register(new WeaponBuffSpellTemplate());
        register(new ChainSwapSpellTemplate());
        register(new DashSpellTemplate());
        register(new TotemSpellTemplate());
        register(new MeteorSpellTemplate());
        register(new CharmSpellTemplate());
        register(new SiphonSpellTemplate());
        register(new MirrorImageSpellTemplate());
        register(new ReflectSpellTemplate());
        register(new PhaseSpellTemplate());
        register(new HookSpellTemplate());
        register(new GrappleSpellTemplate());
        register(new SelfLaunchSpellTemplate());
        register(new OmniStepSpellTemplate());
        register(new StepPatternSpellTemplate());
        register(new HarpoonSpellTemplate());
        register(new BarrierSpellTemplate());
        register(new CurseMarkSpellTemplate());
        register(new PolymorphSpellTemplate());
        register(new KnockupSpellTemplate());
        register(new DetonateSpellTemplate());
        register(new JudgmentSpellTemplate());
        register(new MeteorStormSpellTemplate());
        register(new SparkSpellTemplate());
        register(new MagmaOrbSpellTemplate());
        register(new HelixSpellTemplate());
        register(new IceSpearSpellTemplate());
        register(new VolleySpellTemplate());
        register(new WinterOrbSpellTemplate());
        register(new LeapSlamSpellTemplate());
        register(new BrandSpellTemplate());
        register(new BloodSacramentSpellTemplate());
        register(new WaveBounceSpellTemplate());
        register(new TidalWaveSpellTemplate());
        register(new ForkingSpellTemplate());
        register(new HiveSpellTemplate());
        register(new SmileySpellTemplate());
        register(new FanBurstSpellTemplate());
        register(new PelletArcSpellTemplate());
        register(new TimedBurstSpellTemplate());
        register(new GridSpellTemplate());
        register(new ArcDiveSpellTemplate());
        register(new EnergyBladeSpellTemplate());
        register(new CircleBounceSpellTemplate());
        register(new HeartSpellTemplate());
        register(new RadialNovaSpellTemplate());
        register(new ShockwaveRingSpellTemplate());
        register(new ConeBlastSpellTemplate());
        register(new FanVolleySpellTemplate());
        register(new RotatingConeSweepSpellTemplate());
        register(new PulseRingsSpellTemplate());
        register(new BackstabConeSpellTemplate());
        register(new FractalBloomSpellTemplate());
        register(new FractalCollapseSpellTemplate());
        register(new RecursiveDetonationSpellTemplate());
        register(new MyceliumSpreadSpellTemplate());
        register(new ShatterFractalSpellTemplate());
        register(new RootLatticeSpellTemplate());
        register(new InverseBloomSpellTemplate());
        register(new InheritanceFractalSpellTemplate());
        register(new HypercubeSlashSpellTemplate());
        register(new HyperplanePulseSpellTemplate());
        register(new FourDKaleidoscopeSpellTemplate());
        register(new DimensionalMandalaSpellTemplate());
        register(new ImpossibleSpiralSpellTemplate());
        register(new DimensionalTangleSpellTemplate());
        register(new MobiusBloomSpellTemplate());
        register(new ImpossibleKnotSpellTemplate());
        register(new DimensionalJellyfishSpellTemplate());
        register(new DimensionalSpiderSpellTemplate());
        register(new RealitySpiralSpellTemplate());
        register(new DimensionalTreeSpellTemplate());
        register(new RealityRootsSpellTemplate());
        register(new CosmicNeuronSpellTemplate());
        register(new FractalLightningTreeSpellTemplate());
        register(new VoidCoralSpellTemplate());
        register(new HyperbranchSpellTemplate());
        register(new DimensionalWillowSpellTemplate());
        register(new RealityBloomSpellTemplate());
        register(new WorldrootSpellTemplate());
        register(new GenesisCollapseSpellTemplate());
        // Each line builds one instance that lives for the rest of the session; a template whose
        // id() repeats an earlier one replaces that entry's value but keeps the earlier position,
        // because LinkedHashMap keeps the first insertion order for a key.
        register(new HybridSpellTemplate());
    }

    private static void register(SpellMakerTemplate template) {
        // Keyed by the template's own id(), which is the same string that the scroll path compares
        // against CraftedSpellData.readTemplateId and that the class core path looks up through
        // get().
        TEMPLATES.put(template.id(), template);
    }

    /**
     * Looks a template up by id; an unknown id, or a null id (HashMap-based maps accept a null
     * key), gives Optional.empty() rather than an exception.
     */
    public static Optional<SpellMakerTemplate> get(String id) {
        register();
        return Optional.ofNullable(TEMPLATES.get(id));
    }

    public static List<SpellMakerTemplate> all() {
        register();
        // Returns an unmodifiable snapshot in registration order, so callers can neither change
        // the registry through it nor see later changes to it.
        return List.copyOf(TEMPLATES.values());
    }

    /**
     * Returns the template at the first position of the map, which is the first one registered,
     * Lightning, unless a later template shares its id and replaced that value in place.
     */
    public static SpellMakerTemplate first() {
        register();
        // Cannot run out of elements because register() always adds entries before this line; on
        // an empty map iterator().next() would throw NoSuchElementException.
        return TEMPLATES.values().iterator().next();
    }

    /**
     * The Iron's Spells 'n Spellbooks {@code scroll} item, looked up lazily from
     * the item registry and cached. Used to detect casting scrolls in a player's
     * hands.
     */
    public static Item scrollItem() {
        // Only a null cache triggers the registry lookup, so once a non-null item is found every
        // later call is a plain field read.
        if (scrollItemCache == null) {
            // Looked up by the irons_spellbooks:scroll registry name rather than by a direct item
            // reference, so this class reaches the scroll item through the registry only.
            scrollItemCache = ForgeRegistries.ITEMS.getValue(new ResourceLocation("irons_spellbooks", "scroll"));
        }
        return scrollItemCache;
    }

    // ------------------------------------------------------------------
    // Cast-time binding
    // ------------------------------------------------------------------
    //
    // Template behavior reads per-cast parameters through findCastingParams.
    // This thread-local holds explicit params for the duration of a forced
    // cast; otherwise the params are resolved from the player's held scroll,
    // class cores, or the server-side crafted-spell store.

    private static final ThreadLocal<ParamValues> CASTING_OVERRIDE = new ThreadLocal<>();

    /** Run {@code castAction} with {@code values} as the resolved params, so every
     *  {@link #findCastingParams} lookup inside it returns these params. */
    public static void withCastingParams(ParamValues values, Runnable castAction) {
        // Saving the earlier value lets calls nest: with an outer override A and an inner override
        // B, lookups see B inside the inner action, A again once it returns, and no override after
        // the outer action finishes.
        ParamValues previous = CASTING_OVERRIDE.get();
        // From here until the finally block, every findCastingParams call on this thread returns
        // these values, whatever caster, template or spell id it is given.
        CASTING_OVERRIDE.set(values);
        try {
            castAction.run();
        } finally {
            // Removing rather than storing null when there was no earlier value leaves no
            // thread-local entry behind on the thread; the finally block also restores the state
            // when castAction throws.
            if (previous == null) CASTING_OVERRIDE.remove();
            else CASTING_OVERRIDE.set(previous);
        }
    }

    /**
     * Find the crafted parameters to use for {@code caster}'s cast of the
     * {@code exactSpellId} spell.
     *
     * <p>A forced cast in progress wins. Otherwise, if {@code caster} is a
     * player, we check (in order):
     * <ol>
     *   <li>A crafted casting scroll or a class core in either hand.</li>
     *   <li>A class core equipped in any of the player's Curios slots.</li>
     *   <li>The server's crafted-spell store.</li>
     * </ol>
     *
     * <p>For non-player casters the result is empty.
     */
    public static Optional<ParamValues> findCastingParams(LivingEntity caster, SpellMakerTemplate template,
                                                         ResourceLocation exactSpellId) {
        // 0) A forced cast in progress takes precedence over everything.
        ParamValues override = CASTING_OVERRIDE.get();
        // The override is checked before the caster type, so even non-player casters get the
        // forced params during withCastingParams.
        if (override != null) {
            return Optional.of(override);
        }
        // Everything below reads a player's hands, Curios and stored spells, so any other living
        // entity has no source of crafted params.
        if (!(caster instanceof Player player)) {
            return Optional.empty();
        }
        // Looked up once before the hand loop; a null result simply disables the scroll branch
        // while class cores are still checked.
        Item scroll = scrollItem();
        // 1) Hands — the scroll is strictly hand-held.
        for (InteractionHand hand : InteractionHand.values()) {
            // Both hands are checked in enum order, main hand first, so a match in the main hand
            // wins over one in the off hand.
            ItemStack held = player.m_21120_(hand);
            // A scroll only counts when three things hold together: it is the scroll item, its
            // crafted template id equals this template's id, and one of its spell slots holds
            // exactly the requested spell (any spell when exactSpellId is null).
            if (scroll != null && held.m_41720_() == scroll
                    && template.id().equals(CraftedSpellData.readTemplateId(held))
                    && scrollBoundToExactSpell(held, exactSpellId)) {
                // The scroll's params come straight from the stack's crafted data; unlike the
                // class core path, no template defaults are filled in here.
                return Optional.of(CraftedSpellData.readValues(held));
            }
            // A class core ignores the template argument: it is matched only by the spell id, and
            // its params come from whatever template the core recorded for the matching slot.
            if (held.m_41720_() instanceof ClassCoreItem) {
                Optional<ParamValues> p = findCraftedParamsInClassCore(held, exactSpellId);
                // An empty result does not stop the search, so a core that lacks the spell lets
                // the other hand and the later sources be tried.
                if (p.isPresent()) return p;
            }
        }
        // 2) Class cores equipped in Curios slots.
        try {
            // getCuriosInventory returns a lazy optional; resolve() turns it into a java Optional,
            // and a player without a Curios inventory yields null here instead of an exception.
            IItemHandlerModifiable curios =
                    CuriosApi.getCuriosInventory(player)
                            .resolve()
                            .map(ICuriosItemHandler::getEquippedCurios)
                            .orElse(null);
            if (curios != null) {
                // Slots are scanned in index order and the first class core that yields params for
                // the spell wins, so a core in a lower slot shadows one in a higher slot.
                for (int i = 0; i < curios.getSlots(); i++) {
                    ItemStack stack = curios.getStackInSlot(i);
                    if (stack.m_41720_() instanceof ClassCoreItem) {
                        Optional<ParamValues> p = findCraftedParamsInClassCore(stack, exactSpellId);
                        if (p.isPresent()) return p;
                    }
                }
            }
        } catch (Throwable ignored) {
            // Curios lookup failed — fall through to the
            // server-side crafted-spell store below.
        }
        // 3) Server crafted-spell store.
        if (exactSpellId != null && player instanceof ServerPlayer serverPlayer) {
            Optional<ParamValues> stored = CraftedSpellStore.find(
                    serverPlayer, exactSpellId.toString(), template.id());
            if (stored.isPresent()) {
                return stored;
            }
        }
        // Reached when no source matched; callers then have no crafted params for this cast.
        return Optional.empty();
    }

    /**
     * Does {@code stack} hold a spell whose resource is exactly
     * {@code exactSpellId}? This ties a crafted scroll to a specific spell
     * rather than just any scroll with the right template id.
     */
    private static boolean scrollBoundToExactSpell(ItemStack stack, ResourceLocation exactSpellId) {
        // A null spell id matches any stack, which in findCastingParams makes the scroll match on
        // item and template id alone.
        if (exactSpellId == null) return true; // no specific spell requested — any scroll will do
        try {
            // Any stack can be passed in, including scrolls, class cores or other items; whatever
            // ISpellContainer.get returns for it is searched slot by slot up to its maximum spell
            // count.
            ISpellContainer container = ISpellContainer.get(stack);
            int max = container.getMaxSpellCount();
            for (int i = 0; i < max; i++) {
                SpellData data = container.getSpellAtIndex(i);
                // Empty slots are skipped rather than treated as a mismatch, so a spell stored in
                // a later slot is still found after gaps.
                if (data == null || data.equals(SpellData.EMPTY) || data.getSpell() == null) continue;
                // Compares full resource locations, namespace and path, so two spells that share
                // only a path do not match.
                if (exactSpellId.equals(data.getSpell().getSpellResource())) return true;
            }
        } catch (Throwable ignored) {
			// Not a readable spell container — treat as not bound
		}
        // Reached when every slot was empty or held some other spell, or when reading the
        // container threw.
        return false;
    }

    /**
     * If one of {@code coreStack}'s bound spells IS {@code exactSpellId},
     * return the crafted params stored for that specific slot.
     */
    private static Optional<ParamValues> findCraftedParamsInClassCore(ItemStack coreStack, ResourceLocation exactSpellId) {
        // Unlike the scroll check, a null spell id never matches here, because the params must
        // come from one specific bound slot.
        if (exactSpellId == null) return Optional.empty();
        try {
            ISpellContainer container = ISpellContainer.get(coreStack);
            int max = container.getMaxSpellCount();
            for (int i = 0; i < max; i++) {
                SpellData data = container.getSpellAtIndex(i);
                if (data == null || data.equals(SpellData.EMPTY) || data.getSpell() == null) continue;
                // Only the first slot holding the spell is considered; every return below ends the
                // search, so a later slot with the same spell is never reached.
                if (!exactSpellId.equals(data.getSpell().getSpellResource())) continue;
                // The crafted template id is stored per slot index, which is why the loop index i,
                // not the spell, selects the params.
                String craftedTemplateId = ClassCoreItem.getCraftedTemplateIdForSlot(coreStack, i);
                // A slot that holds the spell but has no crafted template id is treated as not
                // crafted, and the whole lookup gives empty.
                if (craftedTemplateId == null) return Optional.empty();
                // get() also makes sure the registry is filled; an id that names no registered
                // template gives empty instead of values with unknown defaults.
                Optional<SpellMakerTemplate> tpl = get(craftedTemplateId);
                if (tpl.isEmpty()) return Optional.empty();
                CompoundTag paramsTag = ClassCoreItem.getCraftedParamsForSlot(coreStack, i);
                // Reads the slot's saved params into fresh values.
                ParamValues values = ParamValues.read(paramsTag);
                // Keys missing from the saved tag take the template's defaults, so params crafted
                // before a template gained a new parameter still resolve to a full set.
                values.fillMissingDefaults(tpl.get().params());
                return Optional.of(values);
            }
        } catch (Throwable ignored) {
			// Not a readable spell container
		}
        return Optional.empty();
    }

    /**
     * Does {@code player} still carry (inventory, armor, offhand or curios) an
     * item whose bound spell is {@code exactSpellId}?
     */
    public static boolean stillReferencedByPlayer(ServerPlayer player, String exactSpellId) {
        // The id arrives as a string; when parsing it yields null, nothing could match, so the
        // method answers false at once.
        ResourceLocation target = ResourceLocation.m_135820_(exactSpellId);
        if (target == null) return false;
        // 1) Main inventory.
        for (ItemStack stack : player.m_150109_().f_35974_) {
            // Uses the same exact-spell slot check as the scroll path but with no item or template
            // id filter, so any carried item whose spell container holds the spell counts, class
            // cores included.
            if (scrollBoundToExactSpell(stack, target)) return true;
        }
        // 2) Armor + offhand slots.
        for (ItemStack stack : player.m_150109_().f_35975_) {
            if (scrollBoundToExactSpell(stack, target)) return true;
        }
        // The existing comment above covers both loops: the first walks the armor slots and this
        // one the off-hand slot.
        for (ItemStack stack : player.m_150109_().f_35976_) {
            if (scrollBoundToExactSpell(stack, target)) return true;
        }
        // 3) Curios.
        try {
            // Same lazy Curios lookup as in findCastingParams; a player without a Curios inventory
            // gives null and the loop is skipped.
            IItemHandlerModifiable curios =
                    CuriosApi.getCuriosInventory(player)
                            .resolve()
                            .map(ICuriosItemHandler::getEquippedCurios)
                            .orElse(null);
            if (curios != null) {
                for (int i = 0; i < curios.getSlots(); i++) {
                    // Every Curios slot is checked, not only class cores, because the question is
                    // whether any carried item still refers to the spell.
                    if (scrollBoundToExactSpell(curios.getStackInSlot(i), target)) return true;
                }
            }
        } catch (Throwable ignored) {
			// Curios lookup failed
		}
        // False only when no inventory, armor, off-hand or Curios stack holds the spell, or when
        // the Curios lookup failed before a match was found.
        return false;
    }
}
