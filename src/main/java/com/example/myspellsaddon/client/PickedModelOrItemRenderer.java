package com.example.myspellsaddon.client;

import com.example.myspellsaddon.spellmaker.HasPickedModel;
import com.example.myspellsaddon.spellmaker.ModelCatalog;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renders a {@link ThrowableItemProjectile} that carries a picked model
 * ({@link HasPickedModel}): if its model id is in {@link ModelCatalog} it
 * renders as that GeckoLib model, otherwise it delegates to
 * {@link ScaledThrownItemRenderer} and draws the flat item quad.
 */
public class PickedModelOrItemRenderer<T extends ThrowableItemProjectile & GeoEntity & HasPickedModel>
        extends GeoEntityRenderer<T> {

    private final ScaledThrownItemRenderer<T> itemFallback;

    public PickedModelOrItemRenderer(EntityRendererProvider.Context context) {
        super(context, new PickedModelGeoModel<>());
        this.itemFallback = new ScaledThrownItemRenderer<>(context);
        // Shadow radius
        this.f_114477_ = 0.15f;
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTick, PoseStack poseStack,
                         MultiBufferSource bufferSource, int packedLight) {
        if (ModelCatalog.get(entity.getModelId()).isEmpty()) {
            itemFallback.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
            return;
        }
        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }
}
