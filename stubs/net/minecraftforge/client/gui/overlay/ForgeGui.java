// Stand-in of the host (ForgeGui): the HUD; draws its registered overlays, in order, into a GuiGraphics.
package net.minecraftforge.client.gui.overlay;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public class ForgeGui {
    public final Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();

    public void render(GuiGraphics graphics, float partialTick, int width, int height) {
        for (IGuiOverlay overlay : overlays.values()) overlay.render(this, graphics, partialTick, width, height);
    }
}
