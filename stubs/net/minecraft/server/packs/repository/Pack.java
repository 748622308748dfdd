// Stand-in of the host (Pack): only the members the mod calls, written from those calls.
package net.minecraft.server.packs.repository;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.flag.FeatureFlagSet;

/** A pack a repository offers: its id, title, info and how to open its resources. */
public class Pack {
    private final String id;
    private final Component title;
    private final boolean required;
    private final ResourcesSupplier resources;
    private final Info info;
    private final PackType type;
    private final Position defaultPosition;
    private final boolean fixedPosition;
    private final PackSource source;

    private Pack(String id, Component title, boolean required, ResourcesSupplier resources, Info info,
                 PackType type, Position defaultPosition, boolean fixedPosition, PackSource source) {
        this.id = id;
        this.title = title;
        this.required = required;
        this.resources = resources;
        this.info = info;
        this.type = type;
        this.defaultPosition = defaultPosition;
        this.fixedPosition = fixedPosition;
        this.source = source;
    }

    /** Pack.create. */
    public static Pack m_245512_(String id, Component title, boolean required, ResourcesSupplier resources, Info info,
                                 PackType type, Position defaultPosition, boolean fixedPosition, PackSource source) {
        return new Pack(id, title, required, resources, info, type, defaultPosition, fixedPosition, source);
    }

    public String getId() {
        return id;
    }

    public Component getTitle() {
        return title;
    }

    public Position getDefaultPosition() {
        return defaultPosition;
    }

    /** Opens the pack's resources. */
    public PackResources open() {
        return resources.open(id);
    }

    public record Info(Component description, int dataFormat, int resourceFormat, FeatureFlagSet requestedFeatures,
                       boolean hidden) {
    }

    /** BOTTOM packs sit under the others (lowest priority); TOP packs over them. */
    public enum Position {
        TOP, BOTTOM
    }

    @FunctionalInterface
    public interface ResourcesSupplier {
        PackResources open(String id);
    }
}
