// Stand-in of the host (ResourceManager): only the members the mod calls, written from those calls.
package net.minecraft.server.packs.resources;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** The resource at this location from the highest pack that has it. */
    Optional<Resource> m_213713_(ResourceLocation location);

    /** Every resource under this folder (in every namespace) whose location passes the filter. */
    Map<ResourceLocation, Resource> m_214159_(String path, Predicate<ResourceLocation> filter);
}
