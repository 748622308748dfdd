// Stand-in of the host (Pack): only the members the mod calls, written from those calls.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.flag.FeatureFlagSet;

/** A pack a repository offers: its id and how to open its resources (the rest of Pack.create is not kept). */
public class Pack {
    private final String id;
    private final ResourcesSupplier resources;

    private Pack(String id, ResourcesSupplier resources) {
        this.id = id;
        this.resources = resources;
    }

    /** Pack.create. */
    public static Pack m_245512_(String id, Component title, boolean required, ResourcesSupplier resources, Info info,
                                 PackType type, Position defaultPosition, boolean fixedPosition, PackSource source) {
        return new Pack(id, resources);
    }

    /** Opens the pack's resources. */
    public PackResources open() {
        return resources.open(id);
    }

    public record Info(Component description, int dataFormat, int resourceFormat, FeatureFlagSet requestedFeatures,
                       boolean hidden) {
    }

    /** BOTTOM packs sit under the mod's own resources (lowest priority). */
    public enum Position {
        BOTTOM
    }

    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources open(String id);
    }
}
