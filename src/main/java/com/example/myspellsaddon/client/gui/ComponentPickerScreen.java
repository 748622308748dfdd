/*
 * Shows a searchable, category-filtered list of the components returned by
 * HybridSpellTemplate.availableComponents() and reports the one the player clicks. The search box
 * and category button update the search and category fields, reset scroll and call refreshEntries.
 * That method rebuilds only the list rows and arrow buttons, while the fixed widgets stay.
 * Clicking a row passes its template to onPick and then returns to the parent screen; Cancel and
 * closing return without a pick.
 */
package com.example.myspellsaddon.client.gui;

import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.TemplateCategory;
import com.example.myspellsaddon.spellmaker.templates.HybridSpellTemplate;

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

/**
 * Single-shot picker for hybrid spell components: lists every component from
 * {@link HybridSpellTemplate#availableComponents()} with a category filter and
 * text search. Picking one fires {@code onPick} and returns to the parent screen.
 */
public class ComponentPickerScreen extends Screen {

    private static final int PANEL_WIDTH = 260;

    private static final int VISIBLE_ROWS = 10;
    private static final int ROW_HEIGHT = 14;

    private static final int SEARCH_Y = 24;
    private static final int CATEGORY_Y = 40;
    private static final int LIST_TOP = 58;
    private static final int LIST_HEIGHT = VISIBLE_ROWS * ROW_HEIGHT;

    private final Screen parent;
    private final Consumer<SpellMakerTemplate> onPick;

    /**
     * Kept outside the box so a rebuild of the widgets restores the typed text.
     */
    private String search = "";
    private EditBox searchBox;

    /** null = "All". */
    private TemplateCategory category = null;
    private Button categoryButton;

    /**
     * Index of the first visible entry in the filtered list; refreshEntries clamps it to the
     * list's range.
     */
    private int scroll = 0;
    /**
     * Every row and arrow button added by refreshEntries, so the next refresh can remove exactly
     * those.
     */
    private final List<Button> entryButtons = new ArrayList<>();

    public ComponentPickerScreen(Screen parent, Consumer<SpellMakerTemplate> onPick) {
        super(Component.m_237113_("Add Effect"));
        this.parent = parent;
        this.onPick = onPick;
    }

    @Override
    protected void m_7856_() {
        this.m_169413_();
        entryButtons.clear();

        int x = guiLeft();
        int y = guiTop();

        this.m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), b -> this.m_7379_())
                .m_252987_(x, y, 60, 16)
                .m_253136_());

        searchBox = new EditBox(this.f_96547_, x, y + SEARCH_Y, PANEL_WIDTH, 14, Component.m_237113_("Search"));
        searchBox.m_94199_(64);
        // Restored before the responder is attached, so rebuilding does not reset scroll or
        // refresh a second time.
        searchBox.m_94144_(search);
        searchBox.m_94151_(s -> {
            search = s;
            scroll = 0;
            refreshEntries();
        });
        this.m_142416_(searchBox);
        this.m_264313_(searchBox);

        categoryButton = Button.m_253074_(Component.m_237113_(categoryLabel()), b -> cycleCategory())
                .m_252987_(x, y + CATEGORY_Y, PANEL_WIDTH, 14)
                .m_253136_();
        this.m_142416_(categoryButton);

        refreshEntries();
    }

    private String categoryLabel() {
        return "Category: " + (category == null ? "All" : category.displayName());
    }

    /**
     * Steps All → first category → … → last category → All, following the enum's declared order.
     */
    private void cycleCategory() {
        TemplateCategory[] values = TemplateCategory.values();
        if (category == null) {
            category = values[0];
        } else {
            int next = category.ordinal() + 1;
            category = next >= values.length ? null : values[next];
        }
        categoryButton.m_93666_(Component.m_237113_(categoryLabel()));
        scroll = 0;
        refreshEntries();
    }

    private void refreshEntries() {
        // Removes only the list widgets; Cancel, the search box and the category button stay.
        for (Button b : entryButtons) this.m_169411_(b);
        entryButtons.clear();

        int x = guiLeft();
        int listTop = guiTop() + LIST_TOP;
        // The search is trimmed and lower-cased, and a template matches when its display name or
        // id contains it, so "fire" finds a name like "Fireball".
        String needle = search.trim().toLowerCase(Locale.ROOT);

        List<SpellMakerTemplate> filtered = new ArrayList<>();
        for (SpellMakerTemplate t : HybridSpellTemplate.availableComponents()) {
            if (category != null && t.category() != category) continue;
            if (!needle.isEmpty()
                    && !t.displayName().toLowerCase(Locale.ROOT).contains(needle)
                    && !t.id().toLowerCase(Locale.ROOT).contains(needle)) {
                continue;
            }
            filtered.add(t);
        }
        // Sorted by display name, so the row order does not depend on the order the components are
        // supplied in.
        filtered.sort(Comparator.comparing(SpellMakerTemplate::displayName));

        // With 23 matches maxScroll is 13, so a scroll of 20 left over from a wider filter is
        // pulled back to 13 and shows the last 10 entries.
        int maxScroll = Math.max(0, filtered.size() - VISIBLE_ROWS);
        scroll = Math.min(scroll, maxScroll);

        // With fewer matches than rows all of them are shown: 4 matches at scroll 0 gives 4 rows.
        int shown = Math.min(VISIBLE_ROWS, filtered.size() - scroll);
        for (int row = 0; row < shown; row++) {
            SpellMakerTemplate t = filtered.get(scroll + row);
            int y = listTop + row * ROW_HEIGHT;
            // onPick runs before the parent screen is restored, so the callback sees the pick
            // first.
            Button b = Button.m_253074_(Component.m_237113_(t.displayName()), btn -> {
                        onPick.accept(t);
                        this.m_7379_();
                    })
                    .m_252987_(x, y, PANEL_WIDTH - 20, ROW_HEIGHT - 1)
                    .m_253136_();
            entryButtons.add(b);
            this.m_142416_(b);
        }

        // Arrows appear only when the list overflows, and each is inactive at its own end of the
        // range.
        if (maxScroll > 0) {
            Button up = Button.m_253074_(Component.m_237113_("^"), btn -> {
                        scroll = Math.max(0, scroll - 1);
                        refreshEntries();
                    })
                    .m_252987_(x + PANEL_WIDTH - 18, listTop, 18, ROW_HEIGHT)
                    .m_253136_();
            up.f_93623_ = scroll > 0;
            entryButtons.add(up);
            this.m_142416_(up);

            Button down = Button.m_253074_(Component.m_237113_("v"), btn -> {
                        scroll = Math.min(maxScroll, scroll + 1);
                        refreshEntries();
                    })
                    .m_252987_(x + PANEL_WIDTH - 18, listTop + LIST_HEIGHT - ROW_HEIGHT, 18, ROW_HEIGHT)
                    .m_253136_();
            down.f_93623_ = scroll < maxScroll;
            entryButtons.add(down);
            this.m_142416_(down);
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // A positive wheel delta scrolls up by one entry; only the lower bound is applied here,
        // and refreshEntries caps the upper one.
        scroll = Math.max(0, scroll - (int) Math.signum(delta));
        refreshEntries();
        return true;
    }

    @Override
    public void m_7379_() {
        // Cancel, a pick and closing all go through here back to the parent.
        this.f_96541_.m_91152_(parent);
    }

    private int guiLeft() {
        return (this.f_96543_ - PANEL_WIDTH) / 2;
    }

    private int guiTop() {
        // Centres vertically a panel that is 58 + 140 + 10 = 208 pixels tall.
        return (this.f_96544_ - (LIST_TOP + LIST_HEIGHT + 10)) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        int x = guiLeft();
        int y = guiTop();
        graphics.m_280653_(this.f_96547_, this.f_96539_, x + PANEL_WIDTH / 2, y - 12, 0xFFFFFF);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
