// Stand-in of the host (PathPackResources): a pack read from a folder (or a jar's root path), as a mod's own pack.
package net.minecraftforge.resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.metadata.MetadataSectionSerializer;
import net.minecraft.server.packs.resources.IoSupplier;

/** Resources live at root/assets/<namespace>/<path> (client) or root/data/<namespace>/<path> (server). */
public class PathPackResources implements PackResources {
    private final String packId;
    private final boolean builtin;
    private final Path root;

    public PathPackResources(String packId, boolean builtin, Path root) {
        this.packId = packId;
        this.builtin = builtin;
        this.root = root;
    }

    private Path typeRoot(PackType type) {
        return root.resolve(type == PackType.CLIENT_RESOURCES ? "assets" : "data");
    }

    private static IoSupplier<InputStream> open(Path file) {
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }

    @Override
    public IoSupplier<InputStream> m_8017_(String... path) {
        return open(root.resolve(String.join("/", path)));
    }

    @Override
    public IoSupplier<InputStream> m_214146_(PackType packType, ResourceLocation location) {
        return open(typeRoot(packType).resolve(location.m_135827_()).resolve(location.m_135815_()));
    }

    @Override
    public void m_8031_(PackType packType, String namespace, String path, ResourceOutput output) {
        Path nsRoot = typeRoot(packType).resolve(namespace);
        Path start = nsRoot.resolve(path);
        if (!Files.isDirectory(start)) return;
        try (Stream<Path> files = Files.walk(start)) {
            files.filter(Files::isRegularFile).sorted().forEach(file -> {
                String rel = nsRoot.relativize(file).toString().replace('\\', '/');
                output.accept(new ResourceLocation(namespace, rel), () -> Files.newInputStream(file));
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Set<String> m_5698_(PackType packType) {
        Set<String> namespaces = new TreeSet<>();
        Path dir = typeRoot(packType);
        if (!Files.isDirectory(dir)) return namespaces;
        try (Stream<Path> list = Files.list(dir)) {
            list.filter(Files::isDirectory).forEach(p -> namespaces.add(p.getFileName().toString().replace("/", "")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return namespaces;
    }

    @Override
    public <T> T m_5550_(MetadataSectionSerializer<T> serializer) {
        // Metadata sections always come back null in this stub, so pack.mcmeta is never read;
        // Forge's path packs read the requested section from that file.
        return null;
    }

    @Override
    public String m_5542_() {
        return packId;
    }

    @Override
    public boolean m_246538_() {
        return builtin;
    }

    @Override
    public void close() {
    }
}
