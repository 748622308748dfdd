/*
 * Asks the server to create a new class core with a chosen icon index and give it to the sender.
 * The client sends only the index. The queued handler builds a fresh stack with
 * ClassCoreItem.createFresh, sets the icon and hands the stack over, but only if the sender passes
 * the m_20310_(2) check.
 */
package com.example.myspellsaddon.network;

import com.example.myspellsaddon.item.ClassCoreItem;
import com.example.myspellsaddon.registry.ModItems;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class CreateClassCoreItemPacket {
   private final int iconIndex;

   public CreateClassCoreItemPacket(int iconIndex) {
      this.iconIndex = iconIndex;
   }

   public static void encode(CreateClassCoreItemPacket packet, FriendlyByteBuf buf) {
      buf.writeInt(packet.iconIndex);
   }

   public static CreateClassCoreItemPacket decode(FriendlyByteBuf buf) {
      return new CreateClassCoreItemPacket(buf.readInt());
   }

   public static void handle(CreateClassCoreItemPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
      NetworkEvent.Context ctx = ctxSupplier.get();
      ctx.enqueueWork(() -> {
         ServerPlayer player = ctx.getSender();
         if (player != null && player.m_20310_(2)) {
            ItemStack stack = ClassCoreItem.createFresh((Item)ModItems.CLASS_CORE.get());
            // The index is stored exactly as received from the client.
            ClassCoreItem.setIconIndex(stack, packet.iconIndex);
            // m_36176_ runs only when m_36054_ returns false, so the stack goes through one of the
            // two.
            if (!player.m_150109_().m_36054_(stack)) {
               player.m_36176_(stack, false);
            }
         }
      });
      ctx.setPacketHandled(true);
   }
}
