package com.example.myspellsaddon.client;

import com.example.myspellsaddon.spellmaker.HasPickedModel;
import com.example.myspellsaddon.spellmaker.ModelCatalog;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.model.GeoModel;

/**
 * Generic {@link GeoModel} that resolves asset paths from the entity's stored
 * {@link HasPickedModel#getModelId() model id} via {@link ModelCatalog}, falling
 * back to the hammer model if the id is missing or no longer in the catalog.
 */
public class PickedModelGeoModel<T extends Entity & GeoEntity & HasPickedModel> extends GeoModel<T> {

    private static final ResourceLocation FALLBACK_MODEL = new ResourceLocation("myspellsaddon", "geo/hammer.geo.json");
    private static final ResourceLocation FALLBACK_TEXTURE = new ResourceLocation("myspellsaddon", "textures/entity/hammer.png");
    private static final ResourceLocation FALLBACK_ANIMATION =
            new ResourceLocation("irons_spellbooks", "animations/spectral_hammer.animation.json");

    @Override
    public ResourceLocation getModelResource(T animatable) {
        return ModelCatalog.get(animatable.getModelId()).map(ModelCatalog.ModelEntry::model).orElse(FALLBACK_MODEL);
    }

    @Override
    public ResourceLocation getTextureResource(T animatable) {
        return ModelCatalog.get(animatable.getModelId()).map(ModelCatalog.ModelEntry::texture).orElse(FALLBACK_TEXTURE);
    }

    @Override
    public ResourceLocation getAnimationResource(T animatable) {
        return ModelCatalog.get(animatable.getModelId()).map(ModelCatalog.ModelEntry::animation).orElse(FALLBACK_ANIMATION);
    }
}
