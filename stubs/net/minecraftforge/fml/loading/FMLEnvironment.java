// Stand-in of the host (FMLEnvironment): only the members the mod calls, written from those calls.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** CLIENT when the host runs its client too (single player); a launcher may set it before loading. */
    public static Dist dist = Dist.CLIENT;
}
