/*
 * Drives the mod's own mobs and its effect trackers in a live single-player world. Each test
 * spawns zombies as targets, then either spawns a mob directly or casts a Spell Maker template as
 * the player, runs ticks, and reads health, targets and removal. cast() gives every parameter of
 * the template its default, then applies the overrides, then casts with the world's level and
 * player. The world field is built once per test instance, and with JUnit's default lifecycle that
 * means a fresh world for each test. Timings are pinned by ticking to one short of the expected
 * moment, checking that nothing happened yet, then ticking once more.
 */
package com.example.myspellsaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.myspellsaddon.entity.CraftedPiranha;
import com.example.myspellsaddon.entity.ExplodingParrot;
import com.example.myspellsaddon.entity.PollinatorBee;
import com.example.myspellsaddon.entity.SentryMob;
import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.registry.ModMobEffects;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplates;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/**
 * The mod's own mobs act (SentryMob, PollinatorBee, ExplodingParrot, CraftedPiranha; SwarmBee is in
 * MobEffectsTest), and the entity/ai trackers do what their templates start, each to its end (tracker state is static).
 */
class MobsAndTrackersTest {
    private final SinglePlayerWorld world = new SinglePlayerWorld();

    private void cast(String template, Map<String, String> overrides) {
        // An unknown template name throws here. Overrides are raw strings and are applied after
        // the defaults, so they replace them.
        SpellMakerTemplate t = SpellMakerTemplates.get(template).orElseThrow();
        ParamValues values = ParamValues.defaultsFor(t);
        overrides.forEach(values::setRaw);
        t.cast(world.level, world.player, values);
    }

    private <T extends Entity> List<T> all(Class<T> kind) {
        // Filters by class, so subclasses match too; callers that take get(0) expect the cast to
        // have made one.
        return world.level.entities().stream().filter(kind::isInstance).map(kind::cast).toList();
    }

    // ── mobs ──────────────────────────────────────────────────────────────────────────
    @Test
    void aSentryShootsTheNearestEnemyNotItsOwnerThenDespawns() {
        // The zombie stands 5 blocks along z from the sentry at z 4.
        Zombie target = world.zombie(0.5, 9);
        SentryMob sentry = world.spawn(new SentryMob(ModEntities.SENTRY_MOB.get(), world.level), 0.5, 64, 4);
        sentry.setOwner(world.player);
        world.tick(30);
        assertTrue(target.m_21223_() < 20f, "its bolts hit the zombie");
        assertEquals(20f, world.player.m_21223_(), "never the owner");
        // 170 more ticks make 200 in all, the lifetime the assertion names.
        world.tick(170);
        assertTrue(sentry.m_213877_(), "gone after its 200 ticks");
    }

    @Test
    void aPollinatorBeeHomesInAndStacksPollinated() {
        Zombie target = world.zombie(0.5, 6);
        PollinatorBee bee = world.spawn(new PollinatorBee(ModEntities.POLLINATOR_BEE.get(), world.level), 0.5, 65, 1);
        bee.setHomingTarget(target);
        // Ticks one at a time until the effect is there with amplifier at least 1, for at most 60
        // ticks. If it never gets there, the next line fails, or throws if the effect is missing.
        for (int t = 0; t < 60 && (target.m_21124_(ModMobEffects.POLLINATED.get()) == null
                || target.m_21124_(ModMobEffects.POLLINATED.get()).m_19564_() < 1); t++) world.tick(1);
        assertEquals(1, target.m_21124_(ModMobEffects.POLLINATED.get()).m_19564_(), "two stacks from one bee");
        world.tick(120);
        assertTrue(bee.m_213877_(), "dissipates after its lifetime");
    }

    @Test
    void anExplodingParrotBurstsAfterItsFuseHurtingWhatIsNearButItsOwner() {
        ExplodingParrot parrot = world.spawn(new ExplodingParrot(ModEntities.EXPLODING_PARROT.get(), world.level), 0.5, 64, 6);
        parrot.setOwner(world.player);
        // near is 1 block from the parrot and far is 8, so the burst must reach the first and not
        // the second. The player is the owner and must keep full health.
        Zombie near = world.zombie(1.5, 6), far = world.zombie(8.5, 6);
        // 29 ticks and then 1 pin the fuse to exactly 30 ticks.
        world.tick(29);
        assertFalse(parrot.m_213877_());
        world.tick(1);
        assertTrue(parrot.m_213877_(), "bursts at 30 ticks");
        // At most 14 of 20 health means at least 6 damage.
        assertTrue(near.m_21223_() <= 14f, "6 damage or more beside it: " + near.m_21223_());
        assertEquals(20f, far.m_21223_());
        assertEquals(20f, world.player.m_21223_());
    }

    @Test
    void aCraftedPiranhaSwimsInItsVortexBitesTheNearestLivingAndDespawns() {
        CraftedPiranha piranha = world.spawn(new CraftedPiranha(world.level), 0.5, 64.5, 3);
        // The prey at (3.5, 6) lies about 3.6 blocks from the vortex centre at (0.5, 4), inside
        // the radius of 6.
        piranha.setVortexZone(new Vec3(0.5, 64.5, 4), 6f);
        piranha.configureCombatAi(world.player, 4f, 2f, 20, "irons_spellbooks:nature", 80);
        Zombie prey = world.zombie(3.5, 6);
        world.tick(40);
        assertEquals(prey, piranha.m_5448_(), "the aggro goal picked the zombie");
        // At most 16 of 20 health means at least 4 damage from the bite.
        assertTrue(prey.m_21223_() <= 16f, "the bite goal bit it: " + prey.m_21223_());
        assertEquals(20f, world.player.m_21223_(), "never its caster");
        // 80 ticks in all end it.
        world.tick(40);
        assertTrue(piranha.m_213877_(), "the despawn goal ends it");
    }

    @Test
    void theSummonTemplatesPigAttacksANearbyMonsterAndDespawns() {
        Zombie monster = world.zombie(0.5, 8);
        // The duration is 0 minutes and 3 seconds; the 40 + 25 = 65 ticks below pass the 60 ticks
        // of 3 seconds at 20 ticks a second.
        cast("summon", Map.of("durationMinutes", "0", "durationSeconds", "3"));
        List<Pig> pigs = all(Pig.class);
        assertEquals(1, pigs.size(), "minecraft:pig, the template's default entity, is summoned");
        world.tick(40);
        assertEquals(monster, pigs.get(0).m_5448_());
        assertTrue(monster.m_21223_() < 20f, "melee goal hit it");
        world.tick(25);
        assertTrue(pigs.get(0).m_213877_(), "gone after 3 seconds");
    }

    // ── trackers ──────────────────────────────────────────────────────────────────────
    @Test
    void curseMarkMultipliesDamageTakenUntilItRunsOut() {
        Zombie z = world.zombie(0.5, 4);
        // Cast with every default. The test expects those defaults to reach the zombie 4 blocks
        // away and to scale its damage by 1.5, so 4 becomes 6 and health goes from 20 to 14.
        cast("curse_mark", Map.of());
        z.m_6469_(world.level.m_269111_().m_269425_(), 4f);
        assertEquals(14f, z.m_21223_(), 1e-4, "4 x 1.5");
        // After 200 ticks the mark is over, so the same hit of 4 takes health from 14 to 10.
        world.tick(200);
        z.m_6469_(world.level.m_269111_().m_269425_(), 4f);
        assertEquals(10f, z.m_21223_(), 1e-4, "plain 4 after 200 ticks");
    }

    @Test
    void reflectSendsHalfTheDamageBackToTheAttackerWhileItLasts() {
        Zombie attacker = world.zombie(0.5, 2);
        cast("reflect", Map.of());
        // The player still takes the full 6 (20 to 14) while the attacker takes half of it, 3 (20
        // to 17), so reflecting does not reduce the damage taken.
        world.player.m_6469_(world.level.m_269111_().m_269333_(attacker), 6f);
        assertEquals(14f, world.player.m_21223_(), 1e-4);
        assertEquals(17f, attacker.m_21223_(), 1e-4);
        world.tick(100);
        world.player.m_6469_(world.level.m_269111_().m_269333_(attacker), 6f);
        assertEquals(17f, attacker.m_21223_(), 1e-4, "nothing reflected after 100 ticks");
    }

    @Test
    void novaWardReleasesTheStoredDamageAroundTheCasterWhenItEnds() {
        Zombie z = world.zombie(0.5, 3);
        cast("nova_ward", Map.of());
        // The player takes 8 while warded. The zombie, 3 blocks away, is untouched for 199 ticks,
        // and on tick 200 it takes the stored 8, going from 20 to 12.
        world.player.m_6469_(world.level.m_269111_().m_269333_(z), 8f);
        world.tick(199);
        assertEquals(20f, z.m_21223_());
        world.tick(1);
        assertEquals(12f, z.m_21223_(), 1e-4, "the 8 stored come out as the nova");
    }

    @Test
    void debtMarkPaysOutHalfTheDamageTrackedAfterItsWindow() {
        Zombie z = world.zombie(0.5, 4);
        cast("debt_mark", Map.of());
        // The hit lands at once (20 to 10). Nothing more happens for 99 ticks, and on tick 100
        // half of the tracked 10 is dealt, taking it to 5.
        z.m_6469_(world.level.m_269111_().m_269264_(), 10f);
        world.tick(99);
        assertEquals(10f, z.m_21223_(), 1e-4);
        world.tick(1);
        assertEquals(5f, z.m_21223_(), 1e-4, "payout 10 x 0.5, through the delayed task scheduler");
    }

    @Test
    void theImpactTemplatesFuseEntityExplodesWhenItsFuseRunsOut() {
        world.player.m_146926_(90f); // thrown at the feet
        Zombie z = world.zombie(0.5, 2.5);
        // With useEntity the cast yields a parrot, taken below as the fuse; the zombie stands 2.5
        // blocks away along z.
        cast("impact", Map.of("useEntity", "true"));
        Parrot fuse = all(Parrot.class).get(0);
        world.tick(29);
        assertFalse(fuse.m_213877_());
        assertEquals(20f, z.m_21223_());
        world.tick(1);
        assertTrue(fuse.m_213877_(), "detonates after 30 ticks");
        // 20 damage takes the zombie from 20 to exactly 0.
        assertEquals(0f, z.m_21223_(), "20 damage within the radius");
    }

    @Test
    void theBouncingTemplatesEntityBouncesOffTheGroundThenDetonatesOnContact() {
        Zombie z = world.zombie(0.5, 24);
        cast("bouncing", Map.of("useEntity", "true"));
        Parrot bouncer = all(Parrot.class).get(0);
        // lowest starts above any height the parrot can reach. roseAgain turns true on the first
        // tick that ends higher than it began, once the parrot has been below 64.1, within 0.1 of
        // the ground at 64. The loop stops early once the parrot is removed.
        double lowest = 99;
        boolean roseAgain = false;
        for (int t = 0; t < 30 && !bouncer.m_213877_(); t++) {
            double y = bouncer.m_20186_();
            world.tick(1);
            lowest = Math.min(lowest, bouncer.m_20186_());
            roseAgain |= lowest < 64.1 && bouncer.m_20186_() > y;
        }
        assertTrue(roseAgain, "it came down to the ground and went up again");
        assertTrue(bouncer.m_213877_(), "detonated");
        // The zombie stands 24 blocks out, and 15 damage takes it from 20 to 5.
        assertEquals(5f, z.m_21223_(), 1e-4, "15 damage on contact");
    }

    @Test
    void debrisStormRubbleLandsAndLeavesNoBlockBehind() {
        cast("debris_storm", Map.of());
        int seen = 0;
        // seen keeps the largest count of falling blocks on any one tick, so rubble that lands
        // quickly is still counted.
        for (int t = 0; t < 80; t++) {
            world.tick(1);
            seen = Math.max(seen, all(FallingBlockEntity.class).size());
        }
        assertTrue(seen > 0, "rubble fell");
        assertTrue(all(FallingBlockEntity.class).isEmpty(), "all of it landed");
        // Every position with x from -12 to 12, z from -4 to 20 and y from 64 to 66 must hold the
        // default state of Blocks.f_50016_ after the 80 ticks.
        for (int x = -12; x <= 12; x++) for (int z = -4; z <= 20; z++) for (int y = 64; y <= 66; y++) {
            assertEquals(Blocks.f_50016_.m_49966_(), world.level.m_8055_(new BlockPos(x, y, z)), "landing hook took back the block at " + x + " " + y + " " + z);
        }
    }
}
