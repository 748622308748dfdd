// Stand-in of the host (SavedData): only the members the mod calls, written from those calls.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/** Data kept per level under a name (DimensionDataStorage); saved to a tag when the world saves. */
public abstract class SavedData {
    public abstract CompoundTag m_7176_(CompoundTag tag); // save

    public void m_77762_() { } // setDirty: saving here does not look at it
}
