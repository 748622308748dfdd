// Stand-in of the host (Resource): only the members the mod calls, written from those calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.server.packs.PackResources;

/** One found resource: the pack it came from and how to open it. */
public class Resource {
    private final PackResources source;
    private final IoSupplier<InputStream> streamSupplier;

    public Resource(PackResources source, IoSupplier<InputStream> streamSupplier) {
        this.source = source;
        this.streamSupplier = streamSupplier;
    }

    /** Opens the resource. */
    public InputStream m_215507_() throws IOException {
        return streamSupplier.get();
    }

    /** The id of the pack it came from. */
    public String sourcePackId() {
        return source.m_5542_();
    }
}
