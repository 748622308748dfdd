/*
 * Declares every item of the myspellsaddon namespace as a RegistryObject in one DeferredRegister,
 * ITEMS, so other code reaches the items through static fields instead of building them. Each
 * register call only records a name and a supplier. Forge runs the suppliers during item
 * registration, once ITEMS has been attached to the mod event bus. Nearly all entries are plain
 * Item objects with default properties. CLASS_CORE is built as a ClassCoreItem with m_41487_(1)
 * applied to its properties, and the last three wrap ModBlocks blocks as BlockItems. No field can
 * be read through get() until registration has run.
 */
package com.example.myspellsaddon.registry;

import com.example.myspellsaddon.item.ClassCoreItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Only static state lives here, and loading the class runs every ITEMS.register call in
 * declaration order. The class must therefore load before the item registry event fires, because
 * Forge rejects entries added to a DeferredRegister after that point.
 */
public class ModItems {
    /**
     * The namespace string becomes the first half of every id, so smoke_grenade is stored as
     * myspellsaddon:smoke_grenade. It must equal the mod id and match the literal used by the
     * other registers in this package.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "myspellsaddon");

    // Grenades
    public static final RegistryObject<Item> SMOKE_GRENADE = ITEMS.register("smoke_grenade",
            () -> new Item(new Item.Properties()));
    /**
     * Each supplier creates a fresh Item when Forge calls it during registration. Returning an
     * instance built earlier, for example one held in a static field, would construct the item
     * before the registry is ready for it.
     */
    public static final RegistryObject<Item> CONTACT_GRENADE = ITEMS.register("contact_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> TRIPMINE_GRENADE = ITEMS.register("tripmine_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> STICKY_GRENADE = ITEMS.register("sticky_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> QUASAR_GRENADE = ITEMS.register("quasar_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> MIRV_GRENADE = ITEMS.register("mirv_grenade",
            () -> new Item(new Item.Properties()));
    /**
     * Saved worlds store a stack by its registry name, not its field name. Renaming bouncing_betty
     * to fit the _grenade pattern would leave existing stacks pointing at an id that no longer
     * exists.
     */
    public static final RegistryObject<Item> BOUNCING_BETTY = ITEMS.register("bouncing_betty",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SHOCKWAVE_GRENADE = ITEMS.register("shockwave_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> FLASHBANG_GRENADE = ITEMS.register("flashbang_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> LONGBOW_GRENADE = ITEMS.register("longbow_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> HOMING_GRENADE = ITEMS.register("homing_grenade",
            () -> new Item(new Item.Properties()));

    /**
     * Declaration order only sets the order of register calls, and nothing in this class depends
     * on where an entry sits. New entries can go anywhere as long as their id string is unique.
     */
    public static final RegistryObject<Item> CLUSTER_GRENADE = ITEMS.register("cluster_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SPRINKLER_GRENADE = ITEMS.register("sprinkler_grenade",
            () -> new Item(new Item.Properties()));
    /**
     * Registry ids may hold only lowercase letters, digits and the characters _ - . /. A name like
     * magic_missile_bolt is therefore valid, while one with capitals or spaces fails when its id
     * is built.
     */
    public static final RegistryObject<Item> MAGIC_MISSILE_BOLT = ITEMS.register("magic_missile_bolt",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> HAMMER_TIME_GRENADE = ITEMS.register("hammer_time_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CRYO_GRENADE = ITEMS.register("cryo_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> WEB_GRENADE = ITEMS.register("web_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> GAS_GRENADE = ITEMS.register("gas_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> MOLOTOV_GRENADE = ITEMS.register("molotov_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> INCENDIARY_GRENADE = ITEMS.register("incendiary_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BOOMERANG_GRENADE = ITEMS.register("boomerang_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SQUALL_GRENADE = ITEMS.register("squall_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CHAIN_GRENADE = ITEMS.register("chain_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ANCHOR_GRENADE = ITEMS.register("anchor_grenade",
            () -> new Item(new Item.Properties()));
    /**
     * Field names and ids are separate. Java code refers to STICKY_CHAIN_GRENADE, while resources
     * and saves use sticky_chain_grenade, so renaming one does not rename the other.
     */
    public static final RegistryObject<Item> STICKY_CHAIN_GRENADE = ITEMS.register("sticky_chain_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PARROT_GRENADE = ITEMS.register("parrot_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SCATTER_ANCHOR_GRENADE = ITEMS.register("scatter_anchor_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CLUSTER_CHAIN_GRENADE = ITEMS.register("cluster_chain_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> MIRROR_GRENADE = ITEMS.register("mirror_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> RUBBER_GRENADE = ITEMS.register("rubber_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> QUICKSAND_GRENADE = ITEMS.register("quicksand_grenade",
            () -> new Item(new Item.Properties()));
    /**
     * One DeferredRegister rejects the same id registered twice, so a copied line needs a new name
     * string as well as a new field name.
     */
    public static final RegistryObject<Item> TETHER_GRENADE = ITEMS.register("tether_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BLACKOUT_GRENADE = ITEMS.register("blackout_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> RIPTIDE_GRENADE = ITEMS.register("riptide_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ECHO_GRENADE = ITEMS.register("echo_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SPLITTER_GRENADE = ITEMS.register("splitter_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> OVERCHARGE_GRENADE = ITEMS.register("overcharge_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> GRAVITY_WELL_GRENADE = ITEMS.register("gravity_well_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SANDHAWK_GRENADE = ITEMS.register("sandhawk_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SPIRAL_BARRAGE_GRENADE = ITEMS.register("spiral_barrage_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> TESLA_GRENADE = ITEMS.register("tesla_grenade",
            () -> new Item(new Item.Properties()));
    /**
     * The Item class gives these default entries no use action of its own, and default properties
     * give them a stack limit of 64.
     */
    public static final RegistryObject<Item> SEED_GRENADE = ITEMS.register("seed_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PIRANHA_GRENADE = ITEMS.register("piranha_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SWARM_GRENADE = ITEMS.register("swarm_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> POLLINATOR_GRENADE = ITEMS.register("pollinator_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SUNBURST_GRENADE = ITEMS.register("sunburst_grenade",
            () -> new Item(new Item.Properties()));

    // Laser, Needle Pod, & Seed Barrage
    public static final RegistryObject<Item> LASER_POD_GRENADE = ITEMS.register("laser_pod_grenade",
            () -> new Item(new Item.Properties()));
    /**
     * Other code refers to NEEDLE_POD_GRENADE through this field. Calling get() on it, or on any
     * entry here, before item registration has run throws rather than returning null.
     */
    public static final RegistryObject<Item> NEEDLE_POD_GRENADE = ITEMS.register("needle_pod_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SEED_BARRAGE_GRENADE = ITEMS.register("seed_barrage_grenade",
            () -> new Item(new Item.Properties()));
    // Core Grenade
    public static final RegistryObject<Item> CORE_GRENADE = ITEMS.register("core_grenade",
            () -> new Item(new Item.Properties()));

    /**
     * The three sentry variants are separate registrations with separate ids, and their shared
     * prefix gives them no relation in the registry.
     */
    public static final RegistryObject<Item> SENTRY_GRENADE = ITEMS.register("sentry_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> TWIN_SENTRY_GRENADE = ITEMS.register("twin_sentry_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> GATLING_SENTRY_GRENADE = ITEMS.register("gatling_sentry_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> LIGHTNING_BLOOM_GRENADE = ITEMS.register("lightning_bloom_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> STORM_SEED_GRENADE = ITEMS.register("storm_seed_grenade",
            () -> new Item(new Item.Properties()));

    /**
     * Client model and translation lookups are keyed by the id, so waste_grenade needs resources
     * under that same name to show a model and a display name.
     */
    public static final RegistryObject<Item> WASTE_GRENADE = ITEMS.register("waste_grenade",
            () -> new Item(new Item.Properties()));

    // Class Core
    public static final RegistryObject<Item> CLASS_CORE = ITEMS.register("class_core",
            () -> new ClassCoreItem(new Item.Properties().m_41487_(1)));

    /* ---------------- Behavioral Grenades ---------------- */
    public static final RegistryObject<Item> BAT_GRENADE = ITEMS.register("bat_grenade",
            () -> new Item(new Item.Properties()));
    /**
     * Entries under this heading are registered exactly like the ones above, as plain Item objects
     * with default properties; the heading only groups them in the source.
     */
    public static final RegistryObject<Item> DRUNKEN_GRENADE = ITEMS.register("drunken_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ZIGZAG_GRENADE = ITEMS.register("zigzag_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SERPENT_GRENADE = ITEMS.register("serpent_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CORKSCREW_GRENADE = ITEMS.register("corkscrew_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SPIRAL_GRENADE = ITEMS.register("spiral_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> YOYO_GRENADE = ITEMS.register("yoyo_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PENDULUM_GRENADE = ITEMS.register("pendulum_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> WHIPLASH_GRENADE = ITEMS.register("whiplash_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> WIND_UP_GRENADE = ITEMS.register("wind_up_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CLOCKWORK_GRENADE = ITEMS.register("clockwork_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> TIME_GRENADE = ITEMS.register("time_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> RAILGUN_GRENADE = ITEMS.register("railgun_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ROULETTE_GRENADE = ITEMS.register("roulette_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> HOPPER_GRENADE = ITEMS.register("hopper_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> ORBIT_GRENADE = ITEMS.register("orbit_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SLINGSHOT_GRENADE = ITEMS.register("slingshot_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> DICE_ROLL_GRENADE = ITEMS.register("dice_roll_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> KALEIDOSCOPE_GRENADE = ITEMS.register("kaleidoscope_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CONSTELLATION_GRENADE = ITEMS.register("constellation_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BLACK_HOLE_ORBIT_GRENADE = ITEMS.register("black_hole_orbit_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> THREAD_GRENADE = ITEMS.register("thread_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> NEEDLE_WEAVER_GRENADE = ITEMS.register("needle_weaver_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> DNA_GRENADE = ITEMS.register("dna_grenade",
            () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> HELIX_STORM_GRENADE = ITEMS.register("helix_storm_grenade",
            () -> new Item(new Item.Properties()));

    // Block items
    public static final RegistryObject<Item> SPELL_MAKER = ITEMS.register("spell_maker",
            () -> new BlockItem(ModBlocks.SPELL_MAKER.get(), new Item.Properties()));

    /**
     * ModBlocks.CLASS_CORE_MAKER.get() sits inside the supplier, so it runs during item
     * registration, which Forge performs after blocks are registered. Calling get() in the field
     * initialiser instead would run at class load, before the block exists, and throw.
     */
    public static final RegistryObject<Item> CLASS_CORE_MAKER = ITEMS.register("class_core_maker",
            () -> new BlockItem(ModBlocks.CLASS_CORE_MAKER.get(), new Item.Properties()));
    /**
     * Each BlockItem wraps exactly one block. CLASS_CORE_BENCH uses default properties, so like
     * the other two block items it stacks to 64 and has no extra settings.
     */
    public static final RegistryObject<Item> CLASS_CORE_BENCH = ITEMS.register("class_core_bench",
            () -> new BlockItem(ModBlocks.CLASS_CORE_BENCH.get(), new Item.Properties()));

}
