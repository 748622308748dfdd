package com.example.myspellsaddon;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.launcher.Launcher;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.network.NetworkRegistry;

/** The mod as the launcher loads it, and a fresh single-player world: a server level, its player Dev and the host's client. */
final class SinglePlayerWorld {
    final ServerLevel level;
    final ServerPlayer player;
    final Minecraft mc = Minecraft.m_91087_();

    SinglePlayerWorld() {
        Launcher.load();
        level = new ServerLevel(12L);
        player = new ServerPlayer(level, "Dev");
        level.m_7967_(player);
        NetworkRegistry.setServerPlayer(player);
        mc.f_91073_ = new ClientLevel(12L);
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, player);
        mc.f_91080_ = null;
        mc.particleEngine.particles.clear();
    }

    /** Adds the entity at that point. */
    <T extends Entity> T spawn(T entity, double x, double y, double z) {
        entity.m_6034_(x, y, z);
        level.m_7967_(entity);
        return entity;
    }

    /** n game ticks as the launcher plays them: client tick start, server tick, client level and particles, client tick end. */
    void tick(int n) {
        for (int i = 0; i < n; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            level.m_7654_().tick();
            mc.f_91073_.tick();
            mc.particleEngine.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        }
    }
}
