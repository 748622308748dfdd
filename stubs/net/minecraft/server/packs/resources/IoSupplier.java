// Stand-in of the host (IoSupplier): only the members the mod calls, written from those calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;

@FunctionalInterface
public interface IoSupplier<T> {
    T get() throws IOException;
}
