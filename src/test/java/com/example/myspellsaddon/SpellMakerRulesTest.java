/*
 * Checks the rules under the Spell Maker's values. It covers how ParamValues survive a write and
 * read and fill in defaults, how PrefixedParamValues scopes keys to one component, and how
 * HybridSpellTemplate numbers component slots. It also covers how CraftedSpellStore picks the next
 * free pool index and where cast values are looked up first. Raw values are strings keyed by name,
 * and a component's values use keys of the form component#slot__param. The tests that need a
 * player build a SinglePlayerWorld for it and never tick it.
 */
package com.example.myspellsaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.myspellsaddon.spellmaker.CraftedSpellData;
import com.example.myspellsaddon.spellmaker.CraftedSpellStore;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.PrefixedParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplates;
import com.example.myspellsaddon.spellmaker.templates.HybridSpellTemplate;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/**
 * The rules the Spell Maker rests on: values through a tag with defaults, prefixed values, component keys, the spell
 * pool, where cast values come from.
 */
class SpellMakerRulesTest {
    private static final String POOL = "myspellsaddon:hybrid_template_fire";

    private static ParamValues values(String... keyValues) {
        Map<String, String> raw = new HashMap<>();
        // Takes the arguments in pairs as key then value; an odd count throws on the missing
        // value.
        for (int i = 0; i < keyValues.length; i += 2) raw.put(keyValues[i], keyValues[i + 1]);
        return new ParamValues(raw);
    }

    /** An Iron's scroll holding the spell, with crafted values when given. */
    private static ItemStack scroll(String spellId, ParamValues crafted) {
        // With crafted null the scroll only names the spell and carries no crafted values.
        ItemStack stack = new ItemStack(SpellMakerTemplates.scrollItem());
        ISpellContainer.createScrollContainer(SpellRegistry.getSpell(spellId), 1, stack);
        if (crafted != null) CraftedSpellData.write(stack, "hybrid", crafted);
        return stack;
    }

    @Test
    void storedValuesSurviveTheTagAndMissingOnesGetDefaults() {
        // not a number is kept as a raw string and only fails once read as an int.
        ParamValues read = ParamValues.read(values("damage", "7.5", "count", "not a number").write());
        read.fillMissingDefaults(List.of(
                ParamDef.floatParam("damage", 2f, "Damage"),
                ParamDef.intParam("radius", 4, "Radius")));

        assertEquals(7.5f, read.getFloat("damage", 0f), "a stored value is kept over the default");
        assertEquals(4, read.getInt("radius", 0), "a missing value takes the param's default");
        // getInt falls back to the default it is given when the raw value does not parse.
        assertEquals(3, read.getInt("count", 3), "a value that is not a number falls back");
        assertEquals(3, read.getInt("absent", 3));
    }

    @Test
    void prefixedValuesReadAndWriteOnlyTheirComponentsKeys() {
        // The unprefixed damage of 99 must not be seen through a prefixed view.
        ParamValues shared = values("damage", "99", "impact#0__damage", "7.5", "impact#1__damage", "2");
        PrefixedParamValues first = new PrefixedParamValues(shared, "impact#0");
        assertEquals(7.5f, first.getFloat("damage", 20f));
        assertEquals(2, new PrefixedParamValues(shared, "impact#1").getInt("damage", 20));
        assertEquals(3f, first.getFloat("radius", 3f), "an unprefixed or missing key is not read");
        // Writes land in the shared values under the prefixed key impact#0__radius.
        first.setRaw("radius", "4");
        assertEquals("4", shared.getRaw("impact#0__radius", ""));
        assertEquals("99", shared.getRaw("damage", ""), "the unprefixed key is left alone");
    }

    @Test
    void componentsGetUniqueSlotKeysWithTheirDefaults() {
        ParamValues v = values();
        // Slot numbers count across all components: impact takes 0 and 1, and after impact#0 is
        // removed a beam still gets 2.
        assertEquals("impact#0", HybridSpellTemplate.addComponent(v, "impact"));
        assertEquals("impact#1", HybridSpellTemplate.addComponent(v, "impact"));
        // The default damage is stored as 20.0, the string form of the float.
        assertEquals("20.0", v.getRaw("impact#1__damage", ""), "the component's defaults under its own key");
        HybridSpellTemplate.removeComponent(v, "impact#0");
        assertEquals("beam#2", HybridSpellTemplate.addComponent(v, "beam"), "a removed slot's number is not handed out again");
        assertEquals(List.of("impact#1", "beam#2"), HybridSpellTemplate.activeComponentIds(v));
        assertEquals("beam", HybridSpellTemplate.templateIdOf("beam#2"));

        List<String> keys = HybridSpellTemplate.componentParams("impact#1", v).stream().map(ParamDef::key).toList();
        assertTrue(keys.stream().allMatch(k -> k.startsWith("impact#1__")), keys.toString());
        assertTrue(keys.containsAll(List.of("impact#1__delayTicks", "impact#1__castSound", "impact#1__damage",
                "impact#1__mainVisualScale", "impact#1__mainVisualModel")), keys.toString());
        // Twelve adds, yet particle10 must be there and particle11 absent, so extra slots stop at
        // 10.
        for (int i = 0; i < 12; i++) HybridSpellTemplate.addParticleSlot(v, "impact#1");
        List<String> withSlots = HybridSpellTemplate.componentParams("impact#1", v).stream().map(ParamDef::key).toList();
        assertTrue(withSlots.contains("impact#1__particle10") && !withSlots.contains("impact#1__particle11"),
                "extra particle slots 2..10, no more");
    }

    @Test
    void thePoolHandsOutTheFirstIndexNotCarried() {
        ServerPlayer player = new SinglePlayerWorld().player;
        // Pool size 50; with nothing saved or carried, index 0 is free.
        assertEquals(0, CraftedSpellStore.nextPoolIndex(player, POOL, 50));
        CraftedSpellStore.save(player, POOL, "hybrid", values("k", "0"));
        // Once a scroll of the base id is in the inventory, index 0 counts as taken and 1 comes
        // next.
        player.m_150109_().m_36054_(scroll(POOL, null));
        assertEquals(1, CraftedSpellStore.nextPoolIndex(player, POOL, 50), "index 0 is carried");
        CraftedSpellStore.save(player, POOL + "_v1", "hybrid", values("k", "1"));
        // _v1 is saved but not carried, so index 1 is still handed out, and the next line shows
        // that asking for it dropped that stored record.
        assertEquals(1, CraftedSpellStore.nextPoolIndex(player, POOL, 50), "index 1 is no longer carried");
        assertTrue(CraftedSpellStore.find(player, POOL + "_v1", "hybrid").isEmpty(), "the stale craft is dropped");
        CraftedSpellStore.save(player, POOL + "_v1", "hybrid", values("k", "1"));
        player.m_150109_().m_36054_(scroll(POOL + "_v1", null));
        // With 0 and 1 carried, 2 comes next; with a pool size of 2 both are taken, so the answer
        // wraps to 0.
        assertEquals(2, CraftedSpellStore.nextPoolIndex(player, POOL, 50));
        assertEquals(0, CraftedSpellStore.nextPoolIndex(player, POOL, 2), "all taken: index 0 again");
        // Records are keyed by template as well: the same spell id under beam finds nothing.
        assertTrue(CraftedSpellStore.find(player, POOL, "beam").isEmpty(), "another template's record is not it");
    }

    @Test
    void castValuesComeFromTheForcedCastThenTheHeldScrollThenTheStore() {
        SinglePlayerWorld world = new SinglePlayerWorld();
        ServerPlayer player = world.player;
        SpellMakerTemplate hybrid = SpellMakerTemplates.get("hybrid").orElseThrow();
        ResourceLocation v3 = new ResourceLocation(POOL + "_v3");
        // With nothing saved, held or forced, the lookup is empty.
        assertEquals(Optional.empty(), SpellMakerTemplates.findCastingParams(player, hybrid, v3));

        CraftedSpellStore.save(player, v3.toString(), "hybrid", values("from", "store"));
        assertEquals("store", SpellMakerTemplates.findCastingParams(player, hybrid, v3).orElseThrow().getRaw("from", ""));
        // An off-hand scroll of _v4 holds values for another spell and is passed over for _v3.
        player.m_21008_(InteractionHand.OFF_HAND, scroll(POOL + "_v4", values("from", "other scroll")));
        assertEquals("store", SpellMakerTemplates.findCastingParams(player, hybrid, v3).orElseThrow().getRaw("from", ""),
                "a scroll of another spell does not count");
        // A main-hand scroll of _v3 itself wins over the stored record.
        player.m_21008_(InteractionHand.MAIN_HAND, scroll(v3.toString(), values("from", "scroll")));
        assertEquals("scroll", SpellMakerTemplates.findCastingParams(player, hybrid, v3).orElseThrow().getRaw("from", ""));

        AtomicReference<String> forced = new AtomicReference<>();
        // Forced values apply only while the runnable runs, where they win over the held scroll;
        // once it returns, the scroll wins again.
        SpellMakerTemplates.withCastingParams(values("from", "forced"), () -> forced.set(
                SpellMakerTemplates.findCastingParams(player, hybrid, v3).orElseThrow().getRaw("from", "")));
        assertEquals("forced", forced.get());
        assertEquals("scroll", SpellMakerTemplates.findCastingParams(player, hybrid, v3).orElseThrow().getRaw("from", ""),
                "the forced values end with the forced cast");
        // A zombie as caster finds nothing, although the player's store and hand both hold _v3
        // values.
        assertEquals(Optional.empty(), SpellMakerTemplates.findCastingParams(world.zombie(0.5, 4), hybrid, v3),
                "a caster that is not a player has no crafted values");
    }
}
