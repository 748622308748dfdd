// Stand-in of the host (ServerLevel): only the members the mod calls, written from those calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * The server's level. A launcher or test makes one with new ServerLevel(seed) (which makes its
 * MinecraftServer too), adds entities with m_7967_, and advances it with m_7654_().tick() (posts the
 * server tick events around the level's tick) or just tick(). What happened is in the events list.
 */
public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(long seed) {
        super(false, seed);
        this.server = new MinecraftServer(this);
    }

    public MinecraftServer m_7654_() { return server; } // getServer
    public DimensionDataStorage m_8895_() { return dataStorage; } // getDataStorage

    /** The players in this level (the ServerPlayers among its entities). */
    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity e : entities()) {
            if (e instanceof ServerPlayer p && !p.m_213877_()) players.add(p);
        }
        return players;
    }

    /** Records count particles of the type at the point (sendParticles); returns count. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                    double dx, double dy, double dz, double speed) {
        events.add(new WorldEvent("particles", String.valueOf(particle), x, y, z, count));
        return count;
    }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count,
                                                          double dx, double dy, double dz, double speed) {
        return m_8767_(particle, x, y, z, count, dx, dy, dz, speed);
    }
}
