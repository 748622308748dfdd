/*
 * Checks what a Class Core makes each cast pay. Two test spells are registered once and bound into
 * slots 0 and 1 of a fresh core, then cast through castSpell with a SPELLBOOK source. configure
 * writes one four-slot layout through ClassCoreItem.applyConfig, and purse snapshots every
 * resource a cast could take. Each test can then check that exactly one entry moves on a
 * successful cast and none on a refused one. Separate tests cover the per-slot cooldown counted in
 * ticks, a pool shared between slots that regenerates while the core is worn as a curio and is
 * drawn on the HUD, and item costs taken from several stacks.
 */
package com.example.myspellsaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.myspellsaddon.item.ClassCoreItem;
import com.example.myspellsaddon.item.ClassCoreResource;
import com.example.myspellsaddon.registry.ModItems;
import com.example.myspellsaddon.spells.ICustomResourceSpell;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.launcher.Launcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import top.theillusivec4.curios.api.CuriosApi;

/** The paying rules of ClassCoreCastHandler, cast through the host's path (castSpell with a spell-book source). */
class ClassCorePayingTest {
    /** A spell with no effect and no host cooldown: 10 mana + 5 a level; its custom cost is one of its charges. */
    static final class TestSpell extends AbstractSpell implements ICustomResourceSpell {
        /**
         * Used both as the registry key in register and as the value getSpellResource returns.
         */
        final ResourceLocation id;
        /**
         * Spent by payCustomCost and read by canAffordCustomCost. The instances are static, so
         * world() sets it back to 0 before each test.
         */
        int charges;

        TestSpell(String name) {
            id = new ResourceLocation("classcoretest", name);
            // With these two numbers the MANA case expects 15 taken at level 2.
            baseManaCost = 10;
            manaCostPerLevel = 5;
        }

        @Override public ResourceLocation getSpellResource() { return id; }
        @Override public DefaultConfig getDefaultConfig() {
            // A cooldown of 0 leaves the slot's own cooldown as the only thing that can block a
            // repeat cast.
            return new DefaultConfig().setSchoolResource(SchoolRegistry.NATURE_RESOURCE).setCooldownSeconds(0).build();
        }
        @Override public CastType getCastType() { return CastType.INSTANT; }
        /**
         * Affordability depends only on charges, not on the player or the level.
         */
        @Override public boolean canAffordCustomCost(Player player, int spellLevel) { return charges > 0; }
        @Override public void payCustomCost(Player player, int spellLevel) { charges--; }
    }

    /**
     * Static so the registered instances outlive a single test. They hold whatever register
     * returns from the registry.
     */
    static TestSpell spellA, spellB;
    /**
     * Grows by one per test, giving each world a new player name.
     */
    static int players;

    ServerLevel level;
    ServerPlayer player;
    ItemStack core;

    @BeforeAll
    static void registerSpells() {
        Launcher.load();
        spellA = register(new TestSpell("a"));
        spellB = register(new TestSpell("b"));
    }

    static TestSpell register(TestSpell spell) {
        var spells = ForgeRegistries.registry(SpellRegistry.SPELL_REGISTRY_KEY);
        // Registers only when the id is absent, so a repeated load reuses the existing entry. The
        // spell returned is the registry's entry for that id.
        if (!spells.containsKey(spell.id)) spells.register(spell.id, spell);
        return (TestSpell) SpellRegistry.getSpell(spell.id.toString());
    }

    @BeforeEach
    void world() {
        SinglePlayerWorld world = new SinglePlayerWorld("Payer" + players++); // own UUID: own mana and curios
        level = world.level;
        player = world.player;
        core = ClassCoreItem.createFresh(ModItems.CLASS_CORE.get());
        ISpellContainerMutable spells = ISpellContainer.get(core).mutableCopy();
        // spellA goes to slot 0 at level 2, spellB to slot 1 at level 1. The mutable copy changes
        // nothing until ISpellContainer.set writes it back to the core.
        spells.addSpellAtIndex(spellA, 2, 0, false);
        spells.addSpellAtIndex(spellB, 1, 1, false);
        ISpellContainer.set(core, spells.toImmutable());
        // Both charge counters are reset after binding, so CUSTOM costs start from nothing in each
        // test.
        spellA.charges = spellB.charges = 0;
    }

    /** Slot 0 pays the resource; amount 4, cooldown 0, pool max 50 costing 20, item cost 2 sticks; slot 1 shares slot 0's pool. */
    void configure(ClassCoreResource slot0, float cooldownSeconds, float regenPerSecond) {
        int n = 4;
        int[] resources = new int[n];
        // Slot 1 gets the same resource as slot 0, which lets its pool or cooldown be compared
        // with slot 0's.
        resources[0] = slot0.ordinal();
        resources[1] = slot0.ordinal();
        // Slot 0 gets -1 for MANA and 4 for every other resource. The MANA case later expects the
        // spell's own 15, while HEALTH and HUNGER expect 4.
        float[] amounts = {slot0 == ClassCoreResource.MANA ? -1f : 4f, -1f, -1f, -1f};
        float[] poolMax = new float[n], poolCost = new float[n], regen = new float[n];
        Arrays.fill(poolMax, 50f);
        poolCost[0] = 20f;
        regen[0] = regenPerSecond;
        // Slot 1 points at slot 0, and -1 leaves a slot on its own index.
        int[] share = {-1, 0, -1, -1};
        String[] items = {"minecraft:stick", "", "", ""};
        // The count is 4, yet only slots 0 and 1 hold spells. The fourth float array sets a 1 s
        // value on slot 0 only, and the last array asks 2 items of slot 0.
        ClassCoreItem.applyConfig(core, n, resources, amounts, new float[] {cooldownSeconds, 0, 0, 0}, new String[n],
                poolMax, poolCost, regen, new float[] {1f, 0, 0, 0}, new float[n], share, items, new int[] {2, 1, 1, 1});
    }

    boolean cast(AbstractSpell spell, int spellLevel) {
        // Goes through the host's castSpell, so the core's rules apply as in play, and only the
        // success flag is kept.
        return spell.castSpell(level, spellLevel, player, CastSource.SPELLBOOK).isSuccess();
    }

    /** health, food, mana, charges, pool, sticks: what a cast can take. */
    float[] purse() {
        // The pool is read through slot 0, which slot 1 shares. Charges are read from spellA only.
        return new float[] {player.m_21223_(), player.m_36324_().m_38702_(), MagicData.getPlayerMagicData(player).getMana(),
                spellA.charges, ClassCoreItem.getPoolCurrentForSlot(core, 0), player.m_150109_().m_18947_(Items.f_42398_)};
    }

    @ParameterizedTest
    @EnumSource(ClassCoreResource.class)
    void eachResourcePaysFromItsOwnPurseOrRefuses(ClassCoreResource resource) {
        configure(resource, 0f, 0f);
        player.m_21008_(InteractionHand.MAIN_HAND, core);
        int purse = switch (resource) { // which purse entry the slot pays from, and what a cast costs
            case MANA -> 2; case HEALTH -> 0; case HUNGER -> 1; case CUSTOM -> 3; case CUSTOM_POOL -> 4; case ITEM -> 5;
            case COOLDOWN_ONLY -> -1;
        };
        // Worked costs: MANA 15 for level 2, CUSTOM 1 charge, CUSTOM_POOL 20 from the pool, ITEM 2
        // sticks, HEALTH and HUNGER 4. COOLDOWN_ONLY also falls under default, but its purse of -1
        // matches no entry.
        float cost = switch (resource) { case MANA -> 15; case CUSTOM -> 1; case CUSTOM_POOL -> 20; case ITEM -> 2; default -> 4; };
        // Enough of everything: 20 health, 20 food, 100 mana, 1 charge, 30 in the pool, 3 sticks.
        spellA.charges = 1;
        ClassCoreItem.setPoolCurrentForSlot(core, 0, 30f);
        player.m_150109_().m_36054_(new ItemStack(Items.f_42398_, 3));
        float[] before = purse();
        assertTrue(cast(spellA, 2), resource + ": affordable cast goes ahead");
        float[] after = purse();
        // A purse of -1 matches no index, so for COOLDOWN_ONLY every entry must stay the same.
        for (int i = 0; i < before.length; i++) {
            assertEquals(before[i] - (i == purse ? cost : 0), after[i], 1e-4, resource + " purse entry " + i);
        }
        if (purse < 0) return; // cooldown only: nothing to run short of
        // Now short of it: the cast is refused and takes nothing.
        switch (resource) {
            // 14 is one short of the 15 mana cost.
            case MANA -> MagicData.getPlayerMagicData(player).setMana(14);
            // 4 health equals the cost of 4, and the cast must still be refused.
            case HEALTH -> player.m_21153_(4f);
            // 3 food is one below the 4 asked.
            case HUNGER -> player.m_36324_().m_38705_(3);
            case CUSTOM -> spellA.charges = 0;
            // 19 in the pool against a cost of 20.
            case CUSTOM_POOL -> ClassCoreItem.setPoolCurrentForSlot(core, 0, 19f);
            // 3 sticks less the 2 spent leaves 1, under the 2 a cast needs.
            default -> { } // ITEM: one stick is left
        }
        before = purse();
        assertFalse(cast(spellA, 2), resource + ": cast it cannot pay is refused");
        // The snapshot is taken right before the refused cast, so any partial payment shows up as
        // a difference.
        assertArrayEquals(before, purse(), resource);
    }

    static void assertArrayEquals(float[] expected, float[] actual, Object what) {
        // Comparing Arrays.toString forms prints both whole arrays when a refused cast moved any
        // entry.
        assertEquals(Arrays.toString(expected), Arrays.toString(actual), "a refused cast takes nothing: " + what);
    }

    @Test
    void slotCooldownBlocksASecondCastUntilItRunsOut() {
        configure(ClassCoreResource.COOLDOWN_ONLY, 2f, 0f); // 40 ticks
        player.m_21008_(InteractionHand.MAIN_HAND, core);
        // The first cast starts slot 0's 2 s cooldown, 40 ticks at 20 a second.
        assertTrue(cast(spellA, 1));
        assertFalse(cast(spellA, 1), "second cast inside the slot's cooldown");
        // Slot 1 is configured with cooldown 0, so spellB goes through while slot 0 is waiting.
        assertTrue(cast(spellB, 1), "the other slot has no cooldown");
        // After 39 ticks the cooldown is one tick short of 40, so spellA is still blocked.
        for (int i = 0; i < 39; i++) level.tick();
        assertFalse(cast(spellA, 1), "one tick before the cooldown runs out");
        // The 40th tick ends it.
        level.tick();
        assertTrue(cast(spellA, 1), "cooldown over");
    }

    @Test
    void poolIsSharedThroughResolvePoolSourceIndexAndRegeneratesOnTheCurio() {
        configure(ClassCoreResource.CUSTOM_POOL, 0f, 10f); // 0.5 a tick after a 1 s delay
        // The core goes into curio slot 0, not a hand, so regeneration and the HUD must work from
        // the curio.
        CuriosApi.getCuriosInventory(player).resolve().orElseThrow().getEquippedCurios().setStackInSlot(0, core);
        assertEquals(0, ClassCoreItem.resolvePoolSourceIndex(core, 1));
        // Slot 1 resolves to slot 0, whose pool starts at 0 and cannot pay 20.
        assertFalse(cast(spellB, 1), "a new pool starts empty");
        // 60 ticks at 0.5 gives 60 × 0.5 = 30.
        for (int i = 0; i < 60; i++) level.tick(); // 30 in the pool (never spent: no delay)
        assertEquals(30f, ClassCoreItem.getPoolCurrentForSlot(core, 0), 1e-4, "regenerates once a tick, not once per slot");
        GuiGraphics hud = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        Minecraft.m_91087_().gui.render(hud, 0f, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        // The bar spans 100 pixels from barLeft. At 30 of 50 it fills 60, so x + 55 lies inside
        // the fill and x + 65 outside it.
        int barLeft = Minecraft.GUI_WIDTH / 2 - 50, barY = Minecraft.GUI_HEIGHT - 52 + 12; // under the "30/50" label
        assertEquals(0xFFDD3355, hud.image().getRGB(barLeft + 55, barY), "the HUD bar is drawn filled to 30 of 50");
        assertNotEquals(0xFFDD3355, hud.image().getRGB(barLeft + 65, barY));
        // Slot 1 has no pool cost of its own, yet the shared pool drops from 30 to 10, the 20 set
        // on slot 0.
        assertTrue(cast(spellB, 1), "slot 1 pays from slot 0's pool");
        assertEquals(10f, ClassCoreItem.getPoolCurrentForSlot(core, 1), 1e-4);
        assertEquals(10f, ClassCoreItem.getPoolCurrentForSlot(core, 0), 1e-4, "one pool, seen from both slots");
        // 10 left is under slot 0's cost of 20.
        assertFalse(cast(spellA, 2), "slot 0 now cannot pay 20");
        // Ticks 1 to 19 after the spend fall inside the 1 s delay, so the pool stays at 10.
        for (int i = 0; i < 19; i++) level.tick();
        assertEquals(10f, ClassCoreItem.getPoolCurrentForSlot(core, 0), 1e-4, "no regeneration inside the delay");
        // The next 21 ticks each add 0.5: 10 + 10.5 = 20.5.
        for (int i = 0; i < 21; i++) level.tick();
        assertEquals(20.5f, ClassCoreItem.getPoolCurrentForSlot(core, 0), 1e-4);
        // 200 more ticks would add 100, but the pool stops at its max of 50.
        for (int i = 0; i < 200; i++) level.tick();
        assertEquals(50f, ClassCoreItem.getPoolCurrentForSlot(core, 0), 1e-4, "capped at its max");
    }

    @Test
    void itemCostTakesItemsAcrossStacksIncludingTheOffhand() {
        configure(ClassCoreResource.ITEM, 0f, 0f); // 2 sticks a cast
        player.m_21008_(InteractionHand.MAIN_HAND, core);
        // One stick in inventory slot 5 and two in the off hand make 3, so a cast of 2 must draw
        // from more than one stack.
        player.m_150109_().f_35974_.set(5, new ItemStack(Items.f_42398_, 1));
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(Items.f_42398_, 2));
        assertTrue(cast(spellA, 1));
        assertEquals(1, player.m_150109_().m_18947_(Items.f_42398_));
        // Only 1 stick is left, under the 2 a cast costs.
        assertFalse(cast(spellA, 1));
        // 100 mana is the amount the purse test also starts from, so an ITEM slot leaves mana
        // untouched.
        assertEquals(100f, MagicData.getPlayerMagicData(player).getMana(), "item slots take no mana");
    }
}
