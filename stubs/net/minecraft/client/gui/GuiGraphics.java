// Stand-in of the host (GuiGraphics): draws fills and text into a BufferedImage, so a screen can be saved as a PNG.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    private final BufferedImage image;
    private final Graphics2D g;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(int width, int height) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.g = image.createGraphics();
        this.g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 9));
    }

    public BufferedImage image() {
        return image;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    /** fill(x1, y1, x2, y2, argb) */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        g.setColor(new Color(color, (color >>> 24) != 0));
        // Unlike the game's fill, this one ignores the pose's scale.
        g.fillRect(Math.min(x1, x2) + (int) pose.x(), Math.min(y1, y2) + (int) pose.y(), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** An item icon: no textures load here, so a plain grey box with the item's initial. */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (stack == null || stack.m_41619_()) return;
        m_280509_(x, y, x + 16, y + 16, 0xFF8B8B8B);
        String name = stack.m_41720_().toString().substring(stack.m_41720_().toString().indexOf(':') + 1);
        m_280056_(null, name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(), x + 5, y + 4, 0xFFFFFF, false);
    }

    /** drawString(font, text, x, y, color, shadow) */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        // Font and shadow are ignored here and the returned end x counts 6 pixels a character,
        // unlike the game, which measures with the font and draws a shadow when asked.
        g.setColor(new Color(color | 0xFF000000, true));
        float scale = pose.scale();
        Graphics2D sg = (Graphics2D) g.create();
        sg.translate(x * scale + pose.x(), y * scale + pose.y());
        sg.scale(scale, scale);
        sg.drawString(text, 0, 8);
        sg.dispose();
        return x + (text == null ? 0 : text.length() * 6);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - (text.length() * 6) / 2, y, color, true);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }
}
