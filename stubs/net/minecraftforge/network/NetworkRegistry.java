// Stand-in of the host (NetworkRegistry): only the members the mod calls, written from those calls.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final Map<String, SimpleChannel> CHANNELS = new LinkedHashMap<>();
    private static ServerPlayer serverPlayer;

    /** A channel; the host's own client and server (same version) must both accept it. */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions,
                                                 Predicate<String> serverAcceptedVersions) {
        String version = networkProtocolVersion.get();
        if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
            throw new IllegalStateException("Channel " + name + " refuses its own protocol version " + version);
        }
        String key = name.toString();
        if (CHANNELS.containsKey(key)) throw new IllegalArgumentException("Channel " + key + " already exists");
        SimpleChannel channel = new SimpleChannel(name);
        CHANNELS.put(key, channel);
        return channel;
    }

    /** Channels made so far, by name. */
    public static Map<String, SimpleChannel> channels() {
        return Map.copyOf(CHANNELS);
    }

    /** The host's server player: the sender of client→server messages and the receiver of the client's messages. */
    public static ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public static void setServerPlayer(ServerPlayer player) {
        serverPlayer = player;
    }
}
