/*
 * Lays out eleven icon buttons in a centred grid of up to six per row, each previewing a Class
 * Core stack tagged with its icon index, and puts a Create button below the grid. Clicking an icon
 * stores its index in selectedIcon and rebuilds every widget, so the bracketed label moves to the
 * new choice. Create sends the chosen index to the server and closes the screen. IconButton draws
 * the normal button body without text, then the item preview and its own label.
 */
package com.example.myspellsaddon.client.gui;

import com.example.myspellsaddon.item.ClassCoreItem;
import com.example.myspellsaddon.network.CreateClassCoreItemPacket;
import com.example.myspellsaddon.network.ModNetwork;
import com.example.myspellsaddon.registry.ModItems;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Pick one of 11 icons for a new Class Core; on Create, sends
 * {@link CreateClassCoreItemPacket} and closes. The screen shows real
 * {@link com.example.myspellsaddon.item.ClassCoreItem} stacks rendered via
 * {@link GuiGraphics#m_280480_}.
 */
public class ClassCoreMakerScreen extends Screen {

    private static final int ICON_BUTTON_SIZE = 36;
    private static final int ICON_BUTTON_GAP = 6;
    private static final int ICONS_PER_ROW = 6;

    /**
     * Zero-based icon index from 0 to 10, sent unchanged in the packet; the first icon is chosen
     * until the player clicks another.
     */
    private int selectedIcon = 0;

    /** Opens this screen; its common callers name only this method, so they still load on a dedicated server. */
    public static void open() {
        Minecraft.m_91087_().m_91152_(new ClassCoreMakerScreen());
    }

    public ClassCoreMakerScreen() {
        super(Component.m_237115_("gui.myspellsaddon.class_core_maker.title"));
    }

    @Override
    protected void m_7856_() {
        this.rebuild();
    }

    private void rebuild() {
        this.m_169413_();

        int count = 11;
        // Ceiling division: (11 + 6 - 1) / 6 = 2 rows.
        int rows = (count + ICONS_PER_ROW - 1) / ICONS_PER_ROW;
        // Six buttons with five gaps between them: 6 * 42 - 6 = 246 pixels. Subtracting the
        // trailing gap keeps the grid truly centred.
        int rowWidth = Math.min(count, ICONS_PER_ROW) * (ICON_BUTTON_SIZE + ICON_BUTTON_GAP) - ICON_BUTTON_GAP;
        // On a 400-pixel-wide screen this gives (400 - 246) / 2 = 77. On a screen narrower than
        // 246 pixels the value goes negative.
        int leftX = (this.f_96543_ - rowWidth) / 2;
        int topY = 50;

        for (int i = 0; i < count; i++) {
            int col = i % ICONS_PER_ROW;
            int row = i / ICONS_PER_ROW;
            int x = leftX + col * (ICON_BUTTON_SIZE + ICON_BUTTON_GAP);
            int y = topY + row * (ICON_BUTTON_SIZE + ICON_BUTTON_GAP);
            // An effectively final copy of i, so the click lambda can capture it.
            int idx = i;
            // Labels are one-based, and the selected one is bracketed; index 2 shows as "[3]".
            String label = i == selectedIcon
                    ? "[" + (i + 1) + "]"
                    : String.valueOf(i + 1);
            IconButton btn = new IconButton(x, y, ICON_BUTTON_SIZE, label,
                    previewStack(i),
                    b -> {
                        selectedIcon = idx;
                        // The label is fixed when the button is built, so the widgets must be
                        // rebuilt for the brackets to move.
                        this.rebuild();
                    });
            this.m_142416_(btn);
        }

        // With two rows this is 50 + 2 * 42 + 20 = 154, leaving 20 pixels below the last row.
        int createY = topY + (rows * (ICON_BUTTON_SIZE + ICON_BUTTON_GAP)) + 20;
        this.m_142416_(Button.m_253074_(
                        Component.m_237115_("gui.myspellsaddon.class_core_maker.create"),
                        b -> this.create())
                .m_252987_(this.f_96543_ / 2 - 60, createY, 120, 20)
                .m_253136_());
    }

    private ItemStack previewStack(int iconIndex) {
        ItemStack stack = new ItemStack(ModItems.CLASS_CORE.get());
        ClassCoreItem.setIconIndex(stack, iconIndex);
        return stack;
    }

    private void create() {
        ModNetwork.CHANNEL.sendToServer(new CreateClassCoreItemPacket(this.selectedIcon));
        this.m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 20, 0xFFFFFF);
    }

    @Override
    public boolean m_7043_() {
        // Returning false keeps the game running while the screen is open.
        return false;
    }

    /** Icon button that renders an ItemStack preview above its text label. */
    private static class IconButton extends Button {
        private final net.minecraft.world.item.ItemStack previewStack;
        private final String label;

        IconButton(int x, int y, int size, String label,
                   net.minecraft.world.item.ItemStack previewStack, OnPress onPress) {
            super(x, y, size, size, Component.m_237113_(label), onPress, Button.f_252438_);
            this.previewStack = previewStack;
            this.label = label;
        }

        @Override
        public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Suppress vanilla button label drawing so we only draw our own.
            Component savedMessage = this.m_6035_();
            // The message is blanked only for the parent draw, so the base button paints no text.
            // It is restored right after, so the button's message is unchanged outside this call.
            this.m_93666_(Component.m_237119_());
            super.m_87963_(graphics, mouseX, mouseY, partialTick);
            this.m_93666_(savedMessage);

            // Render the real ClassCore stack centred in the upper portion of the button.
            int px = this.m_252754_() + (this.f_93618_ - 16) / 2;
            int py = this.m_252907_() + 4;
            graphics.m_280480_(this.previewStack, px, py);

            // The label is centred horizontally and placed 10 pixels above the bottom edge, which
            // is 26 pixels down on a 36-pixel button.
            graphics.m_280137_(Minecraft.m_91087_().f_91062_, this.label,
                    this.m_252754_() + this.f_93618_ / 2,
                    this.m_252907_() + this.f_93619_ - 10,
                    0xFFFFFF);
        }
    }
}
