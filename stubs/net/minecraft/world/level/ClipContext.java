// Stand-in of the host (ClipContext): only the members the mod calls, written from those calls.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** A ray from one point to another, for Level.clip (m_45547_). */
public class ClipContext {
    /** Which block shapes stop the ray; here every solid block is a full cube either way. */
    public enum Block { COLLIDER, OUTLINE }

    /** Whether fluids stop the ray. */
    public enum Fluid { NONE, ANY }

    private final Vec3 from, to;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.fluid = fluid;
    }

    public Vec3 m_45702_() { return from; } // getFrom
    public Vec3 m_45693_() { return to; } // getTo
    public Fluid fluid() { return fluid; }
}
