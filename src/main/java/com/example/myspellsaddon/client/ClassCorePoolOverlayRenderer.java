/*
 * Draws a client-only HUD overlay, registered on the mod bus, that shows one bar for each custom
 * resource pool on the class core items a player holds or wears. On every frame it collects bars
 * from both hands and then from the equipped Curios slots. Each bar is labelled with an optional
 * name and its rounded current/max values. The bars are centred horizontally and stacked so that
 * the last one sits a fixed margin above the bottom of the screen.
 */
package com.example.myspellsaddon.client;

import com.example.myspellsaddon.item.ClassCoreItem;
import com.example.myspellsaddon.item.ClassCoreResource;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.items.IItemHandlerModifiable;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

@Mod.EventBusSubscriber(modid = "myspellsaddon", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClassCorePoolOverlayRenderer {

    private static final int BAR_WIDTH = 100;
    private static final int BAR_HEIGHT = 6;
    private static final int ROW_SPACING = 4;
    private static final int LABEL_GAP = 1;
    /**
     * This is the distance in pixels from the bottom of the screen to the top of the last row's
     * label.
     */
    private static final int BOTTOM_MARGIN = 52;

    @SubscribeEvent
    public static void registerOverlay(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("class_core_pool_overlay", (gui, graphics, partialTick, screenWidth, screenHeight) -> {
            Minecraft mc = Minecraft.m_91087_();
            // With no local player there is nothing to collect, because collection reads the
            // player's hands and curios.
            if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return; // hidden when F1 is on

            List<PoolBarInfo> bars = collectActivePools(mc.f_91074_);
            if (bars.isEmpty()) return;

            int centerX = screenWidth / 2;
            // One row is a label line, a 1-pixel gap, a 6-pixel bar and 4 pixels of spacing; with
            // a font height of 9, a row is 20 pixels tall.
            int rowHeight = mc.f_91062_.f_92710_ + LABEL_GAP + BAR_HEIGHT + ROW_SPACING;
            // The first row is placed so that the last row lands at screenHeight − 52; for
            // example, 3 bars on a 240-pixel screen give y = 240 − 52 − 40 = 148, with rows at
            // 148, 168 and 188.
            int y = screenHeight - BOTTOM_MARGIN - rowHeight * (bars.size() - 1);

            // Rows are drawn from top to bottom in collection order, so the hand items come first
            // and the curios follow.
            for (PoolBarInfo bar : bars) {
                drawBar(graphics, mc.f_91062_, centerX, y, bar);
                y += rowHeight;
            }
        });
    }

    private static void drawBar(GuiGraphics graphics, Font font, int centerX, int y, PoolBarInfo bar) {
        int left = centerX - BAR_WIDTH / 2;
        int right = centerX + BAR_WIDTH / 2;

        // An unnamed pool gets no leading space, so its label reads like "12/20".
        String prefix = bar.name().isEmpty() ? "" : bar.name() + " ";
        Component label = Component.m_237113_(prefix + Math.round(bar.current()) + "/" + Math.round(bar.max()));
        graphics.m_280653_(font, label, centerX, y, 0xFFFFFF);

        int barTop = y + font.f_92710_ + LABEL_GAP;
        int barBottom = barTop + BAR_HEIGHT;

        // Track
        graphics.m_280509_(left, barTop, right, barBottom, 0xAA202020);

        // Fill
        float pct = bar.max() > 0 ? Mth.m_14036_(bar.current() / bar.max(), 0f, 1f) : 0f;
        int filledRight = left + Math.round(BAR_WIDTH * pct);
        // The fill is skipped when it rounds to zero pixels, so nothing with zero width is drawn.
        if (filledRight > left) {
            graphics.m_280509_(left, barTop, filledRight, barBottom, 0xFFDD3355);
        }

        // Subtle border
        graphics.m_280509_(left, barTop - 1, right, barTop, 0x66000000);
        graphics.m_280509_(left, barBottom, right, barBottom + 1, 0x66000000);
    }

    private static List<PoolBarInfo> collectActivePools(Player player) {
        List<PoolBarInfo> result = new ArrayList<>();

        // Both hands
        for (InteractionHand hand : InteractionHand.values()) {
            collectFromStack(player.m_21120_(hand), result);
        }

        // Equipped curio slots
        try {
            Optional<ICuriosItemHandler> curiosHandler = CuriosApi.getCuriosInventory(player).resolve();
            if (curiosHandler.isPresent()) {
                IItemHandlerModifiable handler = curiosHandler.get().getEquippedCurios();
                for (int i = 0; i < handler.getSlots(); i++) {
                    collectFromStack(handler.getStackInSlot(i), result);
                }
            }
        } catch (Throwable ignored) {
            // Curios not present/initialized – hands only
        }

        return result;
    }

    private static void collectFromStack(ItemStack stack, List<PoolBarInfo> result) {
        if (!(stack.m_41720_() instanceof ClassCoreItem)) return;

        int[] resources = ClassCoreItem.readSlotResourceOrdinals(stack);
        for (int i = 0; i < resources.length; i++) {
            if (ClassCoreResource.byOrdinal(resources[i]) != ClassCoreResource.CUSTOM_POOL) continue;
            // Only a slot that is its own pool source produces a bar, so a pool shared by several
            // slots appears once.
            if (ClassCoreItem.resolvePoolSourceIndex(stack, i) != i) continue; // aliased slot

            ClassCoreItem.PoolConfig config = ClassCoreItem.getPoolConfigForSlot(stack, i);
            float current = ClassCoreItem.getPoolCurrentForSlot(stack, i);
            // A null name becomes an empty string so that drawBar's isEmpty check can run on it.
            result.add(new PoolBarInfo(config.name() == null ? "" : config.name(), current, config.max()));
        }
    }

    private record PoolBarInfo(String name, float current, float max) {}
}
