// Stand-in of the host (MetadataSectionSerializer): only the members the mod calls, written from those calls.
package net.minecraft.server.packs.metadata;

/** Reads one section of pack.mcmeta (the mod's pack answers none, so no reading members are needed). */
public interface MetadataSectionSerializer<T> {
}
