// Stand-in of the host (SimpleChannel): only the members the mod calls, written from those calls.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

/**
 * Messages go through bytes as on a real connection: the message id and the encoded message are written to a
 * FriendlyByteBuf, read back, decoded, and handled at once with a context of the receiving side.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final List<Class<?>> types = new ArrayList<>();

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder,
                                      BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
        if (byId.containsKey(index)) throw new IllegalArgumentException("Message index " + index + " used twice on " + name);
        if (byType.containsKey(messageType)) throw new IllegalArgumentException(messageType + " registered twice on " + name);
        Message<MSG> m = new Message<>(index, messageType, encoder, decoder, messageConsumer);
        byId.put(index, m);
        byType.put(messageType, m);
        types.add(messageType);
    }

    /** The registered message types, in registration order. */
    public List<Class<?>> messageTypes() {
        return List.copyOf(types);
    }

    /** Client → server: handled with the host's server player as sender. */
    public <MSG> void sendToServer(MSG message) {
        deliver(message, new NetworkEvent.Context(NetworkRegistry.serverPlayer()));
    }

    /** Server → client: handled on the host's client when the target reaches its player. */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        if (!target.reaches(NetworkRegistry.serverPlayer())) {
            encode(message).release(); // goes to a client this host does not play
            return;
        }
        deliver(message, new NetworkEvent.Context((ServerPlayer) null));
    }

    private FriendlyByteBuf encode(Object message) {
        Message<?> m = byType.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(m.index);
        m.encodeRaw(message, buf);
        return buf;
    }

    private void deliver(Object message, NetworkEvent.Context context) {
        FriendlyByteBuf buf = encode(message);
        try {
            int index = buf.readUnsignedByte();
            Message<?> m = byId.get(index);
            m.decodeAndHandle(buf, context);
        } finally {
            buf.release();
        }
    }

    private record Message<MSG>(int index, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                Function<FriendlyByteBuf, MSG> decoder,
                                BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
        void encodeRaw(Object message, FriendlyByteBuf buf) {
            encoder.accept(type.cast(message), buf);
        }

        void decodeAndHandle(FriendlyByteBuf buf, NetworkEvent.Context context) {
            MSG decoded = decoder.apply(buf);
            if (buf.readableBytes() > 0) {
                throw new IllegalStateException(type.getSimpleName() + ": " + buf.readableBytes() + " bytes left unread after decoding");
            }
            handler.accept(decoded, () -> context);
        }
    }
}
