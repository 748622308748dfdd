// Stand-in of the host (AbstractWidget): a box on a screen with a message, that can be drawn and clicked.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int x;
    protected int y;
    public int f_93618_;
    public int f_93619_;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;
    private Component message;
    private Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public int m_252754_() {
        return x;
    }

    public int m_252907_() {
        return y;
    }

    public void m_253211_(int y) {
        this.y = y;
    }

    public int m_93694_() {
        return f_93619_;
    }

    public Component m_6035_() {
        return message;
    }

    public void m_93666_(Component message) {
        this.message = message;
    }

    public void m_257544_(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public Tooltip tooltip() {
        return tooltip;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        // Only visibility is checked here; the game's isMouseOver also needs the widget active.
        return f_93624_ && mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    /** mouseClicked: an active, visible widget under the point takes the click. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Any button clicks here, unlike the game, which takes only the left button.
        if (!f_93623_ || !isMouseOver(mouseX, mouseY)) return false;
        onClick(mouseX, mouseY);
        return true;
    }

    protected void onClick(double mouseX, double mouseY) {
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (f_93624_) m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, f_93623_ ? 0xFF6F6F6F : 0xFF3A3A3A);
        graphics.m_280509_(x, y, x + f_93618_, y + 1, 0xFFA0A0A0);
        if (message != null) graphics.m_280653_(null, message, x + f_93618_ / 2, y + (f_93619_ - 8) / 2, 0xFFFFFF);
    }
}
