// Stand-in of the host (PackResources): only the members the mod calls, written from those calls.
package net.minecraft.server.packs;

import java.io.IOException;
import java.io.InputStream;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.resources.IoSupplier;

public interface PackResources extends AutoCloseable {
    /** A file at the pack's root (e.g. pack.png), or null. */
    IoSupplier<InputStream> m_8017_(String... path);

    /** The resource of this type at this location, or null. */
    IoSupplier<InputStream> m_214146_(PackType packType, ResourceLocation location);

    /** Every resource of this type in this namespace under this path, given to output. */
    void m_8031_(PackType packType, String namespace, String path, ResourceOutput output);

    /** Namespaces this pack has resources in. */
    Set<String> m_5698_(PackType packType);

    /** A metadata section of pack.mcmeta, or null. */
    <T> T m_5550_(MetadataSectionSerializer<T> serializer) throws IOException;

    /** The pack id. */
    String m_5542_();

    /** Whether the pack is built in. */
    default boolean m_246538_() {
        return false;
    }

    @Override
    void close();

    interface ResourceOutput extends BiConsumer<ResourceLocation, IoSupplier<InputStream>> {
    }
}
