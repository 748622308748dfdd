// Stand-in of the host (ServerLevel): only the members the mod calls, written from those calls.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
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

    /** Records count particles of the type at the point (sendParticles); returns count. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                    double dx, double dy, double dz, double speed) {
        events.add(new WorldEvent("particles", String.valueOf(particle), x, y, z, count));
        // Single player: the host's own client shows the particles its engine has a provider for.
        net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
        if (mc.f_91073_ != null && mc.particleEngine.providers.containsKey(particle.m_6012_())) {
            net.minecraft.util.RandomSource r = mc.f_91073_.f_46441_;
            for (int i = 0; i < Math.max(1, count); i++) { // count 0: one particle moving (dx, dy, dz) * speed
                double[] p = count == 0 ? new double[] {0, 0, 0, dx * speed, dy * speed, dz * speed}
                        : new double[] {r.m_188583_() * dx, r.m_188583_() * dy, r.m_188583_() * dz,
                                r.m_188583_() * speed, r.m_188583_() * speed, r.m_188583_() * speed};
                mc.particleEngine.createParticle(particle, particle.m_6012_(), mc.f_91073_, x + p[0], y + p[1], z + p[2], p[3], p[4], p[5]);
            }
        }
        return count;
    }
}
