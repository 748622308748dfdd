// Stand-in of the host (PoseStack): a stack of translate/scale states, used by GuiGraphics and renderers.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<float[]> stack = new ArrayDeque<>();
    private float[] top = {0f, 0f, 0f, 1f};

    public void m_85836_() {
        stack.push(top.clone());
    }

    public void m_85849_() {
        top = stack.pop();
    }

    public void m_252880_(float x, float y, float z) {
        top[0] += x * top[3];
        top[1] += y * top[3];
        top[2] += z * top[3];
    }

    /**
     * Scales by x alone, ignoring y and z; Minecraft scales each axis.
     */
    public void m_85841_(float x, float y, float z) {
        top[3] *= x;
    }

    public float x() {
        return top[0];
    }

    public float y() {
        return top[1];
    }

    public float scale() {
        return top[3];
    }
}
