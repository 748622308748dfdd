/*
 * Asks the server to craft a spell scroll from a template, the player's parameter values and an
 * optional custom name. encode and decode carry the template id, the name and the key/value pairs
 * in a fixed order. On the server, handle builds a pool key from the template and its school and
 * asks CraftedSpellStore for the next pool index. It then looks up the registered template spell
 * with the resulting id, builds a scroll for it, attaches the crafted data, saves that data for
 * the player and hands over the scroll. A missing template, spell or scroll item ends the work
 * without giving anything.
 */
package com.example.myspellsaddon.network;

import com.example.myspellsaddon.registry.ModSpells;
import com.example.myspellsaddon.spellmaker.CraftedSpellData;
import com.example.myspellsaddon.spellmaker.CraftedSpellStore;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamType;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SchoolIds;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplates;
import com.example.myspellsaddon.spellmaker.templates.HybridSpellTemplate;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.LoggerFactory;

public class CraftSpellPacket {
   private final String templateId;
   private final Map<String, String> params;
   private final String customName;

   /**
    * Turns the ParamValues into a plain map for sending. A null name becomes an empty string.
    */
   public CraftSpellPacket(String templateId, ParamValues values, String customName) {
      this.templateId = templateId;
      this.params = values.asMap();
      this.customName = customName == null ? "" : customName;
   }

   /**
    * Called only from decode, where every field is already a string read from the buffer.
    */
   private CraftSpellPacket(String templateId, Map<String, String> params, String customName) {
      this.templateId = templateId;
      this.params = params;
      this.customName = customName;
   }

   public static void encode(CraftSpellPacket packet, FriendlyByteBuf buf) {
      buf.m_130072_(packet.templateId, 64);
      buf.m_130072_(packet.customName, 64);
      // The pair count is written before the pairs, and decode reads the strings back with the
      // same length arguments.
      buf.writeInt(packet.params.size());

      for (Map.Entry<String, String> entry : packet.params.entrySet()) {
         buf.m_130072_(entry.getKey(), 64);
         buf.m_130072_(entry.getValue(), 256);
      }
   }

   public static CraftSpellPacket decode(FriendlyByteBuf buf) {
      String templateId = buf.m_130136_(64);
      String customName = buf.m_130136_(64);
      int size = buf.readInt();
      Map<String, String> params = new HashMap<>();

      for (int i = 0; i < size; i++) {
         String key = buf.m_130136_(64);
         String value = buf.m_130136_(256);
         params.put(key, value);
      }

      return new CraftSpellPacket(templateId, params, customName);
   }

   public static void handle(CraftSpellPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
      NetworkEvent.Context ctx = ctxSupplier.get();
      ctx.enqueueWork(() -> {
         ServerPlayer player = ctx.getSender();
         if (player != null && player.m_20310_(2)) {
            Optional<SpellMakerTemplate> templateOpt = SpellMakerTemplates.get(packet.templateId);
            if (!templateOpt.isEmpty()) {
               SpellMakerTemplate template = templateOpt.get();
               // The hybrid template never takes a school key from its params. Other templates use
               // the key of their first SCHOOL-typed parameter, or null if they have none.
               String schoolParamKey = template.id().equals("hybrid")
                  ? null
                  : template.params().stream().filter(p -> p.type() == ParamType.SCHOOL).map(ParamDef::key).findFirst().orElse(null);
                  String basePoolKey;
               // The pool key is "myspellsaddon:<id>_template_" plus SchoolIds.suffix of the
               // school. Hybrid reads "school" and defaults to HybridSpellTemplate.DEFAULT_SCHOOL,
               // other school templates default to "irons_spellbooks:fire", and templates without
               // a school get just "myspellsaddon:<id>_template".
               if (template.id().equals("hybrid")) {
                  String schoolId = packet.params.getOrDefault("school", HybridSpellTemplate.DEFAULT_SCHOOL);
                  basePoolKey = "myspellsaddon:" + template.id() + "_template_" + SchoolIds.suffix(schoolId);
               } else if (schoolParamKey != null) {
                  String schoolId = packet.params.getOrDefault(schoolParamKey, "irons_spellbooks:fire");
                  basePoolKey = "myspellsaddon:" + template.id() + "_template_" + SchoolIds.suffix(schoolId);
               } else {
                  basePoolKey = "myspellsaddon:" + template.id() + "_template";
               }

               int poolIndex = CraftedSpellStore.nextPoolIndex(player, basePoolKey, 50);
               // An index of 0 or less keeps the bare key, while index 3 gives basePoolKey +
               // "_v3".
               String poolSuffix = poolIndex <= 0 ? "" : "_v" + poolIndex;
               String targetSpellId = basePoolKey + poolSuffix;
               LoggerFactory.getLogger("myspellsaddon")
                  .info(
                     "[CraftSpellPacket] {} crafted {} -> poolIndex={} id={}",
                     new Object[]{player.m_36316_().getName(), basePoolKey, poolIndex, targetSpellId}
                  );
               // Finds the spell by a linear search of SPELL_MAKER_TEMPLATE_SPELLS for the exact
               // id. If no spell is registered under that id, nothing is crafted or saved.
               AbstractSpell templateSpell = ModSpells.SPELL_MAKER_TEMPLATE_SPELLS.stream()
                  .map(RegistryObject::get)
                  .filter(spell -> spell.getSpellId().equals(targetSpellId))
                  .findFirst()
                  .orElse(null);
               if (templateSpell == null) {
                  return;
               }

               Item scrollItem = SpellMakerTemplates.scrollItem();
               if (scrollItem == null) {
                  return;
               }

               ItemStack stack = new ItemStack(scrollItem);
               // The scroll holds the spell at level 1. The crafted data goes onto the stack first
               // and is then stored for the player under the target id.
               ISpellContainer.createScrollContainer(templateSpell, 1, stack);
               ParamValues craftedValues = new ParamValues(packet.params);
               CraftedSpellData.write(stack, packet.templateId, craftedValues);
               CraftedSpellStore.save(player, targetSpellId, packet.templateId, craftedValues);
               // A blank or whitespace-only name leaves the stack's name unchanged.
               if (packet.customName != null && !packet.customName.isBlank()) {
                  stack.m_41714_(Component.m_237113_(packet.customName));
               }

               // m_36176_ is called only when m_36054_ returns false, so the stack goes through
               // exactly one of the two.
               if (!player.m_150109_().m_36054_(stack)) {
                  player.m_36176_(stack, false);
               }
            }
         }
      });
      ctx.setPacketHandled(true);
   }
}
