// Stand-in of the host (EntityDataAccessor): only the members the mod calls, written from those calls.
package net.minecraft.network.syncher;

/** A key into SynchedEntityData. */
public class EntityDataAccessor<T> {
    private final int id;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
    }

    public int m_135015_() { return id; } // getId
}
