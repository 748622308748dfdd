/*
 * Edits the custom resource pool settings of one Class Core slot. Each of six rows pairs a
 * disabled label button with a text box bound to one of the parent's per-slot text arrays, so
 * typed values go straight into the parent at slotIndex. A share button cycles poolShareWith
 * through no sharing and the other slots whose resource is CUSTOM_POOL, relabelling itself after
 * each press. Back and closing both return to the parent screen.
 */
package com.example.myspellsaddon.client.gui;

import com.example.myspellsaddon.item.ClassCoreResource;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Custom-pool sub-screen. Six text fields for name / max / cost / regen /
 * regen delay / deplete. The share cycle button rotates through the other
 * slots whose resource is {@link ClassCoreResource#CUSTOM_POOL}.
 */
public class ClassCorePoolConfigScreen extends Screen {

    private final ClassCoreConfigScreen parent;
    private final int slotIndex;

    private Button shareButton;

    public ClassCorePoolConfigScreen(ClassCoreConfigScreen parent, int slotIndex) {
        super(Component.m_237110_("gui.myspellsaddon.class_core.pool_title", slotIndex + 1));
        this.parent = parent;
        this.slotIndex = slotIndex;
    }

    @Override
    protected void m_7856_() {
        // Drops previously added widgets so a repeated build does not stack a second set of rows.
        this.m_169413_();

        int cx = this.f_96543_ / 2;
        int y = 40;
        int row = 26;

        // Each call returns the next row's top, so the six rows sit at 40, 66, 92, 118, 144 and
        // 170, the share row at 196 and Back at 232.
        y = addRow(y, row, cx, "gui.myspellsaddon.class_core.pool.name", false,
                parent.poolNameText, slotIndex);
        y = addRow(y, row, cx, "gui.myspellsaddon.class_core.pool.max", true,
                parent.poolMaxText, slotIndex);
        y = addRow(y, row, cx, "gui.myspellsaddon.class_core.pool.cost", true,
                parent.poolCostText, slotIndex);
        y = addRow(y, row, cx, "gui.myspellsaddon.class_core.pool.regen", true,
                parent.poolRegenText, slotIndex);
        y = addRow(y, row, cx, "gui.myspellsaddon.class_core.pool.regen_delay", true,
                parent.poolRegenDelayText, slotIndex);
        y = addRow(y, row, cx, "gui.myspellsaddon.class_core.pool.deplete", true,
                parent.poolDepleteText, slotIndex);

        Button shareLabel = this.m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.myspellsaddon.class_core.pool.share"),
                        b -> {
                        })
                .m_252987_(cx - 150, y, 140, 20)
                .m_253136_());
        shareLabel.f_93623_ = false;
        // Kept in a field so cycleShareWith can change its text in place without rebuilding the
        // screen.
        shareButton = Button.m_253074_(Component.m_237113_(shareLabel()),
                        b -> cycleShareWith())
                .m_252987_(cx - 5, y, 110, 20)
                .m_253136_();
        shareButton.m_257544_(Tooltip.m_257550_(
                Component.m_237115_("gui.myspellsaddon.class_core.pool.share.tooltip")));
        this.m_142416_(shareButton);
        y += row;

        this.m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.myspellsaddon.class_core.pool.back"),
                        b -> goBack())
                .m_252987_(cx - 60, y + 10, 120, 20)
                .m_253136_());
    }

    /**
     * Adds a label and text-box pair for textArray[index] and returns y advanced by one row;
     * numeric boxes take up to 8 characters through the number filter, the name box up to 32 of
     * any kind.
     */
    private int addRow(int y, int row, int cx, String labelKey, boolean numeric,
                       String[] textArray, int index) {
        Button label = this.m_142416_(Button.m_253074_(
                        Component.m_237115_(labelKey),
                        b -> {
                        })
                .m_252987_(cx - 150, y, 140, 20)
                .m_253136_());
        label.f_93623_ = false;
        EditBox box = new EditBox(this.f_96547_, cx - 5, y, 110, 20,
                Component.m_237115_(labelKey));
        box.m_94199_(numeric ? 8 : 32);
        if (numeric) box.m_94153_(ClassCorePoolConfigScreen::isNumericInput);
        // Null entries show as empty, and the responder is attached only afterwards, so this
        // initial fill does not write back.
        box.m_94144_(textArray[index] == null ? "" : textArray[index]);
        box.m_257544_(Tooltip.m_257550_(Component.m_237115_(labelKey + ".tooltip")));
        // Array and index are captured, so each keystroke updates the parent's entry directly.
        box.m_94151_(s -> textArray[index] = s);
        this.m_142416_(box);
        return y + row;
    }

    private String shareLabel() {
        int target = parent.poolShareWith[slotIndex];
        // A negative index, one at or past slotCount, or this slot itself all count as using its
        // own pool.
        if (target < 0 || target >= parent.slotCount || target == slotIndex) {
            return Component.m_237115_("gui.myspellsaddon.class_core.pool.share.own").getString();
        }
        return Component.m_237110_("gui.myspellsaddon.class_core.pool.share.slot", target + 1)
                .getString();
    }

    /** Cycle -1 → next-eligible-slot → ... → -1 → ... The eligible set is
     *  every slot whose selected resource is {@link ClassCoreResource#CUSTOM_POOL},
     *  excluding this one. */
    private void cycleShareWith() {
        int current = parent.poolShareWith[slotIndex];
        int next = current;
        // From -1 it takes slotCount + 1 increments to reach slotCount, so this bound lets the
        // walk reach the wrap to -1. With 4 slots, this being slot 1, and slots 0 and 3 on
        // CUSTOM_POOL: -1 goes to 0, 0 skips 1 and 2 to reach 3, and 3 wraps to -1.
        for (int step = 0; step < parent.slotCount + 1; step++) {
            next++;
            if (next >= parent.slotCount) {
                next = -1;
                break;
            }
            // A slot cannot share with itself.
            if (next == slotIndex) continue;
            if (ClassCoreResource.byOrdinal(parent.slotResources[next]) == ClassCoreResource.CUSTOM_POOL) {
                break;
            }
        }
        parent.poolShareWith[slotIndex] = next;
        shareButton.m_93666_(Component.m_237113_(shareLabel()));
    }

    /**
     * Allows digits with at most one dot: "2.5" and "." pass, "1..2" and "-1" are refused, and
     * empty stands for unset.
     */
    private static boolean isNumericInput(String s) {
        if (s.isEmpty()) return true;
        boolean seenDot = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '.') {
                if (seenDot) return false;
                seenDot = true;
                continue;
            }
            if (!Character.isDigit(c)) return false;
        }
        return true;
    }

    private void goBack() {
        Minecraft.m_91087_().m_91152_(parent);
    }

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
