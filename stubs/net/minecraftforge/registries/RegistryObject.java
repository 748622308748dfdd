// Stand-in of the host (RegistryObject): only the members the mod calls, written from those calls.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A registry entry by id, present once its register has been filled in the registry phase. */
public class RegistryObject<T> implements java.util.function.Supplier<T> {
    private final ResourceLocation id;
    private final ResourceKey<T> key;
    private T value;

    RegistryObject(ResourceLocation id, ResourceKey<Registry<T>> registryKey) {
        this.id = id;
        this.key = ResourceKey.create(registryKey, id);
    }

    void set(T value) { this.value = value; }

    @Override public T get() {
        if (value == null) throw new IllegalStateException("Registry Object not present: " + id + " (its register is filled in the registry phase)");
        return value;
    }

    public boolean isPresent() { return value != null; }
    public ResourceLocation getId() { return id; }
    public ResourceKey<T> getKey() { return key; }

    @Override public String toString() { return "RegistryObject[" + id + "]"; }
}
