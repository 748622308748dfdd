/*
 * Creates a Forge deferred register for the Iron's Spellbooks spell registry under the namespace
 * "myspellsaddon" and fills it while the class initializes. Each static field builds one spell
 * object and passes it to registerSpell, which keys the entry by that spell's own name and keeps a
 * holder for later lookup. After the hand-written spells, registerAllTemplates adds 50 generic
 * template spells per school id, all built from the "hybrid" template looked up in
 * SpellMakerTemplates. Every entry is added from a static initializer, so field order matters and
 * the register must be attached to the mod event bus for any of them to reach the game registry.
 */
package com.example.myspellsaddon.registry;

import com.example.myspellsaddon.spellmaker.SchoolIds;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplates;
import com.example.myspellsaddon.spells.AnchorGrenadeSpell;
import com.example.myspellsaddon.spells.BatGrenadeSpell;
import com.example.myspellsaddon.spells.BlackHoleOrbitGrenadeSpell;
import com.example.myspellsaddon.spells.BlackoutGrenadeSpell;
import com.example.myspellsaddon.spells.BoomerangGrenadeSpell;
import com.example.myspellsaddon.spells.BouncingBettySpell;
import com.example.myspellsaddon.spells.BouncingGrenadeSpell;
import com.example.myspellsaddon.spells.ChainGrenadeSpell;
import com.example.myspellsaddon.spells.ClockworkGrenadeSpell;
import com.example.myspellsaddon.spells.ClusterChainGrenadeSpell;
import com.example.myspellsaddon.spells.ClusterGrenadeSpell;
import com.example.myspellsaddon.spells.ConstellationGrenadeSpell;
import com.example.myspellsaddon.spells.ContactGrenadeSpell;
import com.example.myspellsaddon.spells.CoreGrenadeSpell;
import com.example.myspellsaddon.spells.CorkscrewGrenadeSpell;
import com.example.myspellsaddon.spells.CryoGrenadeSpell;
import com.example.myspellsaddon.spells.DiceRollGrenadeSpell;
import com.example.myspellsaddon.spells.DnaGrenadeSpell;
import com.example.myspellsaddon.spells.DrunkenGrenadeSpell;
import com.example.myspellsaddon.spells.EchoGrenadeSpell;
import com.example.myspellsaddon.spells.FlashbangGrenadeSpell;
import com.example.myspellsaddon.spells.GasGrenadeSpell;
import com.example.myspellsaddon.spells.GatlingSentryGrenadeSpell;
import com.example.myspellsaddon.spells.GenericTemplateSpell;
import com.example.myspellsaddon.spells.GravityWellGrenadeSpell;
import com.example.myspellsaddon.spells.HammerTimeSpell;
import com.example.myspellsaddon.spells.HelixStormGrenadeSpell;
import com.example.myspellsaddon.spells.HomingGrenadeSpell;
import com.example.myspellsaddon.spells.HopperGrenadeSpell;
import com.example.myspellsaddon.spells.IncendiaryGrenadeSpell;
import com.example.myspellsaddon.spells.KaleidoscopeGrenadeSpell;
import com.example.myspellsaddon.spells.LaserPodGrenadeSpell;
import com.example.myspellsaddon.spells.LightningBloomGrenadeSpell;
import com.example.myspellsaddon.spells.LongbowGrenadeSpell;
import com.example.myspellsaddon.spells.MirrorGrenadeSpell;
import com.example.myspellsaddon.spells.MirvGrenadeSpell;
import com.example.myspellsaddon.spells.MolotovGrenadeSpell;
import com.example.myspellsaddon.spells.NeedlePodGrenadeSpell;
import com.example.myspellsaddon.spells.NeedleWeaverGrenadeSpell;
import com.example.myspellsaddon.spells.OrbitGrenadeSpell;
import com.example.myspellsaddon.spells.OverchargeGrenadeSpell;
import com.example.myspellsaddon.spells.ParrotGrenadeSpell;
import com.example.myspellsaddon.spells.PendulumGrenadeSpell;
import com.example.myspellsaddon.spells.PiranhaGrenadeSpell;
import com.example.myspellsaddon.spells.PollinatorGrenadeSpell;
import com.example.myspellsaddon.spells.QuasarGrenadeSpell;
import com.example.myspellsaddon.spells.QuicksandGrenadeSpell;
import com.example.myspellsaddon.spells.RailgunGrenadeSpell;
import com.example.myspellsaddon.spells.RiptideGrenadeSpell;
import com.example.myspellsaddon.spells.RouletteGrenadeSpell;
import com.example.myspellsaddon.spells.RubberGrenadeSpell;
import com.example.myspellsaddon.spells.SandhawkGrenadeSpell;
import com.example.myspellsaddon.spells.ScatterAnchorGrenadeSpell;
import com.example.myspellsaddon.spells.SeedBarrageGrenadeSpell;
import com.example.myspellsaddon.spells.SeedGrenadeSpell;
import com.example.myspellsaddon.spells.SentryGrenadeSpell;
import com.example.myspellsaddon.spells.SerpentGrenadeSpell;
import com.example.myspellsaddon.spells.ShockwaveGrenadeSpell;
import com.example.myspellsaddon.spells.SlingshotGrenadeSpell;
import com.example.myspellsaddon.spells.SmokeGrenadeSpell;
import com.example.myspellsaddon.spells.SmokeScreenSpell;
import com.example.myspellsaddon.spells.SmokeWallSpell;
import com.example.myspellsaddon.spells.SpectralSmashSpell;
import com.example.myspellsaddon.spells.SpiralBarrageGrenadeSpell;
import com.example.myspellsaddon.spells.SpiralGrenadeSpell;
import com.example.myspellsaddon.spells.SplitterGrenadeSpell;
import com.example.myspellsaddon.spells.SprinklerGrenadeSpell;
import com.example.myspellsaddon.spells.SquallGrenadeSpell;
import com.example.myspellsaddon.spells.StickyChainGrenadeSpell;
import com.example.myspellsaddon.spells.StickyGrenadeSpell;
import com.example.myspellsaddon.spells.StormSeedGrenadeSpell;
import com.example.myspellsaddon.spells.SunburstGrenadeSpell;
import com.example.myspellsaddon.spells.SwarmGrenadeSpell;
import com.example.myspellsaddon.spells.TeslaGrenadeSpell;
import com.example.myspellsaddon.spells.TetherGrenadeSpell;
import com.example.myspellsaddon.spells.ThreadGrenadeSpell;
import com.example.myspellsaddon.spells.TimeGrenadeSpell;
import com.example.myspellsaddon.spells.TripmineGrenadeSpell;
import com.example.myspellsaddon.spells.TwinSentryGrenadeSpell;
import com.example.myspellsaddon.spells.WasteGrenadeSpell;
import com.example.myspellsaddon.spells.WebGrenadeSpell;
import com.example.myspellsaddon.spells.WhiplashGrenadeSpell;
import com.example.myspellsaddon.spells.WindUpGrenadeSpell;
import com.example.myspellsaddon.spells.YoYoGrenadeSpell;
import com.example.myspellsaddon.spells.ZigZagGrenadeSpell;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

/**
 * Touching any static member loads the class, and loading runs every registerSpell call below.
 * That has to happen before the spell registry's registration event fires, because a Forge
 * DeferredRegister refuses new entries after that point.
 */
public class ModSpells {
    /**
     * Registry ids are this namespace plus the name returned by each spell's getSpellName(). A
     * spell named "smoke_screen" would end up as "myspellsaddon:smoke_screen". The name must be a
     * valid resource path. Two spells returning the same name make register throw while the class
     * loads.
     */
    public static final DeferredRegister<AbstractSpell> SPELLS = DeferredRegister.create(SpellRegistry.SPELL_REGISTRY_KEY, "myspellsaddon");

    /**
     * Java runs static initializers in textual order, so SPELLS must stay declared above this
     * first holder. If a holder were moved above it, registerSpell would read a null SPELLS and
     * throw a NullPointerException during class loading. The spell object is built here, at class
     * load, not when the registry asks for it.
     */
    public static final RegistryObject<AbstractSpell> SMOKE_SCREEN = registerSpell(new SmokeScreenSpell());
    /**
     * The registry id comes from the spell object's name, not from this field name. The Java
     * constants can be renamed without changing any id, but changing what a spell class returns
     * from getSpellName() changes its id.
     */
    public static final RegistryObject<AbstractSpell> SMOKE_WALL = registerSpell(new SmokeWallSpell());
    public static final RegistryObject<AbstractSpell> SMOKE_GRENADE = registerSpell(new SmokeGrenadeSpell());
    public static final RegistryObject<AbstractSpell> CONTACT_GRENADE = registerSpell(new ContactGrenadeSpell());
    public static final RegistryObject<AbstractSpell> TRIPMINE_GRENADE = registerSpell(new TripmineGrenadeSpell());
    public static final RegistryObject<AbstractSpell> BOUNCING_GRENADE = registerSpell(new BouncingGrenadeSpell());
    public static final RegistryObject<AbstractSpell> STICKY_GRENADE = registerSpell(new StickyGrenadeSpell());
    public static final RegistryObject<AbstractSpell> QUASAR_GRENADE = registerSpell(new QuasarGrenadeSpell());
    public static final RegistryObject<AbstractSpell> MIRV_GRENADE = registerSpell(new MirvGrenadeSpell());
    public static final RegistryObject<AbstractSpell> BOUNCING_BETTY = registerSpell(new BouncingBettySpell());
    public static final RegistryObject<AbstractSpell> SHOCKWAVE_GRENADE = registerSpell(new ShockwaveGrenadeSpell());
    public static final RegistryObject<AbstractSpell> SPRINKLER_GRENADE = registerSpell(new SprinklerGrenadeSpell());
    public static final RegistryObject<AbstractSpell> FLASHBANG_GRENADE = registerSpell(new FlashbangGrenadeSpell());
    public static final RegistryObject<AbstractSpell> LONGBOW_GRENADE = registerSpell(new LongbowGrenadeSpell());
    public static final RegistryObject<AbstractSpell> HOMING_GRENADE = registerSpell(new HomingGrenadeSpell());
    public static final RegistryObject<AbstractSpell> CLUSTER_GRENADE = registerSpell(new ClusterGrenadeSpell());
    public static final RegistryObject<AbstractSpell> SPECTRAL_SMASH = registerSpell(new SpectralSmashSpell());
    /**
     * The field name and the spell class name differ here. Only getSpellName() on HammerTimeSpell
     * decides the id this holder resolves to.
     */
    public static final RegistryObject<AbstractSpell> HAMMER_TIME_GRENADE = registerSpell(new HammerTimeSpell());
    public static final RegistryObject<AbstractSpell> CRYO_GRENADE = registerSpell(new CryoGrenadeSpell());
    public static final RegistryObject<AbstractSpell> WEB_GRENADE = registerSpell(new WebGrenadeSpell());
    public static final RegistryObject<AbstractSpell> GAS_GRENADE = registerSpell(new GasGrenadeSpell());
    public static final RegistryObject<AbstractSpell> MOLOTOV_GRENADE = registerSpell(new MolotovGrenadeSpell());
    public static final RegistryObject<AbstractSpell> INCENDIARY_GRENADE = registerSpell(new IncendiaryGrenadeSpell());
    public static final RegistryObject<AbstractSpell> BOOMERANG_GRENADE = registerSpell(new BoomerangGrenadeSpell());
    public static final RegistryObject<AbstractSpell> SQUALL_GRENADE = registerSpell(new SquallGrenadeSpell());
    public static final RegistryObject<AbstractSpell> CHAIN_GRENADE = registerSpell(new ChainGrenadeSpell());
    public static final RegistryObject<AbstractSpell> ANCHOR_GRENADE = registerSpell(new AnchorGrenadeSpell());
    public static final RegistryObject<AbstractSpell> STICKY_CHAIN_GRENADE = registerSpell(new StickyChainGrenadeSpell());
    public static final RegistryObject<AbstractSpell> PARROT_GRENADE = registerSpell(new ParrotGrenadeSpell());
    public static final RegistryObject<AbstractSpell> SCATTER_ANCHOR_GRENADE = registerSpell(new ScatterAnchorGrenadeSpell());
    public static final RegistryObject<AbstractSpell> CLUSTER_CHAIN_GRENADE = registerSpell(new ClusterChainGrenadeSpell());
    public static final RegistryObject<AbstractSpell> MIRROR_GRENADE = registerSpell(new MirrorGrenadeSpell());
    public static final RegistryObject<AbstractSpell> RUBBER_GRENADE = registerSpell(new RubberGrenadeSpell());
    public static final RegistryObject<AbstractSpell> QUICKSAND_GRENADE = registerSpell(new QuicksandGrenadeSpell());
    public static final RegistryObject<AbstractSpell> TETHER_GRENADE = registerSpell(new TetherGrenadeSpell());
    public static final RegistryObject<AbstractSpell> BLACKOUT_GRENADE = registerSpell(new BlackoutGrenadeSpell());
    public static final RegistryObject<AbstractSpell> RIPTIDE_GRENADE = registerSpell(new RiptideGrenadeSpell());
    public static final RegistryObject<AbstractSpell> ECHO_GRENADE = registerSpell(new EchoGrenadeSpell());
    public static final RegistryObject<AbstractSpell> SPLITTER_GRENADE = registerSpell(new SplitterGrenadeSpell());
    public static final RegistryObject<AbstractSpell> OVERCHARGE_GRENADE = registerSpell(new OverchargeGrenadeSpell());
    public static final RegistryObject<AbstractSpell> GRAVITY_WELL_GRENADE = registerSpell(new GravityWellGrenadeSpell());
    public static final RegistryObject<AbstractSpell> SANDHAWK_GRENADE = registerSpell(new SandhawkGrenadeSpell());
    public static final RegistryObject<AbstractSpell> SPIRAL_BARRAGE_GRENADE = registerSpell(new SpiralBarrageGrenadeSpell());
    public static final RegistryObject<AbstractSpell> TESLA_GRENADE = registerSpell(new TeslaGrenadeSpell());
    public static final RegistryObject<AbstractSpell> SEED_GRENADE = registerSpell(new SeedGrenadeSpell());
    /**
     * A RegistryObject is only a handle. Calling get() on it before the registry has been
     * populated fails, so code that reads these constants must run after registration.
     */
    public static final RegistryObject<AbstractSpell> PIRANHA_GRENADE = registerSpell(new PiranhaGrenadeSpell());
    public static final RegistryObject<AbstractSpell> SWARM_GRENADE = registerSpell(new SwarmGrenadeSpell());
    public static final RegistryObject<AbstractSpell> POLLINATOR_GRENADE = registerSpell(new PollinatorGrenadeSpell());
    public static final RegistryObject<AbstractSpell> SUNBURST_GRENADE = registerSpell(new SunburstGrenadeSpell());
    public static final RegistryObject<AbstractSpell> LASER_POD_GRENADE = registerSpell(new LaserPodGrenadeSpell());
    public static final RegistryObject<AbstractSpell> NEEDLE_POD_GRENADE = registerSpell(new NeedlePodGrenadeSpell());
    public static final RegistryObject<AbstractSpell> SEED_BARRAGE_GRENADE = registerSpell(new SeedBarrageGrenadeSpell());
    public static final RegistryObject<AbstractSpell> CORE_GRENADE = registerSpell(new CoreGrenadeSpell());
    public static final RegistryObject<AbstractSpell> SENTRY_GRENADE = registerSpell(new SentryGrenadeSpell());
    public static final RegistryObject<AbstractSpell> TWIN_SENTRY_GRENADE = registerSpell(new TwinSentryGrenadeSpell());
    public static final RegistryObject<AbstractSpell> GATLING_SENTRY_GRENADE = registerSpell(new GatlingSentryGrenadeSpell());
    public static final RegistryObject<AbstractSpell> LIGHTNING_BLOOM_GRENADE = registerSpell(new LightningBloomGrenadeSpell());
    public static final RegistryObject<AbstractSpell> STORM_SEED_GRENADE = registerSpell(new StormSeedGrenadeSpell());
    public static final RegistryObject<AbstractSpell> WASTE_GRENADE = registerSpell(new WasteGrenadeSpell());
    /**
     * Each holder's supplier returns the very instance constructed on this line. The registry
     * therefore holds one shared object per spell, and any state kept in a spell object is shared
     * by every use of that spell.
     */
    public static final RegistryObject<AbstractSpell> BAT_GRENADE = registerSpell(new BatGrenadeSpell());
    public static final RegistryObject<AbstractSpell> DRUNKEN_GRENADE = registerSpell(new DrunkenGrenadeSpell());
    public static final RegistryObject<AbstractSpell> ZIGZAG_GRENADE = registerSpell(new ZigZagGrenadeSpell());
    public static final RegistryObject<AbstractSpell> SERPENT_GRENADE = registerSpell(new SerpentGrenadeSpell());
    public static final RegistryObject<AbstractSpell> CORKSCREW_GRENADE = registerSpell(new CorkscrewGrenadeSpell());
    public static final RegistryObject<AbstractSpell> SPIRAL_GRENADE = registerSpell(new SpiralGrenadeSpell());
    public static final RegistryObject<AbstractSpell> YOYO_GRENADE = registerSpell(new YoYoGrenadeSpell());
    public static final RegistryObject<AbstractSpell> PENDULUM_GRENADE = registerSpell(new PendulumGrenadeSpell());
    public static final RegistryObject<AbstractSpell> WHIPLASH_GRENADE = registerSpell(new WhiplashGrenadeSpell());
    public static final RegistryObject<AbstractSpell> WIND_UP_GRENADE = registerSpell(new WindUpGrenadeSpell());
    public static final RegistryObject<AbstractSpell> CLOCKWORK_GRENADE = registerSpell(new ClockworkGrenadeSpell());
    public static final RegistryObject<AbstractSpell> TIME_GRENADE = registerSpell(new TimeGrenadeSpell());
    public static final RegistryObject<AbstractSpell> RAILGUN_GRENADE = registerSpell(new RailgunGrenadeSpell());
    public static final RegistryObject<AbstractSpell> ROULETTE_GRENADE = registerSpell(new RouletteGrenadeSpell());
    public static final RegistryObject<AbstractSpell> HOPPER_GRENADE = registerSpell(new HopperGrenadeSpell());
    public static final RegistryObject<AbstractSpell> ORBIT_GRENADE = registerSpell(new OrbitGrenadeSpell());
    public static final RegistryObject<AbstractSpell> SLINGSHOT_GRENADE = registerSpell(new SlingshotGrenadeSpell());
    public static final RegistryObject<AbstractSpell> DICE_ROLL_GRENADE = registerSpell(new DiceRollGrenadeSpell());
    public static final RegistryObject<AbstractSpell> KALEIDOSCOPE_GRENADE = registerSpell(new KaleidoscopeGrenadeSpell());
    public static final RegistryObject<AbstractSpell> CONSTELLATION_GRENADE = registerSpell(new ConstellationGrenadeSpell());
    /**
     * Entries reach the register in the same order as these declarations, because each initializer
     * calls registerSpell in turn.
     */
    public static final RegistryObject<AbstractSpell> BLACK_HOLE_ORBIT_GRENADE = registerSpell(new BlackHoleOrbitGrenadeSpell());
    public static final RegistryObject<AbstractSpell> THREAD_GRENADE = registerSpell(new ThreadGrenadeSpell());
    public static final RegistryObject<AbstractSpell> NEEDLE_WEAVER_GRENADE = registerSpell(new NeedleWeaverGrenadeSpell());
    public static final RegistryObject<AbstractSpell> DNA_GRENADE = registerSpell(new DnaGrenadeSpell());
    /**
     * This is the last hand-written spell. The template spells below are registered after it
     * because their field is declared later.
     */
    public static final RegistryObject<AbstractSpell> HELIX_STORM_GRENADE = registerSpell(new HelixStormGrenadeSpell());

    // Spell-maker hybrid templates: 50 per school, registered school by school.
    public static final List<RegistryObject<AbstractSpell>> SPELL_MAKER_TEMPLATE_SPELLS = registerAllTemplates();

    /**
     * Builds and registers one GenericTemplateSpell for every pair of school id and pool index, 0
     * to 49. The total is the size of SchoolIds.ALL times 50. For example, eight school ids would
     * give 400 entries. The list it returns holds them grouped by school, in SchoolIds.ALL
     * iteration order, with indices ascending inside each group. It runs while
     * SPELL_MAKER_TEMPLATE_SPELLS is being initialized, after all holders declared above it.
     */
    private static List<RegistryObject<AbstractSpell>> registerAllTemplates() {
        List<RegistryObject<AbstractSpell>> registered = new ArrayList<>();
        // The "hybrid" template must already be available from SpellMakerTemplates when this class
        // loads. If the lookup is empty, the IllegalStateException escapes the static initializer
        // as an ExceptionInInitializerError. The class then fails to initialize, and none of its
        // spells can be used.
        SpellMakerTemplate hybrid = SpellMakerTemplates.get("hybrid")
                .orElseThrow(() -> new IllegalStateException("HybridSpellTemplate must be registered in SpellMakerTemplates"));
        // Each school contributes exactly 50 consecutive entries, so the entry for school s and
        // pool index i sits at position s times 50 plus i in the returned list. For example, the
        // third school's index 4 is at 2 times 50 plus 4, which is 104. Each school and index pair
        // must give GenericTemplateSpell a name different from every other spell in this class,
        // including the hand-written ones, or register rejects the duplicate.
        for (String schoolId : SchoolIds.ALL) {
            // The bound 50 fixes how many template entries each school gets. Raising or lowering
            // it adds or removes registry ids, and it shifts the list position of every school
            // after the first.
            for (int poolIndex = 0; poolIndex < 50; poolIndex++) {
                // All template spells share the single hybrid template object fetched above. They
                // differ only in their school id and pool index, so any state held by that
                // template is seen by all of them.
                registered.add(registerSpell(new GenericTemplateSpell(hybrid, schoolId, poolIndex)));
            }
        }
        // The list stays mutable and is published as a public static field. Anything that adds to
        // it or removes from it changes what other readers see, but the registry itself is
        // unaffected.
        return registered;
    }

    /**
     * Shared by every holder above and by the template loop, this is the single place where spells
     * enter SPELLS. It reads the name once, at registration time, and wraps the already-built
     * spell in a supplier that always returns that same object.
     */
    private static RegistryObject<AbstractSpell> registerSpell(AbstractSpell spell) {
        // getSpellName() is called right away, while the class initializes. A spell whose name
        // depends on state set up later would be registered under whatever it returns at this
        // moment.
        return SPELLS.register(spell.getSpellName(), () -> spell);
    }
}
