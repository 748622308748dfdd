// Stand-in of the host (EntityAnchorArgument): only the members the mod calls, written from those calls.
package net.minecraft.commands.arguments;

public class EntityAnchorArgument {
    /** Where an entity looks from. */
    public enum Anchor {
        /**
         * Only EYES here; the host also has FEET.
         */
        EYES
    }
}
