// Stand-in of the host (EditBox): a text field with a value, a filter, a length limit and a responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** setValue: refused when the filter refuses it; cut to the length limit; tells the responder. */
    public void m_94144_(String text) {
        if (!filter.test(text)) return;
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        if (responder != null) responder.accept(value);
    }

    /** Typing as a player does: only when editable, then as setValue. */
    public void type(String text) {
        if (editable && f_93623_) m_94144_(text);
    }

    public String m_94155_() {
        return value;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) m_94144_(value.substring(0, maxLength));
    }

    public void m_94186_(boolean editable) {
        this.editable = editable;
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, 0xFF000000);
        graphics.m_280509_(x, y, x + f_93618_, y + 1, 0xFFA0A0A0);
        String shown = value.isEmpty() && hint != null ? hint.getString() : value;
        graphics.m_280056_(null, shown, x + 4, y + (f_93619_ - 8) / 2, value.isEmpty() ? 0x707070 : 0xE0E0E0, false);
    }
}
