// Stand-in of the host (PacketDistributor): only the members the mod calls, written from those calls.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;

/** Who a server→client message goes to. */
public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>("player");

    private final String name;

    private PacketDistributor(String name) {
        this.name = name;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(this, input.get());
    }

    @Override
    public String toString() {
        return name;
    }

    public static class PacketTarget {
        private final PacketDistributor<?> distributor;
        private final Object target;

        PacketTarget(PacketDistributor<?> distributor, Object target) {
            this.distributor = distributor;
            this.target = target;
        }

        /** Whether the host's own client (whose player is this server player) receives it. */
        public boolean reaches(ServerPlayer localPlayer) {
            return distributor == PLAYER && target != null && target == localPlayer;
        }

        @Override
        public String toString() {
            return distributor + ":" + target;
        }
    }
}
