/*
 * Carries a slot configuration for a held item from client to server and applies it there. The
 * constructor keeps the given arrays; encode writes the hand, icon index and slot count, then each
 * array as an int length followed by its entries; decode reads them back in the same order,
 * checking every length against the bytes left. The byte stream has no field tags, so encode and
 * decode must list fields in exactly the same order. handle then runs on the server thread, checks
 * the sender and the held item, and passes everything to ClassCoreItem.
 */
package com.example.myspellsaddon.network;

import com.example.myspellsaddon.item.ClassCoreItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class SetClassCoreConfigPacket {
    private final InteractionHand hand;
    /**
     * Sent separately from the array lengths; nothing in this class ties the arrays' lengths to
     * it.
     */
    private final int slotCount;
    private final int[] slotResourceOrdinals;
    private final float[] slotAmounts;
    private final float[] slotCooldownSeconds;
    private final String[] slotPoolNames;
    private final float[] slotPoolMax;
    private final float[] slotPoolCost;
    private final float[] slotPoolRegenPerSecond;
    private final float[] slotPoolRegenDelaySeconds;
    private final float[] slotPoolDepletePerSecond;
    private final int[] slotPoolShareWith;
    private final String[] slotItemIds;
    private final int[] slotItemAmounts;
    private final int iconIndex;

    /**
     * Arrays are stored by reference, so later changes by the caller to the same arrays show up in
     * what encode writes.
     */
    public SetClassCoreConfigPacket(InteractionHand hand, int slotCount,
                                    int[] slotResourceOrdinals,
                                    float[] slotAmounts,
                                    float[] slotCooldownSeconds,
                                    String[] slotPoolNames,
                                    float[] slotPoolMax,
                                    float[] slotPoolCost,
                                    float[] slotPoolRegenPerSecond,
                                    float[] slotPoolRegenDelaySeconds,
                                    float[] slotPoolDepletePerSecond,
                                    int[] slotPoolShareWith,
                                    String[] slotItemIds,
                                    int[] slotItemAmounts,
                                    int iconIndex) {
        this.hand = hand;
        this.slotCount = slotCount;
        this.slotResourceOrdinals = slotResourceOrdinals;
        this.slotAmounts = slotAmounts;
        this.slotCooldownSeconds = slotCooldownSeconds;
        this.slotPoolNames = slotPoolNames;
        this.slotPoolMax = slotPoolMax;
        this.slotPoolCost = slotPoolCost;
        this.slotPoolRegenPerSecond = slotPoolRegenPerSecond;
        this.slotPoolRegenDelaySeconds = slotPoolRegenDelaySeconds;
        this.slotPoolDepletePerSecond = slotPoolDepletePerSecond;
        this.slotPoolShareWith = slotPoolShareWith;
        this.slotItemIds = slotItemIds;
        this.slotItemAmounts = slotItemAmounts;
        this.iconIndex = iconIndex;
    }

    public static void encode(SetClassCoreConfigPacket pkt, FriendlyByteBuf buf) {
        // The hand goes first and is read first in decode.
        buf.m_130068_(pkt.hand);
        // iconIndex is second on the wire, although it is the last constructor argument.
        buf.writeInt(pkt.iconIndex);
        buf.writeInt(pkt.slotCount);
        buf.writeInt(pkt.slotResourceOrdinals.length);
        for (int r : pkt.slotResourceOrdinals) buf.writeInt(r);
        buf.writeInt(pkt.slotAmounts.length);
        for (float a : pkt.slotAmounts) buf.writeFloat(a);
        buf.writeInt(pkt.slotCooldownSeconds.length);
        for (float c : pkt.slotCooldownSeconds) buf.writeFloat(c);
        buf.writeInt(pkt.slotPoolNames.length);
        // A null name is written as an empty string, so it arrives as "" after decode, never null.
        // The 64 here matches the read call in decode and the two must stay equal.
        for (String s : pkt.slotPoolNames) buf.m_130072_(s == null ? "" : s, 64);
        writeFloatArray(buf, pkt.slotPoolMax);
        writeFloatArray(buf, pkt.slotPoolCost);
        writeFloatArray(buf, pkt.slotPoolRegenPerSecond);
        writeFloatArray(buf, pkt.slotPoolRegenDelaySeconds);
        writeFloatArray(buf, pkt.slotPoolDepletePerSecond);
        writeIntArray(buf, pkt.slotPoolShareWith);
        buf.writeInt(pkt.slotItemIds.length);
        // Same null handling as pool names; 128 must match the read call in decode.
        for (String s : pkt.slotItemIds) buf.m_130072_(s == null ? "" : s, 128);
        writeIntArray(buf, pkt.slotItemAmounts);
    }

    private static void writeIntArray(FriendlyByteBuf buf, int[] values) {
        buf.writeInt(values.length);
        for (int v : values) buf.writeInt(v);
    }
    private static int[] readIntArray(FriendlyByteBuf buf) {
        // Length is checked before allocating; for example, a length field of 1000 with only 40
        // bytes left throws instead of creating a 1000-entry array.
        int len = readLength(buf); int[] out = new int[len];
        for (int i = 0; i < len; i++) out[i] = buf.readInt();
        return out;
    }
    private static void writeFloatArray(FriendlyByteBuf buf, float[] values) {
        buf.writeInt(values.length);
        for (float v : values) buf.writeFloat(v);
    }
    private static float[] readFloatArray(FriendlyByteBuf buf) {
        int len = readLength(buf); float[] out = new float[len];
        for (int i = 0; i < len; i++) out[i] = buf.readFloat();
        return out;
    }

    /** Every entry takes at least one byte, so an array is never longer than what is left to read. */
    private static int readLength(FriendlyByteBuf buf) {
        int len = buf.readInt();
        // A negative length also throws, so a corrupt or truncated buffer fails decode rather than
        // producing partial arrays.
        if (len < 0 || len > buf.readableBytes()) throw new IllegalArgumentException("Bad array length " + len);
        return len;
    }

    public static SetClassCoreConfigPacket decode(FriendlyByteBuf buf) {
        InteractionHand hand = buf.m_130066_(InteractionHand.class);
        int iconIndex = buf.readInt();
        int slotCount = buf.readInt();
        // These first four arrays are read inline rather than through the helpers, but use the
        // same length-then-entries format as encode.
        int len = readLength(buf);
        int[] ords = new int[len];
        for (int i = 0; i < len; i++) ords[i] = buf.readInt();
        len = readLength(buf);
        float[] amt = new float[len];
        for (int i = 0; i < len; i++) amt[i] = buf.readFloat();
        len = readLength(buf);
        float[] cds = new float[len];
        for (int i = 0; i < len; i++) cds[i] = buf.readFloat();
        len = readLength(buf);
        String[] names = new String[len];
        for (int i = 0; i < len; i++) names[i] = buf.m_130136_(64);
        float[] pmax = readFloatArray(buf);
        float[] pcost = readFloatArray(buf);
        float[] pregen = readFloatArray(buf);
        float[] pdelay = readFloatArray(buf);
        float[] pdepl = readFloatArray(buf);
        int[] pshare = readIntArray(buf);
        len = readLength(buf);
        String[] itemIds = new String[len];
        for (int i = 0; i < len; i++) itemIds[i] = buf.m_130136_(128);
        int[] itemAmt = readIntArray(buf);
        // Argument order here differs from wire order; iconIndex was read second but is passed
        // last.
        return new SetClassCoreConfigPacket(hand, slotCount, ords, amt, cds, names,
                pmax, pcost, pregen, pdelay, pdepl, pshare, itemIds, itemAmt, iconIndex);
    }

    public static void handle(SetClassCoreConfigPacket pkt, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The work is queued rather than run now, so the sender and their held item are looked up
        // when it actually executes.
        ctx.enqueueWork(() -> {
            ServerPlayer sender = ctx.getSender();
            // With no sending player there is no stack to change, so the packet is ignored.
            if (sender == null) return;
            // Only operators (permission level 2) may reconfigure a class core
            if (!sender.m_20310_(2)) return;

            ItemStack stack = sender.m_21120_(pkt.hand);
            // If the player has switched what is in that hand before the work runs, the packet is
            // silently dropped.
            if (!(stack.m_41720_() instanceof ClassCoreItem)) return;
            // The arrays are passed on unchanged, with no check here that their lengths match each
            // other or slotCount.
            ClassCoreItem.applyConfig(stack, pkt.slotCount, pkt.slotResourceOrdinals, pkt.slotAmounts, pkt.slotCooldownSeconds,
                    pkt.slotPoolNames, pkt.slotPoolMax, pkt.slotPoolCost, pkt.slotPoolRegenPerSecond,
                    pkt.slotPoolRegenDelaySeconds, pkt.slotPoolDepletePerSecond, pkt.slotPoolShareWith,
                    pkt.slotItemIds, pkt.slotItemAmounts);
            // The icon is set after the slot configuration, on the same stack.
            ClassCoreItem.setIconIndex(stack, pkt.iconIndex);
        });
        // Marked handled at once, before the queued work has run.
        ctx.setPacketHandled(true);
    }
}
