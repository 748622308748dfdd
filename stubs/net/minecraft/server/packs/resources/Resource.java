// Stand-in of the host (Resource): only the members the mod calls, written from those calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.server.packs.PackResources;

/** One found resource: how to open it. */
public class Resource {
    private final IoSupplier<InputStream> streamSupplier;

    public Resource(PackResources source, IoSupplier<InputStream> streamSupplier) {
        this.streamSupplier = streamSupplier;
    }

    /** Opens the resource. */
    public InputStream m_215507_() throws IOException {
        return streamSupplier.get();
    }
}
