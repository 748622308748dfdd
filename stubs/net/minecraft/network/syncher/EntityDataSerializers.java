// Stand-in of the host (EntityDataSerializers): only the members the mod calls, written from those calls.
package net.minecraft.network.syncher;

/** The kinds of synched values the mod uses. */
public class EntityDataSerializers {
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>("float");
    public static final EntityDataSerializer<String> f_135030_ = new EntityDataSerializer<>("string");
}
