// Stand-in of the host (Minecraft): the client singleton with its player, level, font, options and screen.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    /** The fixed size, in GUI units, at which screens are laid out. */
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;

    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public Screen f_91080_;
    public ResourceManager resourceManager;
    /** The client's particles, entity renderer providers and HUD overlays (filled by the loader's client events). */
    public final net.minecraft.client.particle.ParticleEngine particleEngine = new net.minecraft.client.particle.ParticleEngine();
    public final java.util.Map<net.minecraft.world.entity.EntityType<?>, net.minecraft.client.renderer.entity.EntityRendererProvider<?>> entityRenderers = new java.util.LinkedHashMap<>();
    public final net.minecraftforge.client.gui.overlay.ForgeGui gui = new net.minecraftforge.client.gui.overlay.ForgeGui();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** setScreen: closes nothing, inits the new screen at the fixed GUI size. */
    public void m_91152_(Screen screen) {
        this.f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }
}
