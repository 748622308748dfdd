/*
 * Checks each of the mod's eight registered mob effects against a rule of its own. effects() pairs
 * a registry path in the myspellsaddon namespace with a Rule. The parameterized test looks that
 * path up in the Forge effect registry, fails if nothing is there, and hands the effect and a
 * fresh single-player world to the rule. Rules are either built from numbers (slows,
 * hurtsOverTime) or are method references, and webbed runs two rules one after the other in one
 * world. Every case builds its own world, so no zombies or ticks carry over from one case to the
 * next.
 */
package com.example.myspellsaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.params.provider.Arguments.arguments;

import com.example.myspellsaddon.entity.SwarmBee;
import com.example.myspellsaddon.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

/** Each effect of registry/ModMobEffects, applied to a zombie, does what its class (or its handler) says. */
class MobEffectsTest {
    /**
     * A check of one effect in a world: it passes by returning and fails by throwing an assertion
     * error.
     */
    interface Rule {
        void check(SinglePlayerWorld w, MobEffect effect);
    }

    /**
     * The first value of each row is the display name taken by the test's name pattern. The (Rule)
     * casts give lambdas and method references a target type inside arguments(...). For webbed
     * both checks share the world, so the slow check's zombies and its 40 ticks are already there
     * when the damage check spawns its own.
     */
    static Stream<Arguments> effects() {
        return Stream.of(
                arguments("frozen", (Rule) MobEffectsTest::holdsItStill),
                arguments("webbed", (Rule) (w, fx) -> { slows(0.85).check(w, fx); hurtsOverTime(2.5f, false).check(w, fx); }),
                arguments("frostbite", slows(0.5)),
                arguments("gas", hurtsOverTime(2.5f, false)),
                arguments("molotov_burn", hurtsOverTime(3.5f, true)),
                arguments("incendiary_burn", hurtsOverTime(2.5f, true)),
                arguments("stung", (Rule) MobEffectsTest::eachStingHitsHarderPerStack),
                arguments("pollinated", (Rule) MobEffectsTest::eachStageAddsFivePercentDamage));
    }

    @ParameterizedTest(name = "{0}")
    @MethodSource("effects")
    void theEffectDoesWhatItsClassSays(String id, Rule rule) {
        SinglePlayerWorld w = new SinglePlayerWorld();
        // The id is only a path under a fixed namespace, so a row naming an unknown path gives
        // null here and fails the next line.
        MobEffect effect = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("myspellsaddon", id));
        assertNotNull(effect, id + " is registered");
        rule.check(w, effect);
    }

    /** Through its movement-speed modifier: a walking zombie covers (1 - fraction) of the way; the modifier goes with the effect. */
    static Rule slows(double fraction) {
        return (w, effect) -> {
            // The two zombies start at the same x, 0.5, on opposite sides 12 blocks apart, so the
            // effect is the only difference between them.
            Zombie slowed = w.zombie(0.5, 6), free = w.zombie(0.5, -6);
            slowed.m_7292_(new MobEffectInstance(effect, 30, 0));
            // Each zombie gets the same call with x 20, y 64 and its own third coordinate, so both
            // head the same way along x from the same start.
            for (Zombie z : List.of(slowed, free)) z.m_21573_().m_26519_(20, 64, z.m_20189_(), 1.0);
            w.tick(20);
            // Compares how far each zombie's x moved from the shared start of 0.5. For frostbite's
            // 0.5, if the free zombie covered 6 blocks, the slowed one must cover about 3, giving
            // 0.5 within 0.02.
            double ratio = (slowed.m_20185_() - 0.5) / (free.m_20185_() - 0.5);
            assertEquals(1 - fraction, ratio, 0.02, "distance walked, slowed / free");
            // Another 20 ticks make 40 in all, past the 30-tick instance, so the speed must read
            // exactly 0.23 again within 1e-9.
            w.tick(20);
            assertEquals(0.23, slowed.m_21133_(Attributes.f_22279_), 1e-9, "full speed once the effect ran out");
        };
    }

    /** Hurts by its amount again and again while it lasts; a burn is fire, so fire resistance keeps it off. */
    static Rule hurtsOverTime(float amount, boolean fire) {
        return (w, effect) -> {
            // z is the zombie whose hits are counted. resistant first gets the 100-tick
            // MobEffects.f_19607_ instance, which outlasts the 40-tick effect given next.
            Zombie z = w.zombie(3, 3), resistant = w.zombie(-3, 3);
            resistant.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 100, 0));
            z.m_7292_(new MobEffectInstance(effect, 40, 0));
            resistant.m_7292_(new MobEffectInstance(effect, 40, 0));
            List<Float> hits = new ArrayList<>();
            // 45 ticks cover the whole 40-tick effect plus a margin. A tick counts as a hit only
            // when health drops, and the size of the drop is recorded, so gas should give a list
            // of 2.5s.
            for (int t = 0; t < 45; t++) {
                float before = z.m_21223_();
                w.tick(1);
                if (z.m_21223_() < before) hits.add(before - z.m_21223_());
            }
            assertTrue(hits.size() >= 3, "hurt again and again: " + hits);
            hits.forEach(h -> assertEquals(amount, h, 1e-4, "each hit: " + hits));
            // For a burn the second zombie must stay at 20. Otherwise it must lose as much as z,
            // e.g. gas with 4 hits gives 20 - 4 x 2.5 = 10. Both got the effect on the same tick,
            // so the same hit count is expected.
            assertEquals(fire ? 20f : 20f - hits.size() * amount, resistant.m_21223_(), 1e-4, "fire-resistant zombie");
        };
    }

    /** Frozen: every tick its motion stops, so neither a push nor gravity moves it, and it gathers no fall distance. */
    static void holdsItStill(SinglePlayerWorld w, MobEffect effect) {
        // Spawned at height 70, 6 blocks above the 64 where zombie() places its zombies, so
        // gravity would move it unless the effect holds it.
        Zombie z = w.spawn(EntityType.f_20501_.m_20615_(w.level), 3.5, 70, 3.5);
        z.m_7292_(new MobEffectInstance(effect, 40, 0));
        // A push of 0.6 along x and 0.4 upward is given after the effect, so the next 10 ticks
        // must cancel it and keep the exact spawn point.
        z.m_20256_(new Vec3(0.6, 0.4, 0));
        w.tick(10);
        assertEquals(new Vec3(3.5, 70, 3.5), z.m_20182_());
        assertEquals(0f, z.f_19789_);
        // 60 more ticks, 70 in all, run well past the 40-tick effect and leave time to fall the 6
        // blocks to 64.
        w.tick(60);
        assertEquals(64, z.m_20186_(), 1e-9, "falls once thawed");
    }

    /** Stung (SwarmBee): a swarm bee stings 3 + 2 per stack already there and adds a stack each time. */
    static void eachStingHitsHarderPerStack(SinglePlayerWorld w, MobEffect effect) {
        Zombie z = w.zombie(0.5, 4);
        // The bee starts a block up at 65, 3 blocks along z from the zombie, which stands at z 4.
        SwarmBee bee = w.spawn(new SwarmBee(ModEntities.SWARM_BEE.get(), w.level), 0.5, 65, 1);
        bee.setOwner(w.player);
        bee.setHomingTarget(z);
        List<Float> stings = new ArrayList<>();
        // Stops at three stings or after 90 ticks. Each health drop within one tick is one sting,
        // so 3, 5, 7 means 3 + 2 x 0, then 1, then 2 stacks.
        for (int t = 0; t < 90 && stings.size() < 3; t++) {
            float before = z.m_21223_();
            w.tick(1);
            if (z.m_21223_() < before) stings.add(before - z.m_21223_());
        }
        assertEquals(List.of(3f, 5f, 7f), stings, "one bee stings again and again");
        // Reads the stack count as amplifier plus one: amplifier 2 for three stings.
        assertEquals(2, z.m_21124_(effect).m_19564_(), "three stacks");
    }

    /** Pollinated (PollinatedDamageHandler): each stage makes the damage taken 5% greater. */
    static void eachStageAddsFivePercentDamage(SinglePlayerWorld w, MobEffect effect) {
        LivingEntity z = w.zombie(3, 3);
        // Amplifier 2 is the third stage, so 3 x 5% turns 10 damage into 11.5 and leaves 20 - 11.5
        // = 8.5.
        z.m_7292_(new MobEffectInstance(effect, 80, 2));
        z.m_6469_(w.level.m_269111_().m_269425_(), 10f);
        assertEquals(20f - 10f * 1.15f, z.m_21223_(), 1e-4);
    }
}
