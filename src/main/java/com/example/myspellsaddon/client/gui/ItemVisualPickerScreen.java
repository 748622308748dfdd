/*
 * Shows a scrollable grid of icons for the items declared in ModItems whose id path ends with
 * "_grenade", and reports the chosen item's registry id to a caller-supplied callback. The item
 * list is collected once in the constructor by reflecting over ModItems. rebuild then lays out
 * every widget from scrollRow, which the arrow buttons and m_6050_ change before calling rebuild
 * again. Picking an icon calls onPick and then m_7379_, which returns to the parent screen. The
 * search button instead swaps in a RegistryPickerScreen over every item, handing it the same
 * parent and callback.
 */
package com.example.myspellsaddon.client.gui;

import com.example.myspellsaddon.registry.ModItems;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Visual grid picker for grenade items: a paged, scrollable grid of 24px item
 * icons with hover tooltips (item path), plus a "search all items" escape hatch
 * (hands off to {@link RegistryPickerScreen} with the full item registry).
 */
public class ItemVisualPickerScreen extends Screen {

    /**
     * Icon cells are 24 + 4 = 28 pixels apart in both directions, and this pitch is reused for
     * every grid coordinate below.
     */
    private static final int ICON_SIZE = 24;
    private static final int ICON_GAP = 4;
    private static final int ICONS_PER_ROW = 10;
    private static final int GRID_TOP = 30;
    private static final int VISIBLE_ROWS = 5;

    /**
     * Screen that m_7379_ returns to; it is also handed on to RegistryPickerScreen, so leaving
     * that screen skips this one.
     */
    private final Screen parent;
    private final Consumer<ResourceLocation> onPick;
    /**
     * Filled once at construction; its order fixes each item's grid position.
     */
    private final List<Item> grenadeItems;
    /**
     * Index of the top visible grid row; rebuild clamps it so the view never scrolls past the last
     * row.
     */
    private int scrollRow = 0;

    public ItemVisualPickerScreen(Screen parent, Component title, Consumer<ResourceLocation> onPick) {
        super(title);
        this.parent = parent;
        this.onPick = onPick;
        this.grenadeItems = grenadeItems();
    }

    /** Items registered in {@link ModItems} whose id path ends with "_grenade", sorted by path. */
    private static List<Item> grenadeItems() {
        List<Item> items = new ArrayList<>();
        // Only RegistryObject-typed fields are read, through field.get(null), and a field that
        // throws IllegalAccessException is skipped.
        for (Field field : ModItems.class.getDeclaredFields()) {
            if (!RegistryObject.class.isAssignableFrom(field.getType())) continue;
            try {
                RegistryObject<?> registryObject = (RegistryObject<?>) field.get(null);
                // An entry counts only if it is present, holds an Item, and its id path ends with
                // _grenade.
                if (registryObject.isPresent()
                        && registryObject.get() instanceof Item item
                        && registryObject.getId().m_135815_().endsWith("_grenade")) {
                    items.add(item);
                }
            } catch (IllegalAccessException ignored) {}
        }
        // Sorting by registry path gives a fixed grid order whatever order getDeclaredFields
        // returns the fields in.
        items.sort(Comparator.comparing(item -> ForgeRegistries.ITEMS.getKey(item).m_135815_()));
        return items;
    }

    @Override
    protected void m_7856_() {
        rebuild();
    }

    private void rebuild() {
        // m_169413_ runs before any widget is added, so every call lays out the whole screen again
        // from the current scrollRow.
        m_169413_();

        // Ten 24-pixel icons and nine 4-pixel gaps make 276 pixels, which gridLeft centres
        // horizontally.
        int gridWidth = ICONS_PER_ROW * ICON_SIZE + (ICONS_PER_ROW - 1) * ICON_GAP;
        int gridLeft = (f_96543_ - gridWidth) / 2;

        // Ceiling division: 57 items give (57 + 9) / 10 = 6 rows, so maxScrollRow is 1, while 23
        // items give 3 rows and no scrolling.
        int totalRows = (grenadeItems.size() + ICONS_PER_ROW - 1) / ICONS_PER_ROW;
        int maxScrollRow = Math.max(0, totalRows - VISIBLE_ROWS);
        scrollRow = Math.min(scrollRow, maxScrollRow);

        int firstIndex = scrollRow * ICONS_PER_ROW;
        // With scrollRow 1 and 57 items this shows indices 10 to 56, since min(57, 10 + 50) is 57.
        int lastIndex = Math.min(grenadeItems.size(), firstIndex + ICONS_PER_ROW * VISIBLE_ROWS);

        for (int i = firstIndex; i < lastIndex; i++) {
            int slot = i - firstIndex;
            // Example: index 23 at scrollRow 1 is slot 13, so column 3 and row 1, drawn at
            // gridLeft + 84 and y 58.
            int col = slot % ICONS_PER_ROW;
            int row = slot / ICONS_PER_ROW;
            int x = gridLeft + col * (ICON_SIZE + ICON_GAP);
            int y = GRID_TOP + row * (ICON_SIZE + ICON_GAP);

            final Item item = grenadeItems.get(i);
            // The id is fixed per item before the lambda, so each button reports its own item.
            final ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
            Button iconButton = new IconButton(x, y, ICON_SIZE, new ItemStack(item), button -> {
                onPick.accept(id);
                m_7379_();
            });
            // The tooltip shows only the id path, without the namespace.
            iconButton.m_257544_(Tooltip.m_257550_(Component.m_237113_(id.m_135815_())));
            m_142416_(iconButton);
        }

        // Derived from VISIBLE_ROWS rather than from the rows actually filled, so the lower
        // buttons stay at y 180 however few items exist.
        int gridBottom = GRID_TOP + VISIBLE_ROWS * (ICON_SIZE + ICON_GAP) + 10;

        // Arrows appear only when rows overflow the view, and f_93623_ is set false on the arrow
        // at whichever end scrollRow has reached.
        if (maxScrollRow > 0) {
            Button up = Button.m_253074_(Component.m_237113_("^"), button -> {
                scrollRow = Math.max(0, scrollRow - 1);
                rebuild();
            }).m_252987_(gridLeft + gridWidth + 8, GRID_TOP, 16, 16).m_253136_();
            up.f_93623_ = scrollRow > 0;
            m_142416_(up);

            // The down arrow sits at y 30 + 140 - 16 = 154, so its bottom meets the fifth row;
            // both arrows are 8 pixels right of the grid.
            Button down = Button.m_253074_(Component.m_237113_("v"), button -> {
                scrollRow = Math.min(maxScrollRow, scrollRow + 1);
                rebuild();
            }).m_252987_(gridLeft + gridWidth + 8, GRID_TOP + VISIBLE_ROWS * (ICON_SIZE + ICON_GAP) - 16, 16, 16).m_253136_();
            down.f_93623_ = scrollRow < maxScrollRow;
            m_142416_(down);
        }

        m_142416_(Button.m_253074_(Component.m_237113_("Search All Items"), button -> searchAll())
                .m_252987_(f_96543_ / 2 - 90, gridBottom, 180, 20).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), button -> m_7379_())
                .m_252987_(f_96543_ / 2 - 90, gridBottom + 24, 180, 20).m_253136_());
    }

    private void searchAll() {
        // Replaces this screen and passes on this screen's parent, its title f_96539_ and onPick,
        // so closing the new picker goes straight back to the parent.
        f_96541_.m_91152_(new RegistryPickerScreen(parent, f_96539_, ForgeRegistries.ITEMS, onPick));
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        int totalRows = (grenadeItems.size() + ICONS_PER_ROW - 1) / ICONS_PER_ROW;
        int maxScrollRow = Math.max(0, totalRows - VISIBLE_ROWS);
        // Only the sign of delta counts: positive moves up one row and negative moves down one,
        // clamped to 0..maxScrollRow, and the event is always reported as handled.
        scrollRow = Math.max(0, Math.min(maxScrollRow, scrollRow - (int) Math.signum(delta)));
        rebuild();
        return true;
    }

    @Override
    public void m_7379_() {
        // Also runs after an icon is picked, so choosing an item leaves the picker.
        f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The title is drawn after super's widgets, centred at y 10 in white.
        m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 10, 0xFFFFFF);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    /** Unlabelled button that draws an item stack centered on top of it. */
    private static class IconButton extends Button {

        private final ItemStack previewStack;

        IconButton(int x, int y, int size, ItemStack previewStack, Button.OnPress onPress) {
            super(x, y, size, size, Component.m_237119_(), onPress, Button.f_252438_);
            this.previewStack = previewStack;
        }

        @Override
        public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
            super.m_87963_(guiGraphics, mouseX, mouseY, partialTick);
            // (size - 16) / 2 centres a 16-pixel stack; for a 24-pixel button the offset is 4 on
            // each axis.
            guiGraphics.m_280480_(previewStack, m_252754_() + (f_93618_ - 16) / 2, m_252907_() + (f_93619_ - 16) / 2);
        }
    }
}
