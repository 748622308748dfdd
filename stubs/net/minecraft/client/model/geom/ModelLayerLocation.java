// Stand-in of the host (ModelLayerLocation): names a model layer.
package net.minecraft.client.model.geom;

public record ModelLayerLocation(String name) {
}
