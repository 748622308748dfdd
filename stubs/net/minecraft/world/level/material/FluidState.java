// Stand-in of the host (FluidState): only the members the mod calls, written from those calls.
package net.minecraft.world.level.material;

public class FluidState {
    private final Fluid fluid;

    FluidState(Fluid fluid) { this.fluid = fluid; }

    public boolean m_192917_(Fluid f) { return fluid == f; }
}
