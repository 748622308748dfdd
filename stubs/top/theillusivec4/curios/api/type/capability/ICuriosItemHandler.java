// Stand-in of the host (ICuriosItemHandler): only the members the mod calls, written from those calls.
package top.theillusivec4.curios.api.type.capability;

import net.minecraftforge.items.IItemHandlerModifiable;

/** An entity's curio slots. */
public interface ICuriosItemHandler {
    /** Every equipped curio slot, one after another (empty slots hold the empty stack). */
    IItemHandlerModifiable getEquippedCurios();
}
