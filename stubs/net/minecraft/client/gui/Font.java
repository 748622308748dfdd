// Stand-in of the host (Font): a fixed-width font, 6 units a character, 9 units a line.
package net.minecraft.client.gui;

public class Font {
    public final int f_92710_ = 9;

    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * 6;
    }
}
