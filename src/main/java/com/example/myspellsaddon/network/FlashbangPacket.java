/*
 * Tells a client to show the flash overlay for a given number of ticks, with the int duration as
 * the whole payload. handle queues the work and calls FlashOverlay.trigger only on the client dist
 * through DistExecutor. This keeps the client-only overlay class off the server's code path.
 */
package com.example.myspellsaddon.network;

import com.example.myspellsaddon.client.FlashOverlay;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class FlashbangPacket {
   private final int durationTicks;

   public FlashbangPacket(int durationTicks) {
      this.durationTicks = durationTicks;
   }

   public static void encode(FlashbangPacket packet, FriendlyByteBuf buf) {
      buf.writeInt(packet.durationTicks);
   }

   public static FlashbangPacket decode(FriendlyByteBuf buf) {
      return new FlashbangPacket(buf.readInt());
   }

   public static void handle(FlashbangPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
      NetworkEvent.Context ctx = ctxSupplier.get();
      ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> FlashOverlay.trigger(packet.durationTicks)));
      ctx.setPacketHandled(true);
   }
}
