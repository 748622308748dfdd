/*
 * Lists every key of a given Forge registry as a column of buttons, filtered by a search box and
 * shown ten rows at a time, and passes the clicked key to onPick before returning to the parent
 * screen. m_7856_ creates the Cancel button and search box and then calls refreshEntries.
 * refreshEntries owns the entryButtons list: it removes the buttons it added last time, re-filters
 * and re-sorts the keys, and adds fresh row and arrow buttons. Search text and scroll offset live
 * in fields, so typing, the arrows and m_6050_ only change them and call refreshEntries.
 */
package com.example.myspellsaddon.client.gui;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * Reusable, generic registry-key picker: lists every key registered in a given
 * {@link IForgeRegistry}, filterable by (case-insensitive) substring, with a
 * scrollable list built from vanilla {@link Button}s. Entries are sorted by
 * {@code toString()}.
 */
public class RegistryPickerScreen extends Screen {

    /**
     * Rows use PANEL_WIDTH - 20 = 240 pixels, and the scroll arrows take an 18-pixel strip at the
     * panel's right edge.
     */
    private static final int PANEL_WIDTH = 260;
    private static final int VISIBLE_ROWS = 10;
    private static final int ROW_HEIGHT = 14;
    private static final int SEARCH_Y = 24;
    private static final int LIST_TOP = 42;
    /**
     * Ten 14-pixel rows give 140 pixels.
     */
    private static final int LIST_HEIGHT = VISIBLE_ROWS * ROW_HEIGHT;

    private final Screen parent;
    private final IForgeRegistry<?> registry;
    private final Consumer<ResourceLocation> onPick;

    /**
     * Kept across m_7856_ calls, so a newly built search box starts with the same text.
     */
    private String search = "";
    private EditBox searchBox;
    private int scroll = 0;
    /**
     * Holds only widgets that refreshEntries created, so it can remove them without touching
     * Cancel or the search box.
     */
    private final List<Button> entryButtons = new ArrayList<>();

    public RegistryPickerScreen(Screen parent, Component title, IForgeRegistry<?> registry, Consumer<ResourceLocation> onPick) {
        super(title);
        this.parent = parent;
        this.registry = registry;
        this.onPick = onPick;
    }

    @Override
    protected void m_7856_() {
        m_169413_();
        // Emptied so refreshEntries never tries to remove buttons from an earlier layout.
        entryButtons.clear();
        int x = guiLeft();
        int y = guiTop();

        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), button -> m_7379_())
                .m_252987_(x, y, 60, 16).m_253136_());

        searchBox = new EditBox(f_96547_, x, y + SEARCH_Y, PANEL_WIDTH, 14, Component.m_237113_("Search"));
        searchBox.m_94199_(64);
        searchBox.m_94144_(search);
        // Any edit resets scroll to the top before re-filtering, because the old offset belonged
        // to a different match list.
        searchBox.m_94151_(text -> {
            search = text;
            scroll = 0;
            refreshEntries();
        });
        m_142416_(searchBox);
        m_264313_(searchBox);

        refreshEntries();
    }

    /** Re-filters the registry keys by {@link #search} and rebuilds the visible entry Buttons. */
    private void refreshEntries() {
        for (Button button : entryButtons) {
            m_169411_(button);
        }
        entryButtons.clear();

        int x = guiLeft();
        int listTop = guiTop() + LIST_TOP;
        // An empty query matches every key; otherwise it is a case-insensitive substring test on
        // the full namespace:path text, so "stone" matches minecraft:stone and
        // minecraft:cobblestone.
        String query = search.trim().toLowerCase(Locale.ROOT);

        List<ResourceLocation> matches = new ArrayList<>();
        for (ResourceLocation key : registry.getKeys()) {
            if (!query.isEmpty() && !key.toString().toLowerCase(Locale.ROOT).contains(query)) {
                continue;
            }
            matches.add(key);
        }
        matches.sort(Comparator.comparing(ResourceLocation::toString));

        // With 25 matches maxScroll is 15; this clamp is also the only upper bound that wheel
        // scrolling gets.
        int maxScroll = Math.max(0, matches.size() - VISIBLE_ROWS);
        scroll = Math.min(scroll, maxScroll);

        // Fewer than ten rows are shown when the list runs out, and none when nothing matches.
        int rowsShown = Math.min(VISIBLE_ROWS, matches.size() - scroll);
        for (int i = 0; i < rowsShown; i++) {
            ResourceLocation key = matches.get(scroll + i);
            int rowY = listTop + i * ROW_HEIGHT;
            // Each row is 13 pixels tall within a 14-pixel pitch, leaving a one-pixel gap, and a
            // click hands the key to onPick before returning to the parent.
            Button entryButton = Button.m_253074_(Component.m_237113_(key.toString()), button -> {
                onPick.accept(key);
                m_7379_();
            }).m_252987_(x, rowY, PANEL_WIDTH - 20, ROW_HEIGHT - 1).m_253136_();
            entryButtons.add(entryButton);
            m_142416_(entryButton);
        }

        // Simple scroll buttons on the side; mouse wheel works too via m_6050_.
        if (maxScroll > 0) {
            Button up = Button.m_253074_(Component.m_237113_("^"), button -> {
                scroll = Math.max(0, scroll - 1);
                refreshEntries();
            }).m_252987_(x + PANEL_WIDTH - 18, listTop, 18, ROW_HEIGHT).m_253136_();
            up.f_93623_ = scroll > 0;
            // The arrows also go into entryButtons, so the next refresh removes them along with
            // the rows.
            entryButtons.add(up);
            m_142416_(up);

            Button down = Button.m_253074_(Component.m_237113_("v"), button -> {
                scroll = Math.min(maxScroll, scroll + 1);
                refreshEntries();
            }).m_252987_(x + PANEL_WIDTH - 18, listTop + LIST_HEIGHT - ROW_HEIGHT, 18, ROW_HEIGHT).m_253136_();
            down.f_93623_ = scroll < maxScroll;
            entryButtons.add(down);
            m_142416_(down);
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Only the lower bound is applied here; refreshEntries then caps scroll at maxScroll.
        scroll = Math.max(0, scroll - (int) Math.signum(delta));
        refreshEntries();
        return true;
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }

    private int guiLeft() {
        return (f_96543_ - PANEL_WIDTH) / 2;
    }

    private int guiTop() {
        // Centres a 192-pixel-tall panel: a 240-pixel-high screen gives a top of 24, and the title
        // is drawn 12 pixels above that.
        return (f_96544_ - 192) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        int x = guiLeft();
        int y = guiTop();
        guiGraphics.m_280653_(f_96547_, f_96539_, x + PANEL_WIDTH / 2, y - 12, 0xFFFFFF);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
