/*
 * Shows each spell slot of the class core held in the main hand, and lets the player fill a slot
 * by typing a spell id and level or by copying the first spell of the offhand item, then sends a
 * bind or clear packet to the server. Per-slot state lives in parallel arrays indexed by slot.
 * readCurrentState refreshes the slot count and the "current spell" labels from the held stack.
 * rebuild recreates the row widgets from the text arrays, and the button handlers edit those
 * arrays before sending. A crafted-spell template copied from the offhand is kept per slot and
 * sent only while that slot's id text is unchanged.
 */
package com.example.myspellsaddon.client.gui;

import com.example.myspellsaddon.item.ClassCoreItem;
import com.example.myspellsaddon.network.BindClassCoreSpellPacket;
import com.example.myspellsaddon.network.ModNetwork;
import com.example.myspellsaddon.spellmaker.CraftedSpellData;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * Lets the player bind ISS spells (including crafted Spell Maker spells taken
 * from the offhand) to their held ClassCore's internal spell container.
 */
public class ClassCoreBenchScreen extends Screen {
    private static final int ROW_HEIGHT = 36;
    private static final int TOP_MARGIN = 40;

    private final InteractionHand hand = InteractionHand.MAIN_HAND;

    private int slotCount;
    /**
     * Typed text per slot, written by the edit boxes' responders so it survives every rebuild;
     * currentSpellDisplay holds the label drawn above each row.
     */
    private final String[] spellIdText = new String[7];
    private final String[] spellLevelText = new String[7];
    private final String[] currentSpellDisplay = new String[7];

    /**
     * Tracks which spell IDs currently have a pending crafted-spell template,
     * so we can reapply template on Bind.
     */
    private final String[] pendingCraftedTemplate = new String[7];
    /**
     * Template parameters copied from the offhand item at the moment of the copy click, not
     * re-read at bind time.
     */
    private final Map<String, String>[] pendingCraftedParams = new Map[7];
    /**
     * Spell id the pending template belongs to; bindSlot compares it with the current id text to
     * decide whether the template still applies.
     */
    private final String[] pendingCraftedForSpellId = new String[7];

    /** Opens this screen; its common callers name only this method, so they still load on a dedicated server. */
    public static void open() {
        Minecraft.m_91087_().m_91152_(new ClassCoreBenchScreen());
    }

    public ClassCoreBenchScreen() {
        super(Component.m_237115_("gui.myspellsaddon.class_core_bench.title"));
    }

    @Override
    protected void m_7856_() {
        readCurrentState();
        rebuild();
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Widgets are recreated only when the slot count changes, so boxes being typed in are not
        // reset on every re-read while the labels still refresh.
        int previousSlotCount = slotCount;
        readCurrentState();
        if (slotCount != previousSlotCount) {
            rebuild();
        }
    }

    private void readCurrentState() {
        ItemStack stack = heldStack();
        // An empty hand or a non-core item gives slotCount 0, which makes rebuild add no rows and
        // makes render show the no-core message.
        if (stack.m_41619_() || !(stack.m_41720_() instanceof ClassCoreItem)) {
            slotCount = 0;
            return;
        }
        ClassCoreItem.ensureInitialized(stack);
        try {
            ISpellContainer container = ISpellContainer.get(stack);
            slotCount = Math.max(0, container.getMaxSpellCount());
            for (int i = 0; i < slotCount; i++) {
                SpellData sd = container.getSpellAtIndex(i);
                // A slot counts as empty when it is null, equals SpellData.EMPTY or has no spell.
                boolean empty = sd == null || sd.equals(SpellData.EMPTY) || sd.getSpell() == null;
                currentSpellDisplay[i] = empty
                        ? "(empty)"
                        : sd.getSpell().getSpellId() + " Lv" + sd.getLevel();
                // Defaults are filled only when null, so text the player has typed is kept across
                // repeated re-reads.
                if (spellIdText[i] == null) spellIdText[i] = "";
                if (spellLevelText[i] == null) spellLevelText[i] = "1";
            }
        } catch (Throwable ignored) {
            slotCount = 0;
        }
    }

    private ItemStack heldStack() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // With no local player, the empty stack makes the screen behave as if no core is held.
        return player == null ? ItemStack.f_41583_ : player.m_21120_(hand);
    }

    private void rebuild() {
        this.m_169413_();
        int centerX = this.f_96543_ / 2;
        if (slotCount <= 0) {
            return;
        }
        for (int i = 0; i < slotCount; i++) {
            final int idx = i;
            // Rows are 36 pixels apart from a 40 pixel top, e.g. slot index 2 sits at y 40 + 36 *
            // 2 = 112.
            int rowY = TOP_MARGIN + ROW_HEIGHT * i;

            EditBox spellIdBox = new EditBox(this.f_96547_, centerX - 190, rowY, 130, 20,
                    Component.m_237115_("gui.myspellsaddon.class_core_bench.spell_id"));
            spellIdBox.m_94199_(256);
            spellIdBox.m_94144_(spellIdText[idx]);
            // Every box writes its text straight back into the array, which is the only place
            // typed values persist.
            spellIdBox.m_94151_(s -> spellIdText[idx] = s);
            this.m_142416_(spellIdBox);

            EditBox levelBox = new EditBox(this.f_96547_, centerX - 55, rowY, 30, 20,
                    Component.m_237115_("gui.myspellsaddon.class_core_bench.level"));
            levelBox.m_94199_(3);
            levelBox.m_94144_(spellLevelText[idx]);
            // Only digits are accepted, and empty is allowed, so an empty level reaches
            // parseIntOrDefault and becomes 1.
            levelBox.m_94153_(s -> s.isEmpty() || s.chars().allMatch(java.lang.Character::isDigit));
            levelBox.m_94151_(s -> spellLevelText[idx] = s);
            this.m_142416_(levelBox);

            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.myspellsaddon.class_core_bench.bind_offhand"),
                    btn -> bindFromOffhand(idx))
                    .m_252987_(centerX - 20, rowY, 60, 20).m_253136_());

            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.myspellsaddon.class_core_bench.bind"),
                    btn -> bindSlot(idx))
                    .m_252987_(centerX + 45, rowY, 55, 20).m_253136_());

            this.m_142416_(Button.m_253074_(Component.m_237115_("gui.myspellsaddon.class_core_bench.clear"),
                    btn -> clearSlot(idx))
                    .m_252987_(centerX + 105, rowY, 55, 20).m_253136_());
        }
    }

    /**
     * Reads the spell from index 0 of the ITEM IN THE OFFHAND. Lets the player
     * hold their base-ISS wand or Spell Maker item in the other hand and pull
     * the spell across in one click instead of typing the ID.
     */
    private void bindFromOffhand(int idx) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        try {
            ItemStack off = player.m_21206_();
            if (!ISpellContainer.isSpellContainer(off)) return;
            ISpellContainer c = ISpellContainer.get(off);
            // Only index 0 of the offhand container is read.
            SpellData sd = c.getSpellAtIndex(0);
            if (sd == null || sd.getSpell() == null) return;
            spellIdText[idx] = sd.getSpell().getSpellId();
            // A level below 1 is raised to 1.
            spellLevelText[idx] = String.valueOf(Math.max(1, sd.getLevel()));
            // Auto-detect crafted-spell template+params if this was a Spell Maker item
            String templateId = CraftedSpellData.hasData(off)
                    ? CraftedSpellData.readTemplateId(off) : null;
            // A template id marks the offhand item as a crafted spell, and its id and params are
            // stored against the copied spell id. Otherwise any earlier pending template for this
            // slot is dropped.
            if (templateId != null) {
                pendingCraftedTemplate[idx] = templateId;
                pendingCraftedParams[idx] = CraftedSpellData.readValues(off).asMap();
                pendingCraftedForSpellId[idx] = spellIdText[idx];
            } else {
                pendingCraftedTemplate[idx] = null;
                pendingCraftedParams[idx] = null;
                pendingCraftedForSpellId[idx] = null;
            }
            // Rebuilding is what puts the copied text into the boxes, because each box is
            // initialised from the arrays.
            rebuild();
        } catch (Throwable ignored) {
        }
    }

    private void bindSlot(int idx) {
        int level = parseIntOrDefault(spellLevelText[idx], 1);
        // The template is sent only if the id text still matches the copied id. If the player
        // edits the id after copying, an empty template and empty params are sent instead.
        boolean hasPending = pendingCraftedTemplate[idx] != null
                && spellIdText[idx].equals(pendingCraftedForSpellId[idx]);
        String tpl = hasPending ? pendingCraftedTemplate[idx] : "";
        java.util.Map<String,String> params = hasPending ? pendingCraftedParams[idx] : java.util.Map.of();
        // Bind passes false where clearSlot passes true, and the server applies the request; the
        // screen only sends it.
        ModNetwork.CHANNEL.sendToServer(new BindClassCoreSpellPacket(
                hand, idx, spellIdText[idx], level, false, tpl, params));
        // The labels are re-read from the client-side stack at once, and later re-reads in the
        // per-update override pick up the server's change once it arrives.
        readCurrentState();
        rebuild();
    }

    private void clearSlot(int idx) {
        // Clearing resets only the id text; the level text and any pending template for the slot
        // stay as they were.
        ModNetwork.CHANNEL.sendToServer(new BindClassCoreSpellPacket(hand, idx, "", 1, true));
        spellIdText[idx] = "";
        readCurrentState();
        rebuild();
    }

    /**
     * Parsed values are raised to at least 1, e.g. " 0" gives 1, while "" or "abc" falls back to
     * def.
     */
    private static int parseIntOrDefault(String s, int def) {
        try {
            return Math.max(1, Integer.parseInt(s.trim()));
        } catch (Exception ignored) {
            return def;
        }
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280653_(f_96547_, this.f_96539_, this.f_96543_ / 2, 10, 0xFFFFFF);

        if (slotCount <= 0) {
            guiGraphics.m_280653_(f_96547_,
                    Component.m_237115_("gui.myspellsaddon.class_core_bench.no_core_held"),
                    this.f_96543_ / 2, TOP_MARGIN, 0xFF5555);
            return;
        }
        // Each slot label is drawn 10 pixels above its row and numbers slots from 1, e.g. index 0
        // is labelled slot 1.
        for (int i = 0; i < slotCount; i++) {
            int rowY = TOP_MARGIN + ROW_HEIGHT * i;
            guiGraphics.m_280614_(f_96547_,
                    Component.m_237110_("gui.myspellsaddon.class_core_bench.slot_label",
                            i + 1, currentSpellDisplay[i]),
                    this.f_96543_ / 2 - 190, rowY - 10, 0xAAAAAA, false);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
