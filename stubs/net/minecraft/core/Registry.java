// Stand-in of the host (Registry): only the members the mod calls, written from those calls.
package net.minecraft.core;

/** Only the type argument of registry keys (ResourceKey<Registry<T>>); the registries themselves are IForgeRegistry. */
public interface Registry<T> {
}
