/*
 * Builds a client screen where the user assembles one hybrid spell. Header buttons set the name,
 * school and cast animation. A scrolling panel lists each active component's remove button,
 * parameter editors and slot buttons, and ends with an Add Effect button. Edits write into the
 * shared ParamValues, and most of them then call rebuild(), which recreates the widgets from those
 * values. Layout works in logical rows: rebuild() gives each scrolled widget a row,
 * repositionScrollWidgets() maps rows to screen y using scrollOffset, and the render override
 * walks the same row sequence to draw labels. Craft sends the template id, the values and the name
 * to the server.
 */
package com.example.myspellsaddon.client.gui;

import com.example.myspellsaddon.network.CraftSpellPacket;
import com.example.myspellsaddon.network.ModNetwork;
import com.example.myspellsaddon.spellmaker.CraftedSpellData;
import com.example.myspellsaddon.spellmaker.ModelCatalog;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamType;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SchoolIds;
import com.example.myspellsaddon.spellmaker.SpellAnimationIds;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplates;
import com.example.myspellsaddon.spellmaker.SplitPatterns;
import com.example.myspellsaddon.spellmaker.TrajectoryPatterns;
import com.example.myspellsaddon.spellmaker.templates.HybridSpellTemplate;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * The Spell Maker. Hybrid-only: the user stacks effects on a single
 * spell from one Add Effect button, then sets parameters for each
 * of the added effects.
 *
 * Params panel scrolls if taller than the window.
 */
public class SpellMakerScreen extends Screen {

    private static final int PANEL_WIDTH = 300;
    private static final int ROW_HEIGHT = 22;

    /**
     * The viewport starts this far below guiTop: the last header button sits at y+110 and is 16
     * tall, ending at y+126, so 138 leaves a 12px gap.
     */
    private static final int HEADER_HEIGHT = 138;
    private static final int FOOTER_HEIGHT = 30;
    /**
     * Floor on the viewport height so that a very short window still gets one ROW_HEIGHT-sized
     * row.
     */
    private static final int MIN_VIEWPORT_HEIGHT = 22;

    /**
     * Cycle order used by nextSchool for both the header School button and SCHOOL params.
     */
    private static final String[] SCHOOLS = SchoolIds.ALL;

    /** Fixed: this screen is locked to the Hybrid pack. */
    private final SpellMakerTemplate template;
    /**
     * Replaced wholesale by loadHeldScroll. The lambdas read this field when they run rather than
     * holding the old object, so they see the loaded values.
     */
    private ParamValues values;
    /**
     * Kept outside nameBox so the typed name survives rebuild(), which recreates the box and
     * reseeds it from this field.
     */
    private String customName = "";

    private EditBox nameBox;

    /** Scroll state for the params panel. */
    private int scrollOffset = 0;
    /**
     * Zero when the content fits; both the scroll handler and renderScrollbar treat a value of 0
     * or less as no scrolling.
     */
    private int maxScroll = 0;

    /** Layout in screen space, recorded during rebuild. */
    private int viewportTop;
    private int viewportHeight;

    /** Scroll-tracked widgets, each with the screen row the layout planned for it. */
    private final List<ScrollEntry> scrollWidgets = new ArrayList<>();
    /**
     * row is a logical row index, not pixels; repositionScrollWidgets turns it into a y
     * coordinate.
     */
    private record ScrollEntry(AbstractWidget widget, int row) {}

    /** Opens this screen; its common callers name only this method, so they still load on a dedicated server. */
    public static void open() {
        Minecraft.m_91087_().m_91152_(new SpellMakerScreen());
    }

    public SpellMakerScreen() {
        super(Component.m_237113_("Spell Maker"));
        // Construction fails fast if the hybrid template is absent, and the values start from that
        // template's defaults.
        this.template = SpellMakerTemplates.get("hybrid")
                .orElseThrow(() -> new IllegalStateException("HybridSpellTemplate must be registered"));
        this.values = ParamValues.defaultsFor(template);
    }

    @Override
    protected void m_7856_() {
        // Delegates to rebuild(), which reads the current screen dimensions for centring and
        // viewport height.
        rebuild();
    }

    private void rebuild() {
        // Old widgets are discarded and scrollWidgets is cleared before re-adding; otherwise each
        // rebuild would stack duplicates and leave stale entries to be repositioned.
        this.m_169413_();
        scrollWidgets.clear();

        int x = guiLeft();
        int y = guiTop();

        // Template selector — single locked-in pack entry.
        this.m_142416_(Button.m_253074_(Component.m_237113_("Hybrid Spell — combine effects below"), b -> {})
                .m_252987_(x, y, PANEL_WIDTH, 16).m_253136_());

        // Name field
        nameBox = new EditBox(this.f_96547_, x, y + 44, PANEL_WIDTH, 16, Component.m_237113_("Name"));
        nameBox.m_94199_(64);
        nameBox.m_94144_(customName);
        // Every keystroke is copied into customName, so Craft and the next rebuild see the current
        // text.
        nameBox.m_94151_(s -> customName = s);
        this.m_142416_(nameBox);

        Button loadHeld = Button.m_253074_(Component.m_237113_("Load Held Scroll (edit)"), b -> loadHeldScroll())
                .m_252987_(x, y + 66, PANEL_WIDTH, 16).m_253136_();
        this.m_142416_(loadHeld);

        // School / animation
        Button schoolBtn = Button.m_253074_(Component.m_237113_("School: " +
                shortName(HybridSpellTemplate.getSchool(values))), b -> {
            // Cycles to the next school, then rebuilds so the button label shows the new value.
            values.setRaw("school", nextSchool(HybridSpellTemplate.getSchool(values)));
            rebuild();
        }).m_252987_(x, y + 88, PANEL_WIDTH, 16).m_253136_();
        this.m_142416_(schoolBtn);

        Button animBtn = Button.m_253074_(Component.m_237113_(
                "Cast Animation: " + HybridSpellTemplate.getCastAnimation(values)), b -> {
            values.setRaw("castAnimation", nextInArray(SpellAnimationIds.ALL,
                    HybridSpellTemplate.getCastAnimation(values)));
            rebuild();
        }).m_252987_(x, y + 110, PANEL_WIDTH, 16).m_253136_();
        this.m_142416_(animBtn);

        // Compute the scrollable viewport. Every component contributes a remove
        // button plus its params; the "+ Add Effect" button comes last.
        viewportTop = y + HEADER_HEIGHT;
        // Example: screen height 240 and guiTop 30 give viewportTop 168 and a height of
        // 240-168-30=42. At height 180 the result would be -18, so the floor of 22 applies.
        viewportHeight = Math.max(MIN_VIEWPORT_HEIGHT, this.f_96544_ - viewportTop - FOOTER_HEIGHT);
        int totalRows = totalRowCount() + 1; // + the Add Effect row
        int contentHeight = totalRows * ROW_HEIGHT;
        // Example: 5 component rows plus Add Effect make 6*22=132px of content; with a 42px
        // viewport, maxScroll is 90.
        maxScroll = Math.max(0, contentHeight - viewportHeight);
        // Re-clamps the kept offset, so removing an effect cannot leave the panel scrolled past
        // its new end.
        scrollOffset = Mth.m_14045_(scrollOffset, 0, maxScroll);

        int row = 0;
        for (String componentId : HybridSpellTemplate.activeComponentIds(values)) {
            // The row counter is threaded through each component, so components stack without gaps
            // in the order activeComponentIds returns them.
            row = addComponentRows(x, row, componentId);
        }
        addAddEffectRow(x, row);

        // Scroll widgets were created at y 0; this call gives them their real positions and
        // visibility.
        repositionScrollWidgets();

        // Bottom button
        Button craftBtn = Button.m_253074_(Component.m_237113_("Craft"), b -> onCraft())
                .m_252987_(x, viewportTop + viewportHeight + 8, PANEL_WIDTH, 18).m_253136_();
        this.m_142416_(craftBtn);
    }

    /** Appends one component's remove button, params, and step/particle/outcome
     *  add buttons. Returns the next free row. */
    private int addComponentRows(int x, int row, String componentId) {
        String alias = HybridSpellTemplate.templateIdOf(componentId);
        // Falls back to the raw componentId when no template is registered under its alias.
        String label = SpellMakerTemplates.get(alias).map(SpellMakerTemplate::displayName).orElse(componentId);

        Button removeBtn = Button.m_253074_(Component.m_237113_("- Remove: " + label), b -> {
            HybridSpellTemplate.removeComponent(values, componentId);
            rebuild();
        }).m_252987_(x, 0, PANEL_WIDTH, 16).m_253136_();
        this.m_142416_(removeBtn);
        // Created at y 0 as a placeholder; the recorded row decides the final position.
        scrollWidgets.add(new ScrollEntry(removeBtn, row));
        row++;

        // Each param takes exactly one row, including SPELL_ID, which places two widgets on that
        // row.
        for (ParamDef def : HybridSpellTemplate.componentParams(componentId, values)) {
            addParamRow(x, row, def);
            row++;
        }

        if (HybridSpellTemplate.hasPrimaryParticle(componentId)) {
            Button addBtn = Button.m_253074_(
                    Component.m_237113_("+ Add Particle (" + label + ")"), b -> {
                HybridSpellTemplate.addParticleSlot(values, componentId);
                rebuild();
            }).m_252987_(x, 0, PANEL_WIDTH, 16).m_253136_();
            this.m_142416_(addBtn);
            scrollWidgets.add(new ScrollEntry(addBtn, row));
            row++;
        }
        if (HybridSpellTemplate.hasStepPattern(componentId)) {
            Button addBtn = Button.m_253074_(
                    Component.m_237113_("+ Add Step (" + label + ")"), b -> {
                HybridSpellTemplate.addStepSlot(values, componentId);
                rebuild();
            }).m_252987_(x, 0, PANEL_WIDTH, 16).m_253136_();
            this.m_142416_(addBtn);
            scrollWidgets.add(new ScrollEntry(addBtn, row));
            row++;
        }
        // Roulette outcomes add two rows (add and remove), matching the += 2 in totalRowCount and
        // in the render walk.
        if (HybridSpellTemplate.hasRouletteOutcomes(componentId)) {
            Button addBtn = Button.m_253074_(
                    Component.m_237113_("+ Add Outcome (" + label + ")"), b -> {
                HybridSpellTemplate.addOutcomeSlot(values, componentId);
                rebuild();
            }).m_252987_(x, 0, PANEL_WIDTH, 16).m_253136_();
            this.m_142416_(addBtn);
            scrollWidgets.add(new ScrollEntry(addBtn, row));
            row++;
            Button removeBtnR = Button.m_253074_(
                    Component.m_237113_("- Remove Outcome (" + label + ")"), b -> {
                HybridSpellTemplate.removeOutcomeSlot(values, componentId);
                rebuild();
            }).m_252987_(x, 0, PANEL_WIDTH, 16).m_253136_();
            this.m_142416_(removeBtnR);
            scrollWidgets.add(new ScrollEntry(removeBtnR, row));
            row++;
        }
        return row;
    }

    /** The single button that opens the ComponentPickerScreen. */
    private void addAddEffectRow(int x, int row) {
        Button add = Button.m_253074_(Component.m_237113_("+ Add Effect"),
                b -> f_96541_.m_91152_(new ComponentPickerScreen(this, picked -> {
                    HybridSpellTemplate.addComponent(values, picked.id());
                    rebuild();
                }))).m_252987_(x, 0, PANEL_WIDTH, 16).m_253136_();
        this.m_142416_(add);
        // Takes the row after the last component, which is why rebuild counts totalRowCount() + 1
        // rows.
        scrollWidgets.add(new ScrollEntry(add, row));
    }

    /**
     * Must count rows exactly as addComponentRows places them; a mismatch would give a wrong
     * maxScroll and clip or overscroll the Add Effect row.
     */
    private int totalRowCount() {
        int rows = 0;
        for (String componentId : HybridSpellTemplate.activeComponentIds(values)) {
            rows += 1 + HybridSpellTemplate.componentParams(componentId, values).size(); // remove + params
            if (HybridSpellTemplate.hasPrimaryParticle(componentId)) rows++;
            if (HybridSpellTemplate.hasStepPattern(componentId)) rows++;
            if (HybridSpellTemplate.hasRouletteOutcomes(componentId)) rows += 2;
        }
        return rows;
    }

    private void addParamRow(int x, int row, ParamDef def) {
        switch (def.type()) {
            case FLOAT, INT -> {
                // Starts 160px in and is 140 wide, so it ends at the panel edge; its label is
                // drawn separately in the render override.
                EditBox box = new EditBox(this.f_96547_, x + 160, 0, 140, 16, Component.m_237113_(def.label()));
                // Accepts an optional minus sign, digits and at most one dot: "-3.5" passes and
                // "1.2.3" is rejected. Partial input such as "-" or "." passes too, and INT fields
                // also accept decimals at this stage.
                box.m_94153_(s -> s.isEmpty() || s.matches("-?[0-9]*\\.?[0-9]*"));
                box.m_94144_(values.getRaw(def.key(), def.defaultValue()));
                // Clearing the box stores the param's default rather than an empty string.
                box.m_94151_(s -> values.setRaw(def.key(), s.isEmpty() ? def.defaultValue() : s));
                this.m_142416_(box);
                scrollWidgets.add(new ScrollEntry(box, row));
            }
            case SPELL_ID -> {
                // Width 66 ends at x+226, leaving a 4px gap before the 70-wide Bind OH button at
                // x+230.
                EditBox box = new EditBox(this.f_96547_, x + 160, 0, 66, 16, Component.m_237113_(def.label()));
                box.m_94199_(128);
                box.m_94144_(values.getRaw(def.key(), def.defaultValue()));
                box.m_257771_(Component.m_237113_("e.g. irons_spellbooks:firebolt"));
                // Typed ids are stored as entered, with no check here that the spell exists.
                box.m_94151_(s -> values.setRaw(def.key(), s));
                this.m_142416_(box);
                scrollWidgets.add(new ScrollEntry(box, row));
                Button pickOh = Button.m_253074_(Component.m_237113_("Bind OH"),
                        b -> bindOffhandSpell(def)).m_252987_(x + PANEL_WIDTH - 70, 0, 70, 16).m_253136_();
                this.m_142416_(pickOh);
                scrollWidgets.add(new ScrollEntry(pickOh, row));
            }
            case ITEM -> addScrollButton(x, row,
                    Component.m_237113_(def.label() + ": " + shortName(values.getRaw(def.key(), def.defaultValue()))),
                    b -> openItemVisualPicker(def));
            case ENTITY -> addScrollButton(x, row,
                    Component.m_237113_(def.label() + ": " + shortName(values.getRaw(def.key(), def.defaultValue()))),
                    b -> openPicker(ForgeRegistries.ENTITY_TYPES, def));
            case PARTICLE -> addScrollButton(x, row,
                    Component.m_237113_(def.label() + ": " + shortName(values.getRaw(def.key(), def.defaultValue()))),
                    b -> openPicker(ForgeRegistries.PARTICLE_TYPES, def));
            case MOB_EFFECT -> addScrollButton(x, row,
                    Component.m_237113_(def.label() + ": " + shortName(values.getRaw(def.key(), def.defaultValue()))),
                    b -> openPicker(ForgeRegistries.MOB_EFFECTS, def));
            case SOUND -> addScrollButton(x, row,
                    Component.m_237113_(def.label() + ": " + soundLabel(values.getRaw(def.key(), def.defaultValue()))),
                    b -> openPicker(ForgeRegistries.SOUND_EVENTS, def));
            case MODEL -> addScrollButton(x, row,
                    Component.m_237113_(def.label() + ": " + modelLabel(values.getRaw(def.key(), def.defaultValue()))),
                    b -> openModelPicker(def));
            // PATTERN cycles through SplitPatterns.ALL, and FLIGHT_PATTERN below through
            // TrajectoryPatterns.ALL; an unknown stored value restarts at the first entry.
            case PATTERN -> addScrollButton(x, row,
                    Component.m_237113_(def.label() + ": " + values.getRaw(def.key(), def.defaultValue())),
                    b -> {
                        values.setRaw(def.key(), nextInArray(SplitPatterns.ALL,
                                values.getRaw(def.key(), def.defaultValue())));
                        rebuild();
                    });
            case FLIGHT_PATTERN -> addScrollButton(x, row,
                    Component.m_237113_(def.label() + ": " + values.getRaw(def.key(), def.defaultValue())),
                    b -> {
                        values.setRaw(def.key(), nextInArray(TrajectoryPatterns.ALL,
                                values.getRaw(def.key(), def.defaultValue())));
                        rebuild();
                    });
            case SCHOOL -> addScrollButton(x, row,
                    Component.m_237113_(def.label() + ": " + shortName(values.getRaw(def.key(), def.defaultValue()))),
                    b -> {
                        values.setRaw(def.key(), nextSchool(values.getRaw(def.key(), def.defaultValue())));
                        rebuild();
                    });
            case BOOLEAN -> addScrollButton(x, row,
                    Component.m_237113_(def.label() + ": " +
                            (values.getBoolean(def.key(), Boolean.parseBoolean(def.defaultValue())) ? "ON" : "OFF")),
                    b -> {
                        // Toggles by writing "true" or "false" as raw text, then rebuilds so the
                        // label flips.
                        values.setRaw(def.key(), String.valueOf(
                                !values.getBoolean(def.key(), Boolean.parseBoolean(def.defaultValue()))));
                        rebuild();
                    });
        }
    }

    /** Adds a full-width scroll-tracked button at a planned row. */
    private void addScrollButton(int x, int row, Component message, Button.OnPress onPress) {
        Button button = Button.m_253074_(message, onPress).m_252987_(x, 0, PANEL_WIDTH, 16).m_253136_();
        this.m_142416_(button);
        scrollWidgets.add(new ScrollEntry(button, row));
    }

    /** Hides widgets outside the viewport and moves the visible ones to their
     *  scrolled positions. */
    private void repositionScrollWidgets() {
        int viewportBottom = viewportTop + viewportHeight;
        for (ScrollEntry entry : scrollWidgets) {
            // Example: viewportTop 168, row 3 and offset 30 give 168+66-30=204.
            int y = viewportTop + entry.row() * ROW_HEIGHT - scrollOffset;
            entry.widget().m_253211_(y);
            // Only widgets lying fully inside the viewport count as visible; partly clipped ones
            // are hidden too, and both flags get the same value.
            boolean visible = y >= viewportTop && y + entry.widget().m_93694_() <= viewportBottom;
            entry.widget().f_93624_ = visible;
            entry.widget().f_93623_ = visible;
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // With nothing to scroll, the event goes to the default handling.
        if (maxScroll <= 0) return super.m_6050_(mouseX, mouseY, delta);
        // One unit of delta moves one 22px row, and positive delta moves toward the top. Example:
        // offset 30 with delta 1 gives 8.
        scrollOffset = Mth.m_14045_(scrollOffset - (int) Math.round(delta * ROW_HEIGHT), 0, maxScroll);
        // Moves widgets without rebuilding, so edit boxes keep their state.
        repositionScrollWidgets();
        return true;
    }

    /** Binds the spell at slot 0 of the player's offhand spell container to the given param. */
    private void bindOffhandSpell(ParamDef def) {
        LocalPlayer player = f_96541_.f_91074_;
        if (player == null) return;
        ItemStack offhand = player.m_21206_();
        try {
            // Any Throwable from the container lookup is swallowed, leaving values unchanged.
            if (!ISpellContainer.isSpellContainer(offhand)) return;
            ISpellContainer container = ISpellContainer.get(offhand);
            // Only the spell at index 0 is read; other slots are ignored.
            SpellData sd = container.getSpellAtIndex(0);
            if (sd == null || sd.getSpell() == null) return;
            values.setRaw(def.key(), sd.getSpell().getSpellId());
            rebuild();
        } catch (Throwable ignored) {
        }
    }

    /** Loads the held crafted scroll's name and chosen params back into the editor for
     *  re-crafting. Only fires if the held stack carries our spell-maker NBT. */
    private void loadHeldScroll() {
        LocalPlayer player = f_96541_.f_91074_;
        if (player == null) return;
        ItemStack held = player.m_21205_();
        // The main hand is checked first; the off hand is used only when the main hand has no
        // crafted data.
        if (!CraftedSpellData.hasData(held)) held = player.m_21206_();
        if (!CraftedSpellData.hasData(held)) return;
        // The held scroll must be a hybrid scroll — we're locked to that pack.
        if (!template.id().equals(CraftedSpellData.readTemplateId(held))) return;
        values = CraftedSpellData.readValues(held);
        // customName is taken from the stack when its check returns true; otherwise it is cleared,
        // so a previous name does not carry over.
        customName = held.m_41788_() ? held.m_41786_().getString() : "";
        rebuild();
    }

    private void openPicker(IForgeRegistry<?> registry, ParamDef def) {
        f_96541_.m_91152_(new RegistryPickerScreen(this, Component.m_237113_("Pick " + def.label()),
                registry, id -> {
                    // Stores the picked registry id in its full string form; labels shorten it
                    // only for display.
                    values.setRaw(def.key(), id.toString());
                    rebuild();
                }));
    }

    private void openItemVisualPicker(ParamDef def) {
        f_96541_.m_91152_(new ItemVisualPickerScreen(this, Component.m_237113_("Pick " + def.label()),
                id -> {
                    values.setRaw(def.key(), id.toString());
                    rebuild();
                }));
    }

    /**
     * Unknown or absent schools wrap to the first entry of SCHOOLS.
     */
    private String nextSchool(String current) {
        return nextInArray(SCHOOLS, current);
    }

    /**
     * Returns the entry after current, wrapping from last to first. Example with {a,b,c}: b gives
     * c, c gives a, and an unmatched value gives a. An empty array would throw.
     */
    private String nextInArray(String[] arr, String current) {
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(current)) return arr[(i + 1) % arr.length];
        }
        return arr[0];
    }

    /**
     * Example: "irons_spellbooks:firebolt" becomes "firebolt"; a string with no colon is returned
     * unchanged.
     */
    private String shortName(String rl) {
        int idx = rl.indexOf(':');
        return idx >= 0 ? rl.substring(idx + 1) : rl;
    }

    private String soundLabel(String id) {
        // A blank sound id is shown as "(none)" rather than an empty label.
        return id.isBlank() ? "(none)" : shortName(id);
    }

    /** Returns the friendly name for the model selected by id, or "Item Icon" when empty. */
    private String modelLabel(String modelId) {
        if (modelId.isBlank()) return "Item Icon";
        // Ids missing from ModelCatalog are shown raw instead of failing.
        return ModelCatalog.get(modelId).map(ModelCatalog.ModelEntry::displayName).orElse(modelId);
    }

    private void openModelPicker(ParamDef def) {
        f_96541_.m_91152_(new ModelPickerScreen(this, id -> {
            // Model ids are stored as given; an empty id means the item icon, per modelLabel.
            values.setRaw(def.key(), id);
            rebuild();
        }));
    }

    private void onCraft() {
        // Sends the packet, then closes the screen.
        ModNetwork.CHANNEL.sendToServer(new CraftSpellPacket(template.id(), values, customName));
        this.m_7379_();
    }

    private int guiLeft() {
        // Example: a width of 400 gives (400-300)/2=50.
        return (this.f_96543_ - PANEL_WIDTH) / 2;
    }

    private int guiTop() {
        // The panel top is fixed at 30px, which leaves room for the title drawn 20px above it.
        return 30;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partial);

        int x = guiLeft();
        int y = guiTop();

        g.m_280137_(this.f_96547_, "Spell Maker", x + PANEL_WIDTH / 2, y - 20, 0xFFFFFF);

        // Drawn at y+28, between the selector (y to y+16) and the name field at y+44.
        g.m_280488_(this.f_96547_, "Name your spell here:", x, y + 22 + 6, 0xAAAAAA);

        // Draw FLOAT/INT/SPELL_ID labels fitted to the 155px before the 160px-offset edit box.
        int viewportBottom = viewportTop + viewportHeight;
        // Same flattened row walk rebuild() used to place the widgets.
        int row = 0;
        // Walks rows in the same order as addComponentRows, so each label lands beside its edit
        // box.
        for (String componentId : HybridSpellTemplate.activeComponentIds(values)) {
            row++; // the remove button
            for (ParamDef def : HybridSpellTemplate.componentParams(componentId, values)) {
                if (def.type() == ParamType.FLOAT || def.type() == ParamType.INT || def.type() == ParamType.SPELL_ID) {
                    int labelY = viewportTop + row * ROW_HEIGHT - scrollOffset;
                    // Requires the full 22px row to fit, which is slightly stricter than the
                    // widget check that uses the widget's own height.
                    if (labelY >= viewportTop && labelY + ROW_HEIGHT <= viewportBottom) {
                        // 155px leaves 5px before the box at x+160; the +4 offset sets the text
                        // within the row.
                        drawFittedLabel(g, def.label(), x, labelY + 4, 155);
                    }
                }
                row++;
            }
            if (HybridSpellTemplate.hasPrimaryParticle(componentId)) row++;
            if (HybridSpellTemplate.hasStepPattern(componentId)) row++;
            if (HybridSpellTemplate.hasRouletteOutcomes(componentId)) row += 2;
        }

        renderScrollbar(g, viewportBottom);
    }

    /** Draws text at (x,y), scaled down uniformly if it would exceed maxWidth pixels. */
    private void drawFittedLabel(GuiGraphics g, String label, int x, int y, int maxWidth) {
        int textWidth = this.f_96547_.m_92895_(label);
        if (textWidth <= maxWidth) {
            g.m_280056_(this.f_96547_, label, x, y, 0xE0E0E0, false);
            return;
        }
        // Example: a 200px label gets scale 155/200=0.775, so it ends just before the edit box.
        float scale = (float) maxWidth / textWidth;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1f);
        g.m_280056_(this.f_96547_, label, 0, 0, 0xE0E0E0, false);
        g.m_280168_().m_85849_();
    }

    /** Draws a slim scrollbar track + thumb on the right edge of the panel when scrolling is possible. */
    private void renderScrollbar(GuiGraphics g, int viewportBottom) {
        // No scrollbar is drawn when the content fits.
        if (maxScroll <= 0) return;
        int barX = guiLeft() + PANEL_WIDTH + 4;
        int barWidth = 3;
        // Track
        g.m_280509_(barX, viewportTop, barX + barWidth, viewportBottom, 0xFF15171A);
        // Thumb
        int contentHeight = (totalRowCount() + 1) * ROW_HEIGHT;
        // Thumb size is proportional to the visible fraction, with a minimum of 10px. Example:
        // 42*42/132=13.
        int thumbHeight = Math.max(10, viewportHeight * viewportHeight / contentHeight);
        int trackHeight = viewportHeight - thumbHeight;
        // Example: track 42-13=29, offset 45 and maxScroll 90 put the thumb 14px down the track.
        int thumbY = viewportTop + (maxScroll == 0 ? 0 : (trackHeight * scrollOffset / maxScroll));
        g.m_280509_(barX, thumbY, barX + barWidth, thumbY + thumbHeight, 0xFFDCAA1E);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

}
