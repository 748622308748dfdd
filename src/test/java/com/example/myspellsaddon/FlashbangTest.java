/*
 * Casts the flashbang spell and reads the HUD's centre pixel to follow the white overlay a player
 * gets from the blast's packet. The near test checks the timing (clear after 31 ticks, lit by 33),
 * then full white, about half alpha 30 ticks later, and nothing 30 ticks after that. The far test
 * hands the client to a player 29 blocks away and expects no flash. Each test starts from a new
 * world built in the BeforeEach method.
 */
package com.example.myspellsaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.myspellsaddon.client.FlashOverlay;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The flashbang's blast sends FlashbangPacket to players near it; the HUD overlay flashes white and fades. */
class FlashbangTest {
    private SinglePlayerWorld world;

    @BeforeEach
    void world() {
        world = new SinglePlayerWorld();
        world.player.m_146926_(60f); // looking down ahead: the grenade bursts about ten blocks away
    }

    private void throwFlashbang() {
        // Casts at level 1 from a scroll; asserting success makes a refused cast fail here rather
        // than at the overlay checks.
        assertTrue(SpellRegistry.getSpell("myspellsaddon:flashbang_grenade").castSpell(world.level, 1, world.player, CastSource.SCROLL).isSuccess());
    }

    /** The HUD's centre pixel as the launcher's shot draws it: alpha << 24 | rgb. */
    private int hudCentre() {
        GuiGraphics g = new GuiGraphics(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        world.mc.gui.render(g, 0f, Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT);
        // getRGB returns ARGB, so callers take the alpha (0 to 255) with an unsigned shift right
        // by 24 and the colour with the mask 0xFFFFFF.
        return g.image().getRGB(Minecraft.GUI_WIDTH / 2, Minecraft.GUI_HEIGHT / 2);
    }

    @Test
    void aPlayerNearTheBlastSeesTheScreenFlashWhiteThenFade() {
        throwFlashbang();
        world.tick(31);
        assertFalse(FlashOverlay.isActive(), "no flash before the fuse");
        world.tick(2);
        assertTrue(FlashOverlay.isActive(), "the blast's packet reached the player's client");
        int bright = hudCentre();
        assertEquals(0xFFFFFF, bright & 0xFFFFFF, "the overlay fills the screen white");
        assertTrue(bright >>> 24 > 240, "at nearly full brightness just after the blast");
        world.tick(30);
        int half = hudCentre() >>> 24;
        // Half of the full alpha of 255 is about 127, so the range 100 to 140 leaves room for
        // rounding in the fade.
        assertTrue(half > 100 && half < 140, "half faded after half the flash, alpha " + half);
        world.tick(30);
        assertFalse(FlashOverlay.isActive());
        assertEquals(0, hudCentre() >>> 24, "nothing is drawn once the flash is over");
    }

    @Test
    void aPlayerFarFromTheBlastGetsNothing() {
        ServerPlayer far = world.spawn(new ServerPlayer(world.level, "Far"), 0.5, 64, 40);
        far.m_146922_(180f); // facing the blast, but 29 blocks from it
        NetworkRegistry.setServerPlayer(far); // this host's client now plays Far
        throwFlashbang();
        // 40 ticks is past the 33 ticks by which the near test already sees the flash.
        world.tick(40);
        assertFalse(FlashOverlay.isActive(), "the far player's screen stays clear");
        assertEquals(0, hudCentre() >>> 24);
    }
}
