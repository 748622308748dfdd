// Stand-in of the host (MinecraftServer): the server a ServerPlayer (f_8924_) and a ServerLevel belong to.
package net.minecraft.server;

import net.minecraft.server.level.ServerLevel;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** One server with one level (the overworld). */
public class MinecraftServer {
    private final ServerLevel overworld;

    public MinecraftServer(ServerLevel overworld) {
        this.overworld = overworld;
    }

    public ServerLevel m_129783_() { return overworld; } // overworld

    /** One server tick: ServerTickEvent START on the game bus, the level's tick, ServerTickEvent END. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        overworld.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }
}
