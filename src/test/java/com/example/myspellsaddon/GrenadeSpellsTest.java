/*
 * Casts grenade spells in single-player worlds and checks what each throws and what follows. A
 * text table drives most of it: grenadeSpells() checks the table against the spell registry and
 * passes its rows to the parameterized test. That test calls cast(), which spawns the zombies,
 * casts, ticks the world and returns a sorted set of observation tags. The remaining tests place
 * or cast single grenades and check timing, counts and positions through the world's recorded
 * events. Every test method builds its own SinglePlayerWorld, so entities and events never carry
 * over from one test method to another.
 */
package com.example.myspellsaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.myspellsaddon.client.FlashOverlay;
import com.example.myspellsaddon.entity.BouncingBettyProjectile;
import com.example.myspellsaddon.entity.BouncingGrenadeProjectile;
import com.example.myspellsaddon.entity.HammerTimeGrenadeProjectile;
import com.example.myspellsaddon.entity.LaserPodGrenadeProjectile;
import com.example.myspellsaddon.entity.MagicMissileBoltProjectile;
import com.example.myspellsaddon.registry.ModEntities;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.launcher.Launcher;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * Each of the 84 grenade spells, cast (as a scroll) by the player Dev at three 1000-health zombies (one 8 blocks
 * ahead, one 4 ahead and 2 aside, one 7 beside the first), throws its own projectile and shows its own effect. The player
 * aims at the first zombie's feet, or at its body for the spells that only work on a direct hit.
 * Kinds: DAMAGE (a zombie lost health), MOVED (a zombie was carried more than 1.5 blocks), EXPLOSION, FLASH (the
 * flashbang's packet lit the player's overlay), EFFECT:, SPAWN: (entity type), PARTICLES: (particle type).
 */
class GrenadeSpellsTest {
    /**
     * Namespace prefix, colon included, put before spell names for registry lookups and before
     * table ids that carry no namespace of their own.
     */
    private static final String M = MySpellsAddon.MODID + ":";

    /** spell | projectile it throws (- none) | aim | what must be seen (ids without a namespace are the mod's). */
    private static final String TABLE = """
            smoke_screen            | -                       | feet | PARTICLES:custom_smoke
            smoke_wall              | -                       | feet | PARTICLES:custom_smoke EFFECT:minecraft:blindness EFFECT:minecraft:slowness
            smoke_grenade           | smoke_grenade           | feet | PARTICLES:custom_smoke EFFECT:minecraft:blindness EFFECT:minecraft:slowness
            contact_grenade         | contact_grenade         | feet | EXPLOSION DAMAGE
            tripmine_grenade        | tripmine_grenade        | feet | EXPLOSION DAMAGE
            bouncing_grenade        | bouncing_grenade        | feet | EXPLOSION DAMAGE
            sticky_grenade          | sticky_grenade          | feet | EXPLOSION DAMAGE
            quasar_grenade          | quasar_grenade          | feet | EXPLOSION DAMAGE MOVED PARTICLES:abyssal_shroud
            mirv_grenade            | mirv_grenade            | feet | SPAWN:mirv_sub_grenade EXPLOSION DAMAGE
            bouncing_betty          | bouncing_betty          | feet | SPAWN:magic_missile_bolt DAMAGE
            shockwave_grenade       | shockwave_grenade       | feet | EXPLOSION DAMAGE PARTICLES:shockwave
            sprinkler_grenade       | sprinkler_grenade       | feet | SPAWN:magic_missile_bolt DAMAGE
            flashbang_grenade       | flashbang_grenade       | feet | FLASH PARTICLES:minecraft:flash
            longbow_grenade         | longbow_grenade         | feet | EXPLOSION DAMAGE PARTICLES:minecraft:portal
            homing_grenade          | homing_grenade          | feet | EXPLOSION DAMAGE
            cluster_grenade         | cluster_grenade         | feet | SPAWN:mirv_sub_grenade EXPLOSION DAMAGE
            spectral_smash          | spectral_smash          | feet | DAMAGE
            hammer_time_grenade     | hammer_time_grenade     | feet | SPAWN:hammer_time_sub_grenade SPAWN:spectral_smash EXPLOSION DAMAGE
            cryo_grenade            | cryo_grenade            | body | EXPLOSION DAMAGE EFFECT:frostbite EFFECT:frozen PARTICLES:cryo_explosion
            web_grenade             | web_grenade             | feet | EFFECT:webbed DAMAGE
            gas_grenade             | gas_grenade             | feet | EFFECT:gas DAMAGE PARTICLES:toxic_gas
            molotov_grenade         | molotov_grenade         | feet | EFFECT:molotov_burn DAMAGE PARTICLES:fiery_smoke
            incendiary_grenade      | incendiary_grenade      | feet | EFFECT:incendiary_burn DAMAGE PARTICLES:fiery_smoke
            boomerang_grenade       | boomerang_grenade       | feet | SPAWN:boomerang_shard EXPLOSION DAMAGE
            squall_grenade          | squall_grenade          | feet | DAMAGE PARTICLES:minecraft:rain
            chain_grenade           | chain_grenade           | feet | EXPLOSION DAMAGE PARTICLES:minecraft:explosion
            anchor_grenade          | anchor_grenade          | body | MOVED EXPLOSION DAMAGE
            sticky_chain_grenade    | sticky_chain_grenade    | feet | EXPLOSION DAMAGE PARTICLES:minecraft:explosion
            parrot_grenade          | parrot_grenade          | feet | SPAWN:exploding_parrot EXPLOSION DAMAGE
            scatter_anchor_grenade  | scatter_anchor_grenade  | feet | SPAWN:scatter_anchor_shard MOVED DAMAGE
            cluster_chain_grenade   | cluster_chain_grenade   | feet | SPAWN:cluster_chain_sub_grenade EXPLOSION DAMAGE
            mirror_grenade          | mirror_grenade          | feet | EXPLOSION DAMAGE
            rubber_grenade          | rubber_grenade          | feet | DAMAGE EFFECT:minecraft:slowness
            quicksand_grenade       | quicksand_grenade       | feet | EFFECT:frozen PARTICLES:minecraft:mycelium
            tether_grenade          | tether_grenade          | feet | PARTICLES:minecraft:witch
            blackout_grenade        | blackout_grenade        | feet | EFFECT:minecraft:blindness
            riptide_grenade         | riptide_grenade         | feet | MOVED PARTICLES:minecraft:bubble_pop
            echo_grenade            | echo_grenade            | feet | EXPLOSION DAMAGE
            splitter_grenade        | splitter_grenade        | feet | EXPLOSION DAMAGE
            overcharge_grenade      | overcharge_grenade      | feet | EXPLOSION DAMAGE PARTICLES:minecraft:crit
            gravity_well_grenade    | gravity_well_grenade    | feet | EXPLOSION DAMAGE MOVED
            sandhawk_grenade        | sandhawk_grenade        | feet | SPAWN:magic_missile_bolt DAMAGE
            spiral_barrage_grenade  | spiral_barrage_grenade  | feet | SPAWN:spiral_barrage_bolt DAMAGE
            tesla_grenade           | tesla_grenade           | feet | DAMAGE PARTICLES:minecraft:electric_spark
            seed_grenade            | seed_grenade            | feet | EXPLOSION DAMAGE PARTICLES:minecraft:happy_villager
            piranha_grenade         | piranha_grenade         | feet | SPAWN:piranha_sub DAMAGE
            swarm_grenade           | swarm_grenade           | feet | SPAWN:swarm_bee EFFECT:stung DAMAGE
            pollinator_grenade      | pollinator_grenade      | feet | SPAWN:pollinator_bee EFFECT:pollinated
            sunburst_grenade        | sunburst_grenade        | feet | DAMAGE PARTICLES:minecraft:end_rod
            laser_pod_grenade       | laser_pod_grenade       | feet | DAMAGE PARTICLES:minecraft:end_rod
            needle_pod_grenade      | needle_pod_grenade      | feet | SPAWN:needle_pellet DAMAGE
            seed_barrage_grenade    | seed_barrage_grenade    | feet | SPAWN:homing_seed DAMAGE
            core_grenade            | core_grenade            | feet | DAMAGE PARTICLES:minecraft:soul_fire_flame
            sentry_grenade          | sentry_grenade          | feet | SPAWN:sentry_mob SPAWN:magic_missile_bolt DAMAGE
            twin_sentry_grenade     | twin_sentry_grenade     | feet | SPAWN:sentry_mob SPAWN:magic_missile_bolt DAMAGE
            gatling_sentry_grenade  | gatling_sentry_grenade  | feet | SPAWN:sentry_mob SPAWN:magic_missile_bolt DAMAGE
            lightning_bloom_grenade | lightning_bloom_grenade | feet | DAMAGE PARTICLES:minecraft:electric_spark
            storm_seed_grenade      | storm_seed_grenade      | feet | SPAWN:minecraft:lightning_bolt DAMAGE
            waste_grenade           | waste_grenade           | feet | EXPLOSION DAMAGE PARTICLES:toxic_gas
            bat_grenade             | bat_grenade             | feet | EXPLOSION DAMAGE
            drunken_grenade         | drunken_grenade         | feet | EXPLOSION DAMAGE
            zigzag_grenade          | zigzag_grenade          | feet | EXPLOSION DAMAGE
            serpent_grenade         | serpent_grenade         | feet | EXPLOSION DAMAGE
            corkscrew_grenade       | corkscrew_grenade       | feet | EXPLOSION DAMAGE
            spiral_grenade          | spiral_grenade          | feet | EXPLOSION DAMAGE
            yoyo_grenade            | yoyo_grenade            | feet | EXPLOSION DAMAGE
            pendulum_grenade        | pendulum_grenade        | feet | EXPLOSION DAMAGE
            whiplash_grenade        | whiplash_grenade        | feet | EXPLOSION DAMAGE
            wind_up_grenade         | wind_up_grenade         | feet | EXPLOSION DAMAGE
            clockwork_grenade       | clockwork_grenade       | feet | EXPLOSION
            time_grenade            | time_grenade            | feet | EXPLOSION DAMAGE
            railgun_grenade         | railgun_grenade         | feet | EXPLOSION DAMAGE
            roulette_grenade        | roulette_grenade        | feet | EXPLOSION DAMAGE
            hopper_grenade          | hopper_grenade          | feet | EXPLOSION DAMAGE
            orbit_grenade           | orbit_grenade           | feet | EXPLOSION DAMAGE
            slingshot_grenade       | slingshot_grenade       | feet | EXPLOSION DAMAGE
            dice_roll_grenade       | dice_roll_grenade       | feet | EXPLOSION DAMAGE
            kaleidoscope_grenade    | kaleidoscope_grenade    | feet | EXPLOSION DAMAGE
            constellation_grenade   | constellation_grenade   | feet | PARTICLES:minecraft:electric_spark
            black_hole_orbit_grenade| black_hole_orbit_grenade| feet | SPAWN:black_hole_orbit_pellet
            thread_grenade          | thread_grenade          | feet | EXPLOSION DAMAGE PARTICLES:minecraft:witch
            needle_weaver_grenade   | needle_weaver_strand    | feet | DAMAGE
            dna_grenade             | dna_grenade             | feet | SPAWN:dna_orbiter EXPLOSION DAMAGE
            helix_storm_grenade     | helix_storm_grenade     | feet | SPAWN:helix_strand DAMAGE
            """;

    /**
     * Holds the x and z of the three zombies, in the order the class comment gives them. cast()
     * also uses each pair, at y 64, as the spot a zombie must move more than 1.5 blocks away from
     * to count as MOVED.
     */
    private static final double[][] ZOMBIES = {{0.5, 8.5}, {2.5, 4.5}, {-6.5, 8.5}};

    /** The table's rows, after checking that it names exactly the grenade spells the mod registers. */
    static Stream<Arguments> grenadeSpells() {
        // Loads the mod so that the spell registry is filled before it is read here; the class has
        // no @BeforeAll that does this.
        Launcher.load();
        // Each row splits on '|' into spell, projectile, aim and expected kinds. The fields keep
        // their padding until strip(), so a row with no space before a bar, such as
        // black_hole_orbit_grenade, parses the same way.
        List<String[]> rows = TABLE.lines().map(line -> line.split("\\|")).toList();
        // The registered grenade spells are the ids in the mod's namespace minus the
        // hybrid_template_ ones, reduced to names without the namespace so they compare with the
        // table's first column.
        Set<String> registered = ForgeRegistries.registry(SpellRegistry.SPELL_REGISTRY_KEY).getKeys().stream()
                .filter(id -> id.toString().startsWith(M) && !id.m_135815_().startsWith("hybrid_template_"))
                .map(id -> id.m_135815_()).collect(Collectors.toSet());
        // Both checks run while the argument source is built. A spell added without a table row,
        // or a row for a spell that is not registered, therefore fails the whole parameterized
        // test rather than one case.
        assertEquals(84, registered.size());
        assertEquals(registered, rows.stream().map(r -> r[0].strip()).collect(Collectors.toSet()));
        // The arguments keep table order and reach the test as four stripped strings.
        return rows.stream().map(r -> Arguments.of(r[0].strip(), r[1].strip(), r[2].strip(), r[3].strip()));
    }

    /**
     * Runs once per table row and is named by the spell, so a failure points straight at its row.
     */
    @ParameterizedTest(name = "{0}")
    @MethodSource("grenadeSpells")
    void castThrowsItsProjectileAndShowsItsEffect(String spell, String projectile, String aim, String expected) {
        // A fresh world per row, so the entities, events and zombie health left by one spell never
        // reach another.
        SinglePlayerWorld world = new SinglePlayerWorld();
        // Only the exact value body aims at the body; any other aim value aims at the feet.
        Set<String> seen = cast(world, spell, aim.equals("body"));
        // THROWN tags come only from entities present right after castSpell, before the first
        // tick; anything that appears later carries a SPAWN tag instead.
        Set<String> thrown = seen.stream().filter(s -> s.startsWith("THROWN:")).collect(Collectors.toSet());
        // A '-' projectile means the cast must put nothing into the level. Otherwise the cast must
        // throw exactly one entity type, namespaced with M. For example, needle_weaver_grenade
        // must throw M + needle_weaver_strand, whose name differs from the spell's.
        assertEquals(projectile.equals("-") ? Set.of() : Set.of("THROWN:" + M + projectile), thrown, "what the cast threw");
        // Each listed kind must be present, but seen may hold more, so an extra effect never fails
        // a row.
        for (String kind : expected.split("\\s+")) {
            // Ids with exactly one colon get the mod namespace: EFFECT:frozen becomes EFFECT: + M
            // + frozen. EFFECT:minecraft:blindness has a second colon and DAMAGE has none, so both
            // stay as written.
            String full = kind.contains(":") && !kind.substring(kind.indexOf(':') + 1).contains(":")
                    ? kind.replaceFirst(":", ":" + M) : kind;
            // The message prints the whole seen set, sorted by the TreeSet, to show what the spell
            // did instead.
            assertTrue(seen.contains(full), spell + " should show " + full + "; it showed " + seen);
        }
    }

    /**
     * The one helper: spawns the zombies, aims, casts the spell as a scroll and plays up to 400 ticks (ending 40 ticks
     * after the last non-living entity is gone); answers what was seen, as the kinds of the table and THROWN:<type>
     * for each entity that the cast itself put into the level.
     */
    private static Set<String> cast(SinglePlayerWorld world, String spell, boolean atBody) {
        // The zombies are spawned before the known snapshot is taken, so they never appear as
        // THROWN or SPAWN.
        List<Zombie> zombies = new ArrayList<>();
        for (double[] xz : ZOMBIES) zombies.add(toughZombie(world, xz[0], xz[1]));
        // Looks at the first zombie's x and z. Body aim uses y 65.0 and feet aim uses y 64.2, just
        // above the y 64 that the MOVED check uses for the zombies.
        world.player.m_7618_(EntityAnchorArgument.Anchor.EYES, new Vec3(0.5, atBody ? 65.0 : 64.2, 8.5));
        // Snapshot of every entity before the cast, the player and zombies included. Later, add()
        // on this set returns true only for an entity not yet recorded, so each entity is tagged
        // once.
        Set<Entity> known = new HashSet<>(world.level.entities());
        Set<String> seen = new TreeSet<>();
        // Casts at spell level 1 from a scroll; a failed cast stops the row here.
        assertTrue(SpellRegistry.getSpell(M + spell).castSpell(world.level, 1, world.player, CastSource.SCROLL).isSuccess());
        // Entities that are new right after the cast, before any tick, are what the cast itself
        // threw.
        for (Entity e : world.level.entities()) {
            if (known.add(e)) seen.add("THROWN:" + ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()));
        }
        // Stops at 400 ticks, or after 40 ticks in a row with no non-living entity. quiet resets
        // to 0 whenever any non-living entity exists, so lingering projectiles keep the run going
        // up to the full window.
        for (int tick = 0, quiet = 0; tick < 400 && quiet < 40; tick++) {
            world.tick(1);
            for (Entity e : world.level.entities()) {
                // Anything that appears after the cast, such as sub-grenades, bolts or mobs, is
                // tagged SPAWN by its registry id, for example SPAWN:minecraft:lightning_bolt.
                if (known.add(e)) seen.add("SPAWN:" + ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()));
            }
            // Index i pairs each zombie with its starting spot in ZOMBIES.
            for (int i = 0; i < zombies.size(); i++) {
                Zombie zombie = zombies.get(i);
                // Effects are sampled after every tick, so an effect that is present only briefly
                // still counts.
                for (MobEffectInstance effect : zombie.m_21220_()) {
                    seen.add("EFFECT:" + ForgeRegistries.MOB_EFFECTS.getKey(effect.m_19544_()));
                }
                // Any lost health counts. With 1000 health a zombie does not die, so a hit is not
                // lost to a death.
                if (zombie.m_21223_() < 1000) seen.add("DAMAGE");
                // Measures the straight-line distance from the starting spot at y 64. A zombie
                // knocked 2 blocks sideways counts as MOVED; one nudged by 1 block does not.
                if (zombie.m_20182_().m_82554_(new Vec3(ZOMBIES[i][0], 64, ZOMBIES[i][1])) > 1.5) seen.add("MOVED");
            }
            // The overlay is polled every tick, so a flash that has faded by the end still counts.
            if (FlashOverlay.isActive()) seen.add("FLASH");
            // The zombies and the player are living entities, so they never reset the quiet count.
            quiet = world.level.entities().stream().anyMatch(e -> !(e instanceof LivingEntity)) ? 0 : quiet + 1;
        }
        // World events are read once, at the end. An explosion kind becomes EXPLOSION, any kind
        // starting with particle becomes PARTICLES: plus its type, and any other kind becomes its
        // upper-cased name.
        for (Level.WorldEvent e : world.level.events) {
            seen.add(e.kind().equals("explosion") ? "EXPLOSION"
                    : e.kind().startsWith("particle") ? "PARTICLES:" + e.type() : e.kind().toUpperCase());
        }
        return seen;
    }

    /** A zombie of 1000 health, to count every hit and never die. */
    private static Zombie toughZombie(SinglePlayerWorld world, double x, double z) {
        Zombie zombie = world.zombie(x, z);
        // The maximum is raised before the health is set, because a health value above the old
        // maximum would otherwise be clamped.
        zombie.m_21051_(Attributes.f_22276_).m_22100_(1000);
        zombie.m_21153_(1000);
        return zombie;
    }

    @Test
    void theFuseHopAndShotCountersEndTheirGrenades() {
        SinglePlayerWorld world = new SinglePlayerWorld();
        // Places a bouncing grenade 5.5 blocks to one side with a 25-tick fuse, and a betty 5.5
        // blocks to the other side sent straight down, both in one world.
        BouncingGrenadeProjectile fused = world.spawn(new BouncingGrenadeProjectile(world.level, world.player), -5.5, 66, 0.5);
        fused.setFuseTicks(25);
        BouncingBettyProjectile betty = world.spawn(new BouncingBettyProjectile(world.level, world.player), 5.5, 66, 0.5);
        betty.m_20334_(0, -0.5, 0);
        // 24 ticks is one short of the fuse, so no explosion may be recorded yet.
        world.tick(24);
        assertTrue(world.level.events.stream().noneMatch(e -> e.kind().equals("explosion")), "no blast before the fuse");
        // The 25th tick must remove the grenade and record a blast whose type ends with from
        // player, the grenade's thrower.
        world.tick(1);
        assertTrue(fused.m_213877_() && world.level.events.stream().anyMatch(e -> e.type().endsWith("from player")),
                "the blast on the fuse's 25th tick: " + world.level.events);
        Set<Entity> bolts = new HashSet<>();
        // Ticks 25 to 119 bring the total to 120. Bolts go into a set, so a bolt that stays alive
        // over many ticks is counted once.
        for (int tick = 25; tick < 120; tick++) {
            world.tick(1);
            world.level.entities().stream().filter(e -> e instanceof MagicMissileBoltProjectile).forEach(bolts::add);
        }
        assertEquals(18, bolts.size(), "the betty hops three times, six bolts a spray");
        assertTrue(betty.m_213877_(), "and is gone after its 100 active ticks");

        // A second world keeps the laser pod's shots apart from the betty's bolts.
        SinglePlayerWorld podWorld = new SinglePlayerWorld();
        // A 1000-health zombie, so every 15-damage shot shows up exactly in its health.
        Zombie zombie = toughZombie(podWorld, 4.5, 0.5);
        podWorld.spawn(new LaserPodGrenadeProjectile(podWorld.level, podWorld.player), 0.5, 64.5, 5.5).m_20334_(0, -0.5, 0);
        podWorld.tick(200);
        // The expected health is 1000 - 4 × 15 = 940, meaning exactly four shots land in 200 ticks
        // and no more.
        assertEquals(1000 - 4 * 15, zombie.m_21223_(), "the laser pod fires its four 15-damage shots");
    }

    @Test
    void theSplitterForksTwiceAndTheClusterChainsSubGrenadesPulseThreeTimes() {
        Map.of("splitter_grenade", Map.of("r=3.0 from player", 1L, "r=2.3 from player", 2L,
                        "r=1.7 from player", 4L), // 1 + 2 + 4 blasts, each generation smaller
                "cluster_chain_grenade", Map.of("r=2.0 from player", 9L) // 3 sub-grenades x 3 pulses
        ).forEach((spell, blasts) -> {
            // Each spell gets its own world, so the unspecified iteration order of Map.of does not
            // matter.
            SinglePlayerWorld world = new SinglePlayerWorld();
            world.player.m_146926_(30f);
            assertTrue(SpellRegistry.getSpell(M + spell).castSpell(world.level, 1, world.player, CastSource.SCROLL).isSuccess());
            world.tick(200);
            // Comparing whole maps of blast counts grouped by event type also fails on any blast
            // type that is not listed, such as an extra smaller splitter generation.
            assertEquals(blasts, world.level.events.stream().filter(e -> e.kind().equals("explosion"))
                    .collect(Collectors.groupingBy(Level.WorldEvent::type, Collectors.counting())), spell);
        });
    }

    @Test
    void theStickyGrenadeRidesTheZombieItHitsAndBlowsUpThere() {
        SinglePlayerWorld world = new SinglePlayerWorld();
        // An ordinary zombie is used here, since the test only checks that its health drops below
        // its maximum.
        Zombie zombie = world.zombie(0.5, 6.5);
        // Aims at the zombie's body at y 65 so the grenade meets it directly.
        world.player.m_7618_(EntityAnchorArgument.Anchor.EYES, new Vec3(0.5, 65, 6.5));
        assertTrue(SpellRegistry.getSpell(M + "sticky_grenade").castSpell(world.level, 1, world.player, CastSource.SCROLL).isSuccess());
        world.tick(10);
        // After 10 ticks the zombie is moved 10 blocks along x. A blast near the new spot shows
        // the grenade went with the zombie rather than staying where it hit.
        zombie.m_6021_(10.5, 64, 6.5);
        world.tick(45);
        List<Level.WorldEvent> blasts = world.level.events.stream().filter(e -> e.kind().equals("explosion")).toList();
        // Exactly one explosion over the 55 ticks.
        assertEquals(1, blasts.size());
        assertTrue(new Vec3(blasts.get(0).x(), blasts.get(0).y(), blasts.get(0).z()).m_82554_(new Vec3(10.5, 64, 6.5)) < 2,
                "the blast where the zombie was carried to: " + blasts.get(0));
        assertTrue(zombie.m_21223_() < zombie.m_21233_());
    }

    @Test
    void theMirrorBlastSparesItsThrowerAndAHammerWithNoThrowerStillGoesOff() {
        SinglePlayerWorld world = new SinglePlayerWorld();
        world.player.m_146926_(60f);
        assertTrue(SpellRegistry.getSpell(M + "mirror_grenade").castSpell(world.level, 1, world.player, CastSource.SCROLL).isSuccess());
        world.tick(60);
        assertEquals(2, world.level.events.stream().filter(e -> e.kind().equals("explosion")).count(), "the impact and its mirror");
        // Health equal to the maximum means that neither blast, including the mirror one, hurt the
        // thrower.
        assertEquals(world.player.m_21233_(), world.player.m_21223_(), "spares the thrower standing there");

        // Built with the type-and-level constructor, which gives the grenade no thrower, so the
        // blast's type names the grenade type as its source. The events list still holds the
        // mirror blasts, so only that source suffix is checked.
        world.spawn(new HammerTimeGrenadeProjectile(ModEntities.HAMMER_TIME_GRENADE.get(), world.level), 4.5, 65, 0.5);
        world.tick(20);
        assertTrue(world.level.events.stream().anyMatch(e -> e.type().endsWith("from hammer_time_grenade")), "a hammer with no thrower blows up");
    }

    @Test
    void anAnchorThatHitsTheGroundBlowsUpOnItsFuse() {
        SinglePlayerWorld world = new SinglePlayerWorld();
        world.player.m_146926_(60f);
        assertTrue(SpellRegistry.getSpell(M + "anchor_grenade").castSpell(world.level, 1, world.player, CastSource.SCROLL).isSuccess());
        world.tick(80);
        // Exactly one explosion within 80 ticks of the cast.
        assertEquals(1, world.level.events.stream().filter(e -> e.kind().equals("explosion")).count(), "the fuse runs from the ground hit");
        // Only living entities remain, so the grenade removed itself after blowing up.
        assertTrue(world.level.entities().stream().allMatch(e -> e instanceof LivingEntity), "and the grenade is gone");
    }

    @Test
    void theSmokeWallBlindsWhoWalksInAfterTheCast() {
        SinglePlayerWorld world = new SinglePlayerWorld();
        assertTrue(SpellRegistry.getSpell(M + "smoke_wall").castSpell(world.level, 1, world.player, CastSource.SCROLL).isSuccess());
        world.tick(60);
        // The zombie appears 60 ticks (three seconds) after the cast, so any effect on it comes
        // from the lingering wall and not from the cast itself.
        Zombie zombie = world.zombie(0.5, 3.5);
        world.tick(20);
        assertTrue(zombie.m_21023_(MobEffects.f_19610_), "the wall still blinds three seconds on");
    }
}
