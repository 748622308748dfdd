package com.example.myspellsaddon;

import com.example.myspellsaddon.client.FlashOverlay;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.launcher.Launcher;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.NetworkRegistry;

/**
 * The mod as the launcher loads it, and a fresh single-player world: a server level, its player (Dev unless named: a
 * name is a UUID, and mana, curios and crafted spells are kept by UUID) and the host's client with no flash showing.
 */
final class SinglePlayerWorld {
    final ServerLevel level;
    final ServerPlayer player;
    final Minecraft mc = Minecraft.m_91087_();

    SinglePlayerWorld() {
        this("Dev");
    }

    SinglePlayerWorld(String playerName) {
        // Every world builds its own level, so nothing placed by one test is seen in another.
        this(new ServerLevel(12L), playerName);
    }

    /** In the given level (a test's own kind of level). */
    SinglePlayerWorld(ServerLevel level, String playerName) {
        // Runs before the level and player are used, so the mod's content is registered by then.
        Launcher.load();
        this.level = level;
        player = new ServerPlayer(level, playerName);
        // Added to the level, so the player ticks and shows up among its entities.
        level.m_7967_(player);
        NetworkRegistry.setServerPlayer(player);
        mc.f_91073_ = new ClientLevel(12L);
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, player);
        // Starts with no screen, no particles and no flash, whatever a previous world left in mc.
        mc.f_91080_ = null;
        mc.particleEngine.particles.clear();
        FlashOverlay.trigger(0);
    }

    /** Adds the entity at that point. */
    <T extends Entity> T spawn(T entity, double x, double y, double z) {
        // The position is set before the entity is added, so it enters the level where it stands.
        entity.m_6034_(x, y, z);
        level.m_7967_(entity);
        return entity;
    }

    /**
     * A zombie standing on the ground at (x, z), with a UUID of its own: the mod's trackers key on UUIDs, and the
     * stand-in numbers entities alike from world to world.
     */
    Zombie zombie(double x, double z) {
        Zombie zombie = EntityType.f_20501_.m_20615_(level);
        zombie.m_20084_(UUID.randomUUID());
        return spawn(zombie, x, 64, z);
    }

    /** n game ticks as the launcher plays them: client tick start, server tick, client level and particles, client tick end. */
    void tick(int n) {
        for (int i = 0; i < n; i++) {
            // The server tick runs between the client's START and END events, so END handlers see
            // that tick's server changes.
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            level.m_7654_().tick();
            mc.f_91073_.tick();
            mc.particleEngine.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }
}
