/*
 * Creates the mod's single network channel and registers each packet type on it with its encode,
 * decode and handle methods.
 */
package com.example.myspellsaddon.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {
   private static final String PROTOCOL_VERSION = "1";
   /**
    * Both sides announce "1" and accept only "1", so a peer reporting any other version string is
    * refused.
    */
   public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
      new ResourceLocation("myspellsaddon", "main"), () -> "1", version -> "1".equals(version), version -> "1".equals(version)
   );
   private static int packetId = 0;

   /**
    * Ids start at 0 and go up by one with each call.
    */
   private static int nextId() {
      return packetId++;
   }

   /**
    * Each packet's id comes from its place in this order: Flashbang 0, SetClassCoreConfig 1,
    * CraftSpell 2, CreateClassCoreItem 3, BindClassCoreSpell 4. Client and server must therefore
    * run the same order. A second call would register again with ids from 5 upward.
    */
   public static void register() {
      CHANNEL.registerMessage(nextId(), FlashbangPacket.class, FlashbangPacket::encode, FlashbangPacket::decode, FlashbangPacket::handle);
      CHANNEL.registerMessage(nextId(), SetClassCoreConfigPacket.class, SetClassCoreConfigPacket::encode, SetClassCoreConfigPacket::decode, SetClassCoreConfigPacket::handle);
      CHANNEL.registerMessage(nextId(), CraftSpellPacket.class, CraftSpellPacket::encode, CraftSpellPacket::decode, CraftSpellPacket::handle);
      CHANNEL.registerMessage(nextId(), CreateClassCoreItemPacket.class, CreateClassCoreItemPacket::encode, CreateClassCoreItemPacket::decode, CreateClassCoreItemPacket::handle);
      CHANNEL.registerMessage(nextId(), BindClassCoreSpellPacket.class, BindClassCoreSpellPacket::encode, BindClassCoreSpellPacket::decode, BindClassCoreSpellPacket::handle);
   }
}
