/*
 * Edits the item id and amount of one Class Core slot, writing straight into the parent screen's
 * itemIdText and itemAmountText arrays at slotIndex rather than keeping its own copy. The id is
 * chosen through RegistryPickerScreen over the item registry. That picker's callback stores the id
 * string and shows this screen again. The amount box writes each edit back as it is typed, and the
 * back button or closing returns to the parent, which owns the collected text.
 */
package com.example.myspellsaddon.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Item sub-screen for a Class Core slot. A registry-picker button
 * for the item id and a digits-only text field for the amount.
 */
public class ClassCoreItemConfigScreen extends Screen {

    /**
     * Owner of the per-slot text arrays; every edit made here lands in those arrays, so nothing is
     * copied back when leaving.
     */
    private final ClassCoreConfigScreen parent;
    private final int slotIndex;

    private EditBox amountBox;

    public ClassCoreItemConfigScreen(ClassCoreConfigScreen parent, int slotIndex) {
        super(Component.m_237110_("gui.myspellsaddon.class_core.item_title", slotIndex + 1));
        this.parent = parent;
        this.slotIndex = slotIndex;
    }

    @Override
    protected void m_7856_() {
        int cx = this.f_96543_ / 2;
        int y = 40;
        int row = 26;

        Button itemLabel = this.m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.myspellsaddon.class_core.item.id"),
                        b -> {
                        })
                .m_252987_(cx - 150, y, 140, 20)
                .m_253136_());
        // Set to false so this button, whose handler is empty, serves only as a static label.
        itemLabel.f_93623_ = false;

        // The button text is the id without its namespace, read when the widgets are built, so a
        // new pick shows once this screen is displayed again.
        this.m_142416_(Button.m_253074_(Component.m_237113_(shortName(parent.itemIdText[slotIndex])),
                        b -> Minecraft.m_91087_().m_91152_(new RegistryPickerScreen(
                                this,
                                Component.m_237115_("gui.myspellsaddon.class_core.item.pick"),
                                ForgeRegistries.ITEMS,
                                id -> {
                                    // Stores the full namespaced id, e.g. minecraft:stone, while
                                    // the button shows only stone.
                                    parent.itemIdText[slotIndex] = id.toString();
                                    Minecraft.m_91087_().m_91152_(this);
                                })))
                .m_252987_(cx - 5, y, 110, 20)
                .m_253136_());
        y += row;

        Button amountLabel = this.m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.myspellsaddon.class_core.item.amount"),
                        b -> {
                        })
                .m_252987_(cx - 150, y, 140, 20)
                .m_253136_());
        amountLabel.f_93623_ = false;
        amountBox = new EditBox(this.f_96547_, cx - 5, y, 110, 20,
                Component.m_237115_("gui.myspellsaddon.class_core.item.amount"));
        // At most five characters, and with the digit filter the amount text stays between empty
        // and 99999.
        amountBox.m_94199_(5);
        amountBox.m_94153_(ClassCoreItemConfigScreen::isDigitsOnly);
        // The value is filled in before the responder is attached, so loading a null entry as an
        // empty box does not write back into the parent.
        amountBox.m_94144_(parent.itemAmountText[slotIndex] == null ? ""
                : parent.itemAmountText[slotIndex]);
        amountBox.m_257544_(Tooltip.m_257550_(
                Component.m_237115_("gui.myspellsaddon.class_core.item.amount.tooltip")));
        amountBox.m_94151_(s -> parent.itemAmountText[slotIndex] = s);
        this.m_142416_(amountBox);
        y += row;

        this.m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.myspellsaddon.class_core.item.back"),
                        b -> goBack())
                .m_252987_(cx - 60, y + 10, 120, 20)
                .m_253136_());
    }

    /**
     * Strips the namespace: "minecraft:diamond" finds the colon at index 9 and yields "diamond";
     * an id without a colon is returned whole, and null or blank gives the placeholder.
     */
    private static String shortName(String itemId) {
        if (itemId == null || itemId.isBlank()) return "(none picked)";
        int colon = itemId.indexOf(':');
        return colon >= 0 ? itemId.substring(colon + 1) : itemId;
    }

    /**
     * Filter for the amount box: any text containing a non-digit is refused, so "12" passes while
     * "1a" or "-3" are rejected.
     */
    private static boolean isDigitsOnly(String s) {
        if (s.isEmpty()) return true; // empty counts as "not set"
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) return false;
        }
        return true;
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    /**
     * Closing this screen returns to the parent rather than leaving the GUI.
     */
    @Override
    public void m_7379_() {
        goBack();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 15, 0xFFFFFF);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
