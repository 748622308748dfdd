// Stand-in of the host (Button): a widget that runs its OnPress when clicked.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    /**
     * The default narration here returns the message it gets unchanged, whereas Minecraft's
     * Button.DEFAULT_NARRATION calls get() on the supplier it is passed.
     */
    public static final CreateNarration f_252438_ = message -> message;

    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /** onPress */
    public void m_5691_() {
        onPress.onPress(this);
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        m_5691_();
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public interface CreateNarration {
        Object createNarrationMessage(Object message);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress, f_252438_);
        }
    }
}
