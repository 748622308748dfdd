// Stand-in of the host (ModelLayers): the vanilla model layer the sentry renderer bakes.
package net.minecraft.client.model.geom;

public class ModelLayers {
    public static final ModelLayerLocation f_171162_ = new ModelLayerLocation("zombie");
}
