/*
 * Draws SentryMob with a HumanoidModel baked from the ModelLayers.f_171162_ layer, a shadow radius
 * of 0.4, and the vanilla zombie texture.
 */
package com.example.myspellsaddon.client;

import com.example.myspellsaddon.entity.SentryMob;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.MobRenderer;
import net.minecraft.resources.ResourceLocation;

/**
 * Simple humanoid renderer for the Sentry Mob, using the zombie texture as a placeholder.
 */
public class SentryRenderer extends MobRenderer<SentryMob, HumanoidModel<SentryMob>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("minecraft", "textures/entity/zombie/zombie.png");

    public SentryRenderer(EntityRendererProvider.Context context) {
        super(context,
                new HumanoidModel<>(context.m_174023_(ModelLayers.f_171162_)),
                0.4f);
    }

    @Override
    public ResourceLocation m_5478_(SentryMob entity) {
        // Every sentry gets this one texture, whatever its state.
        return TEXTURE;
    }
}
