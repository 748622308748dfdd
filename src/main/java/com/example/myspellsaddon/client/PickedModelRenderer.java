package com.example.myspellsaddon.client;

import com.example.myspellsaddon.spellmaker.HasPickedModel;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renders an entity that always carries a picked model ({@link HasPickedModel}) as
 * that GeckoLib model through {@link PickedModelGeoModel}, which falls back to the
 * hammer model when the id is not in the catalogue.
 */
public class PickedModelRenderer<T extends Entity & GeoEntity & HasPickedModel> extends GeoEntityRenderer<T> {

    public PickedModelRenderer(EntityRendererProvider.Context context) {
        super(context, new PickedModelGeoModel<>());
        // Shadow radius
        this.f_114477_ = 0.15f;
    }
}
