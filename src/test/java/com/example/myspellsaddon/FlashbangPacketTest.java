package com.example.myspellsaddon;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.myspellsaddon.client.FlashOverlay;
import com.example.myspellsaddon.network.FlashbangPacket;

import io.netty.buffer.Unpooled;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.Test;

class FlashbangPacketTest {

    @Test
    void packetThroughTheBufferTriggersAFlashThatFadesOut() {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        FlashbangPacket.encode(new FlashbangPacket(3), buf);
        FlashbangPacket decoded = FlashbangPacket.decode(buf);

        NetworkEvent.Context context = new NetworkEvent.Context(null);
        FlashbangPacket.handle(decoded, () -> context);

        assertTrue(context.getPacketHandled());
        assertTrue(FlashOverlay.isActive());
        for (int i = 0; i < 3; i++) FlashOverlay.tick();
        assertFalse(FlashOverlay.isActive(), "the flash lasts the packet's duration");
    }
}
