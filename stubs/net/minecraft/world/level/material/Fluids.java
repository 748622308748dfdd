// Stand-in of the host (Fluids): only the members the mod calls, written from those calls.
package net.minecraft.world.level.material;

public class Fluids {
    public static final Fluid EMPTY = new Fluid("empty");
    public static final Fluid f_76193_ = new Fluid("water");
}
