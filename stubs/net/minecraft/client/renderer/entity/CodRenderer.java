// Stand-in of the host (CodRenderer): the vanilla cod renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.animal.Cod;

public class CodRenderer extends MobRenderer<Cod, Object> {
    public CodRenderer(EntityRendererProvider.Context context) {
        // No model here; the host bakes one from its layer.
        super(context, null, 0.3F);
    }
}
