// Stand-in of the host (EntityDataSerializer): the type of EntityDataSerializers' entries.
package net.minecraft.network.syncher;

/** A kind of synched value; only named here, as nothing is sent over a wire. */
public final class EntityDataSerializer<T> {
    private final String name;

    EntityDataSerializer(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
