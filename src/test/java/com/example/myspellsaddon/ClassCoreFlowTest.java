/*
 * Drives the Class Core maker, bench and config screens end to end by feeding text commands to a
 * Launcher host and reading the open screen from f_91080_. Widgets are found by label and
 * addressed by their index in the open screen's widget list, which is the number the click and
 * type commands take. A class-wide Forge listener can cancel InscribeSpellEvent, so a test can
 * check that binding honours cancellation. Results are read back from the held stack through
 * ClassCoreItem and the spell container, including the server-side clamping of a hand-built
 * SetClassCoreConfigPacket.
 */
package com.example.myspellsaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.example.myspellsaddon.client.gui.ClassCoreBenchScreen;
import com.example.myspellsaddon.client.gui.ClassCoreConfigScreen;
import com.example.myspellsaddon.client.gui.ClassCoreMakerScreen;
import com.example.myspellsaddon.item.ClassCoreItem;
import com.example.myspellsaddon.item.ClassCoreResource;
import com.example.myspellsaddon.network.ModNetwork;
import com.example.myspellsaddon.network.SetClassCoreConfigPacket;
import com.example.myspellsaddon.registry.ModItems;

import io.redspace.ironsspellbooks.api.events.InscribeSpellEvent;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.launcher.Launcher;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.network.NetworkRegistry;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Make, bind and configure a Class Core through its screens, played as launcher commands. */
class ClassCoreFlowTest {
    /**
     * volatile because the listener added once in load() reads it on whichever thread posts the
     * event. world() resets it, so a test that stops midway cannot leave inscribing refused for
     * the next one.
     */
    static volatile boolean refuseInscribing;
    final Minecraft mc = Minecraft.m_91087_();
    Launcher host;
    ServerPlayer player;

    @BeforeAll
    static void load() {
        Launcher.load();
        // Added to the global bus once for the class at HIGHEST priority, so it cancels ahead of
        // normal listeners. It stays registered but does nothing while refuseInscribing is false.
        MinecraftForge.EVENT_BUS.addListener(EventPriority.HIGHEST, false, InscribeSpellEvent.class, e -> {
            if (refuseInscribing) e.setCanceled(true);
        });
    }

    @BeforeEach
    void world() {
        // Each test starts with m_91152_(null), a new host and the server player, so screens and
        // players from an earlier test do not carry over.
        mc.m_91152_(null);
        host = new Launcher(3L);
        player = NetworkRegistry.serverPlayer();
        refuseInscribing = false;
    }

    void play(String... commands) throws Exception {
        // All commands run in the given order as one newline-separated script.
        host.run(new BufferedReader(new StringReader(String.join("\n", commands))));
    }

    /** The index of the open screen's first widget whose label contains the text (as `screen` numbers them). */
    int widget(String label) {
        // Reads the widget list fresh on each call, so indices reflect the screen as it is now.
        List<AbstractWidget> widgets = mc.f_91080_.widgets();
        // Substring match and first hit wins: a label such as "5" or "+" picks the earliest widget
        // whose text contains it, so list order matters.
        for (int i = 0; i < widgets.size(); i++) if (widgets.get(i).m_6035_().getString().contains(label)) return i;
        // Failing with the screen's class name keeps a missing label from turning into a click on
        // a wrong index.
        throw new AssertionError("no widget \"" + label + "\" on " + mc.f_91080_.getClass().getSimpleName());
    }

    void click(String label, int times) throws Exception {
        // The index is looked up again before every click, so a click that changes the screen or
        // its widgets is followed by the next one.
        for (int i = 0; i < times; i++) play("click " + widget(label));
    }

    ItemStack held() {
        return player.m_21205_();
    }

    @Test
    void makerScreenMakesACoreWithTheChosenIcon() throws Exception {
        play("useblock myspellsaddon:class_core_maker");
        assertInstanceOf(ClassCoreMakerScreen.class, mc.f_91080_);
        // The widget labelled 5 picks icon index 4, as asserted below: labels count from 1, stored
        // indices from 0.
        click("5", 1);
        click("Create", 1);
        assertNull(mc.f_91080_, "Create closes the screen");
        ItemStack core = held();
        assertInstanceOf(ClassCoreItem.class, core.m_41720_());
        assertEquals(4, ClassCoreItem.getIconIndex(core));
        assertEquals(ClassCoreItem.DEFAULT_SLOT_COUNT, ISpellContainer.get(core).getMaxSpellCount());
        assertEquals(ClassCoreItem.DEFAULT_SLOT_COUNT, ClassCoreItem.readSlotResourceOrdinals(core).length);

        // With permission 0 the second Create must add nothing: the inventory count stays at the
        // one core from the first run.
        player.setPermissionLevel(0); // only operators make cores
        play("useblock myspellsaddon:class_core_maker");
        click("Create", 1);
        assertEquals(1, player.m_150109_().m_18947_(ModItems.CLASS_CORE.get()));
    }

    @Test
    void benchBindsSpellsIntoSlotsThroughInscribeSpellEvent() throws Exception {
        player.m_21008_(InteractionHand.MAIN_HAND, ClassCoreItem.createFresh(ModItems.CLASS_CORE.get()));
        play("useblock myspellsaddon:class_core_bench");
        assertInstanceOf(ClassCoreBenchScreen.class, mc.f_91080_);
        assertEquals("Off Hand", mc.f_91080_.widgets().get(2).m_6035_().getString(), "labels come from the lang file");
        // rows of five widgets: spell id, level, bind-from-offhand, bind, clear
        play("type 0 myspellsaddon:smoke_grenade", "type 1 3", "click 3",
                "type 10 myspellsaddon:contact_grenade", "click 13");
        ISpellContainer spells = ISpellContainer.get(held());
        // Rows are five widgets per slot, so row r starts at 5r: widgets 0, 1 and 3 bind
        // smoke_grenade at level 3 into slot 0, and 10 and 13 bind contact_grenade into slot 2 at
        // the default level 1. Slot 1 is left untouched.
        assertEquals("myspellsaddon:smoke_grenade Lv3", spells.getSpellAtIndex(0).toString());
        assertEquals("myspellsaddon:contact_grenade Lv1", spells.getSpellAtIndex(2).toString());
        assertNull(spells.getSpellAtIndex(1).getSpell());

        refuseInscribing = true; // a cancelled InscribeSpellEvent binds nothing
        play("type 5 myspellsaddon:web_grenade", "click 8");
        assertNull(ISpellContainer.get(held()).getSpellAtIndex(1).getSpell());
        refuseInscribing = false;
        // The id typed into widget 5 is still there, so clicking bind for row 1 (5 + 3 = 8) now
        // fills slot 1.
        play("click 8");
        assertEquals("myspellsaddon:web_grenade Lv1", ISpellContainer.get(held()).getSpellAtIndex(1).toString());

        play("click 4"); // clear slot 1
        assertNull(ISpellContainer.get(held()).getSpellAtIndex(0).getSpell());
    }

    @Test
    void rightClickWhileSneakingConfiguresEachSlotAndClampsOutOfRange() throws Exception {
        player.m_21008_(InteractionHand.MAIN_HAND, ClassCoreItem.createFresh(ModItems.CLASS_CORE.get()));
        play("use");
        assertNull(mc.f_91080_, "no config screen without sneaking");
        play("sneak on", "use", "sneak off");
        assertInstanceOf(ClassCoreConfigScreen.class, mc.f_91080_);

        click("+", 4); // 4 -> 7 slots, and no further
        assertEquals("Slots: 7", mc.f_91080_.widgets().get(widget("Slots:")).m_6035_().getString());
        click("Slot 1:", 5); // mana -> cooldown only -> health -> hunger -> custom -> custom pool
        click("Pool 0/100", 1);
        // Widgets 1 to 9 of the pool view get the name, a max of 5000, then 20, 10 and 1.5. The
        // 1.5 s reaches the record below as 30 ticks, at 20 ticks a second.
        play("type 1 Ki", "type 3 5000", "type 5 20", "type 7 10", "type 9 1.5");
        click("Back", 1);
        click("Slot 2:", 6); // ... -> item
        click("Item: (unset)", 1);
        click("(none picked)", 1);
        play("type 1 stick");
        click("minecraft:stick", 1);
        play("type 3 2");
        click("Back", 1);
        click("Slot 3:", 2); // -> health
        // The two fields right after the "Slot 3:" button take the amount 4 and a cooldown of 60
        // s. The 60 s is cut to 100 ticks, a 5 s ceiling.
        int amount = widget("Slot 3:") + 1;
        play("type " + amount + " 4", "type " + (amount + 1) + " 60");
        click("Save", 1);
        assertNull(mc.f_91080_, "Save closes the screen");

        ItemStack core = held();
        assertEquals(ClassCoreItem.MAX_SLOT_COUNT, ISpellContainer.get(core).getMaxSpellCount());
        assertEquals(ClassCoreResource.CUSTOM_POOL, ClassCoreItem.getResourceForSlot(core, 0));
        // 5000 comes back as MAX_POOL_MAX, which the message gives as 1000.
        assertEquals(new ClassCoreItem.PoolConfig("Ki", ClassCoreItem.MAX_POOL_MAX, 20f, 10f, 30, 0f, -1),
                ClassCoreItem.getPoolConfigForSlot(core, 0), "pool max clamped to 1000");
        assertEquals(ClassCoreResource.ITEM, ClassCoreItem.getResourceForSlot(core, 1));
        assertEquals(new ClassCoreItem.ItemCostConfig("minecraft:stick", 2), ClassCoreItem.getItemCostForSlot(core, 1));
        assertEquals(ClassCoreResource.HEALTH, ClassCoreItem.getResourceForSlot(core, 2));
        assertEquals(4f, ClassCoreItem.getAmountForSlot(core, 2));
        assertEquals(100, ClassCoreItem.getCooldownTicksForSlot(core, 2), "cooldown clamped to 5 s");

        // The server clamps what a screen would not send: slot count 99, a pool max of 0, a 60 s cooldown.
        int n = 9;
        // Only the share array, the cooldown and the count carry data. 99 slots drop to
        // MAX_SLOT_COUNT, the zero pool max rises to MIN_POOL_MAX and 60 s becomes 100 ticks. The
        // shares {3, 1, 8} keep 3 for slot 0, while slot 1 sharing itself and slot 2 pointing past
        // the count both resolve to their own index.
        ModNetwork.CHANNEL.sendToServer(new SetClassCoreConfigPacket(InteractionHand.MAIN_HAND, 99, new int[n], new float[n],
                new float[] {60f}, new String[n], new float[n], new float[n], new float[n], new float[n], new float[n],
                new int[] {3, 1, 8, -1, -1, -1, -1, -1, -1}, new String[n], new int[n], 2));
        assertEquals(ClassCoreItem.MAX_SLOT_COUNT, ISpellContainer.get(core).getMaxSpellCount());
        assertEquals(ClassCoreItem.MIN_POOL_MAX, ClassCoreItem.getPoolConfigForSlot(core, 2).max());
        assertEquals(100, ClassCoreItem.getCooldownTicksForSlot(core, 0));
        assertEquals(3, ClassCoreItem.resolvePoolSourceIndex(core, 0));
        assertEquals(1, ClassCoreItem.resolvePoolSourceIndex(core, 1), "sharing with itself is dropped");
        assertEquals(2, ClassCoreItem.resolvePoolSourceIndex(core, 2), "sharing with a slot past the count is dropped");
        // A count of 1 with empty arrays: only the slot count is checked here, raised to
        // MIN_SLOT_COUNT.
        ModNetwork.CHANNEL.sendToServer(new SetClassCoreConfigPacket(InteractionHand.MAIN_HAND, 1, new int[0], new float[0],
                new float[0], new String[0], new float[0], new float[0], new float[0], new float[0], new float[0],
                new int[0], new String[0], new int[0], 0));
        assertEquals(ClassCoreItem.MIN_SLOT_COUNT, ISpellContainer.get(core).getMaxSpellCount());
    }
}
