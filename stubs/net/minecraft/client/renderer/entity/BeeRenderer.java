// Stand-in of the host (BeeRenderer): the vanilla bee renderer.
package net.minecraft.client.renderer.entity;

import net.minecraft.world.entity.animal.Bee;

public class BeeRenderer extends MobRenderer<Bee, Object> {
    public BeeRenderer(EntityRendererProvider.Context context) {
        // No model, and a 0.3 shadow where the host bakes a model and uses 0.4.
        super(context, null, 0.3F);
    }
}
