// Stand-in of the host (MultiPackResourceManager): a ResourceManager over a list of packs, the last pack on top.
package net.minecraft.server.packs.resources;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;

public class MultiPackResourceManager implements ResourceManager {
    private final PackType type;
    private final List<PackResources> packs;

    /** packs: from bottom (lowest priority) to top. */
    public MultiPackResourceManager(PackType type, List<PackResources> packs) {
        this.type = type;
        this.packs = new ArrayList<>(packs);
    }

    public List<PackResources> listPacks() {
        return List.copyOf(packs);
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation location) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            PackResources pack = packs.get(i);
            IoSupplier<InputStream> io = pack.m_214146_(type, location);
            if (io != null) return Optional.of(new Resource(pack, io));
        }
        return Optional.empty();
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter) {
        // This stub orders entries by their "namespace:path" text, unlike the host's manager,
        // which keeps ResourceLocation's natural order (path first), so iteration order can differ
        // across namespaces.
        Map<ResourceLocation, Resource> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        for (PackResources pack : packs) { // a higher pack replaces a lower one's entry
            for (String namespace : pack.m_5698_(type)) {
                pack.m_8031_(type, namespace, path, (loc, io) -> {
                    if (filter.test(loc)) found.put(loc, new Resource(pack, io));
                });
            }
        }
        return found;
    }
}
