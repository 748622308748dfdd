// Stand-in of the host (Fluid): only the members the mod calls, written from those calls.
package net.minecraft.world.level.material;

public class Fluid {
    private final String name;
    private final FluidState defaultState;

    Fluid(String name) {
        this.name = name;
        this.defaultState = new FluidState(this);
    }

    public FluidState defaultFluidState() { return defaultState; }

    @Override public String toString() { return name; }
}
