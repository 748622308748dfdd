/*
 * Plays a whole craft as a player would. It uses the Spell Maker block through the client, adds a
 * Beam component from the picker screen, sets its damage, crafts, and casts the resulting scroll
 * at a zombie. widget() finds a visible widget on the current screen by label prefix, click()
 * sends a click at its centre and requires the screen to take it, and type() enters text and
 * returns what the box then holds. The world is built with the player name Crafter, so the crafted
 * spell is kept under that player's UUID and not under the default player's.
 */
package com.example.myspellsaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.myspellsaddon.client.gui.ComponentPickerScreen;
import com.example.myspellsaddon.client.gui.SpellMakerScreen;
import com.example.myspellsaddon.registry.ModBlocks;
import com.example.myspellsaddon.spellmaker.CraftedSpellData;
import com.example.myspellsaddon.spellmaker.CraftedSpellStore;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplates;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

/** The Spell Maker from the block to the cast: the screen's own widgets, CraftSpellPacket, the scroll. */
class SpellMakerCraftTest {
    private final SinglePlayerWorld world = new SinglePlayerWorld("Crafter");
    private final Minecraft mc = world.mc;

    /** The visible widget whose label starts with the text. */
    private AbstractWidget widget(String label) {
        // The first match wins, so when two visible widgets share a label prefix, the one listed
        // first is picked; an empty search throws an AssertionError naming the label.
        return mc.f_91080_.widgets().stream()
                .filter(w -> w.f_93624_ && w.m_6035_() != null && w.m_6035_().getString().startsWith(label))
                .findFirst().orElseThrow(() -> new AssertionError("no visible widget " + label));
    }

    /** A mouse click on the widget's middle, as a player clicks. */
    private void click(String label) {
        AbstractWidget w = widget(label);
        // Button 0 is the left mouse button; the assertion fails if the screen does not handle the
        // click.
        assertTrue(mc.f_91080_.m_6375_(w.m_252754_() + w.f_93618_ / 2.0, w.m_252907_() + w.f_93619_ / 2.0, 0), label);
    }

    private String type(String label, String text) {
        EditBox box = (EditBox) widget(label);
        // Returns the box's text after typing, so a refused input shows up as the value that was
        // already there.
        box.type(text);
        return box.m_94155_();
    }

    @Test
    void aScrollCraftedOnTheScreenCastsWithTheCraftedDamage() {
        ServerPlayer player = world.player;
        Block maker = ModBlocks.SPELL_MAKER.get();
        // Used on the client level with the client player at the block's position, as a player's
        // click would; the screen it opens is checked next.
        maker.m_6227_(maker.m_49966_(), mc.f_91073_, new BlockPos(0, 64, 2), mc.f_91074_, InteractionHand.MAIN_HAND, null);
        assertInstanceOf(SpellMakerScreen.class, mc.f_91080_);
        click("+ Add Effect");
        assertInstanceOf(ComponentPickerScreen.class, mc.f_91080_);
        type("Search", "beam");
        click("Beam");
        assertInstanceOf(SpellMakerScreen.class, mc.f_91080_);
        // A non-numeric entry leaves the box at its 20.0 default, and typing 6 afterwards makes it
        // read 6.
        assertEquals("20.0", type("Beam: Damage", "lots"), "the number box refuses text");
        assertEquals("6", type("Beam: Damage", "6"));
        click("Craft");
        assertNull(mc.f_91080_, "crafting closes the screen");

        ItemStack scroll = player.m_21205_();
        // The craft went into the first id of the fire school's hybrid pool, with the damage
        // stored under the component key beam#0__damage.
        assertEquals("myspellsaddon:hybrid_template_fire",
                ISpellContainer.get(scroll).getSpellAtIndex(0).getSpell().getSpellId());
        assertEquals("6", CraftedSpellData.readValues(scroll).getRaw("beam#0__damage", ""));

        Zombie zombie = world.zombie(0.5, 6.5);
        scroll.m_41720_().m_7203_(world.level, player, InteractionHand.MAIN_HAND);
        // 5 ticks give the cast time to reach the zombie 6.5 blocks away.
        world.tick(5);

        float beamDefault = Float.parseFloat(SpellMakerTemplates.get("beam").orElseThrow().params().stream()
                .filter(p -> p.key().equals("damage")).map(ParamDef::defaultValue).findFirst().orElseThrow());
        // 20 equals the zombie's full health, so only the crafted 6, not the default, leaves it at
        // 14.
        assertEquals(20f, beamDefault, "the default would kill the zombie outright");
        assertEquals(20f - 6f, zombie.m_21223_(), 0.001f, "the beam hit with the crafted damage");
        assertTrue(scroll.m_41619_(), "the scroll is used up");
        assertEquals("6", CraftedSpellStore.find(player, "myspellsaddon:hybrid_template_fire", "hybrid")
                .orElseThrow().getRaw("beam#0__damage", ""), "the server keeps the crafted spell for the player");
    }
}
