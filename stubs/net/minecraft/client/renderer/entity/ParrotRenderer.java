// Stand-in of the host (ParrotRenderer): the vanilla parrot renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.animal.Parrot;

public class ParrotRenderer extends MobRenderer<Parrot, Object> {
    public ParrotRenderer(EntityRendererProvider.Context context) {
        // No model here; the host bakes one from its layer.
        super(context, null, 0.3F);
    }
}
