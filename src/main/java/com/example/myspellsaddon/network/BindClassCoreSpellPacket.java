/*
 * Carries a request to put a spell into one slot of the class core held in a given hand, or to
 * clear that slot, together with optional crafted-template data for the slot. encode and decode
 * read and write the fields in one fixed order. handle runs on the server's work queue: it checks
 * the sender and the slot, then either removes the spell or adds a new one after an
 * InscribeSpellEvent. The slot's crafted data is reset or replaced only when the spell change is
 * stored.
 */
package com.example.myspellsaddon.network;

import com.example.myspellsaddon.item.ClassCoreItem;
import com.example.myspellsaddon.spellmaker.ParamValues;

import io.redspace.ironsspellbooks.api.events.InscribeSpellEvent;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.ISpellContainerMutable;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.network.NetworkEvent;

public class BindClassCoreSpellPacket {
   private final InteractionHand hand;
   private final int slotIndex;
   private final String spellId;
   private final int spellLevel;
   private final boolean clear;
   private final String craftedTemplateId;
   private final Map<String, String> craftedParams;

   public BindClassCoreSpellPacket(InteractionHand hand, int slotIndex, String spellId, int spellLevel, boolean clear) {
      // A plain bind with no crafted data uses an empty template id and an empty map, which handle
      // reads as "no crafted data".
      this(hand, slotIndex, spellId, spellLevel, clear, "", Map.of());
   }

   public BindClassCoreSpellPacket(InteractionHand hand, int slotIndex, String spellId, int spellLevel, boolean clear, String craftedTemplateId,
         Map<String, String> craftedParams) {
      this.hand = hand;
      this.slotIndex = slotIndex;
      // Null arguments become an empty string or an empty map here, so encode never has to deal
      // with null fields.
      this.spellId = spellId == null ? "" : spellId;
      this.spellLevel = spellLevel;
      this.clear = clear;
      this.craftedTemplateId = craftedTemplateId == null ? "" : craftedTemplateId;
      this.craftedParams = craftedParams == null ? Map.of() : craftedParams;
   }

   public static void encode(BindClassCoreSpellPacket packet, FriendlyByteBuf buf) {
      buf.m_130068_(packet.hand);
      buf.writeInt(packet.slotIndex);
      buf.m_130072_(packet.spellId, 256);
      buf.writeInt(packet.spellLevel);
      buf.writeBoolean(packet.clear);
      buf.m_130072_(packet.craftedTemplateId, 64);
      // The entry count goes out before the pairs so decode knows how many key/value reads to
      // make; decode must use the same length arguments for each string.
      buf.writeInt(packet.craftedParams.size());

      for (Map.Entry<String, String> entry : packet.craftedParams.entrySet()) {
         buf.m_130072_(entry.getKey(), 64);
         buf.m_130072_(entry.getValue(), 256);
      }
   }

   public static BindClassCoreSpellPacket decode(FriendlyByteBuf buf) {
      InteractionHand hand = buf.m_130066_(InteractionHand.class);
      int slot = buf.readInt();
      String id = buf.m_130136_(256);
      int level = buf.readInt();
      boolean clear = buf.readBoolean();
      String craftedTemplateId = buf.m_130136_(64);
      int size = buf.readInt();
      Map<String, String> craftedParams = new HashMap<>();

      for (int i = 0; i < size; i++) {
         String key = buf.m_130136_(64);
         String value = buf.m_130136_(256);
         craftedParams.put(key, value);
      }

      return new BindClassCoreSpellPacket(hand, slot, id, level, clear, craftedTemplateId, craftedParams);
   }

   public static void handle(BindClassCoreSpellPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
      NetworkEvent.Context ctx = ctxSupplier.get();
      ctx.enqueueWork(() -> {
         ServerPlayer player = ctx.getSender();
         if (player != null && player.m_20310_(2)) {
            ItemStack stack = player.m_21120_(packet.hand);
            if (stack.m_41720_() instanceof ClassCoreItem) {
               ClassCoreItem.ensureInitialized(stack);
               ISpellContainer container = ISpellContainer.get(stack);
               // A slot outside 0..getMaxSpellCount()-1 drops the request silently; for example,
               // with 3 slots, index 3 is ignored.
               if (packet.slotIndex < 0 || packet.slotIndex >= container.getMaxSpellCount()) {
                  return;
               }

               // Edits are made on a mutable copy, and every branch that changes it writes it back
               // with ISpellContainer.set.
               ISpellContainerMutable mutable = container.mutableCopy();
               if (packet.clear) {
                  mutable.removeSpellAtIndex(packet.slotIndex);
                  ISpellContainer.set(stack, mutable.toImmutable());
                  // Clearing a slot also drops its crafted data by passing null for both the
                  // template and the params.
                  ClassCoreItem.setCraftedDataForSlot(stack, packet.slotIndex, null, null);
               } else {
                  AbstractSpell spell = SpellRegistry.getSpell(packet.spellId);
                  // An unknown spell id leaves the stack unchanged.
                  if (spell == null) {
                     return;
                  }

                  // Levels below 1 are raised to 1, so a requested 0 or -5 becomes 1.
                  int level = Math.max(1, packet.spellLevel);
                  SpellData spellData = new SpellData(spell, level);
                  // post returns true when a listener cancels the inscription, and then nothing on
                  // the stack changes.
                  if (MinecraftForge.EVENT_BUS.post(new InscribeSpellEvent(player, spellData))) {
                     return;
                  }

                  boolean added = mutable.addSpellAtIndex(spell, level, packet.slotIndex, false);
                  // If addSpellAtIndex returns false, neither the container nor the crafted data
                  // is touched.
                  if (added) {
                     ISpellContainer.set(stack, mutable.toImmutable());
                     // An empty template id wipes any crafted data left in the slot from an
                     // earlier bind. Otherwise the params are serialised through
                     // ParamValues.write.
                     if (packet.craftedTemplateId.isEmpty()) {
                        ClassCoreItem.setCraftedDataForSlot(stack, packet.slotIndex, null, null);
                     } else {
                        ClassCoreItem.setCraftedDataForSlot(
                              stack, packet.slotIndex, packet.craftedTemplateId, new ParamValues(packet.craftedParams).write()
                        );
                     }
                  }
               }
            }
         }
      });
      // The packet is marked handled at once, while the queued work runs later on the main thread.
      ctx.setPacketHandled(true);
   }
}
