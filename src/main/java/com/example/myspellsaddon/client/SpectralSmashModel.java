/*
 * Gives GeckoLib the geometry, texture and animation locations for SpectralSmashProjectile. The
 * geometry and texture come from this mod's namespace, while the animation file comes from the
 * irons_spellbooks namespace, so it only resolves when that mod's assets are loaded.
 */
package com.example.myspellsaddon.client;

import com.example.myspellsaddon.entity.SpectralSmashProjectile;

import net.minecraft.resources.ResourceLocation;

import software.bernie.geckolib.model.GeoModel;

public class SpectralSmashModel extends GeoModel<SpectralSmashProjectile> {

    private static final ResourceLocation MODEL =
            new ResourceLocation("myspellsaddon", "geo/hammer.geo.json");
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("myspellsaddon", "textures/entity/hammer.png");
    // The hammer animation is taken from irons_spellbooks
    private static final ResourceLocation ANIMATIONS =
            new ResourceLocation("irons_spellbooks", "animations/spectral_hammer.animation.json");

    /**
     * Each getter ignores the projectile passed in and returns a shared constant, so every
     * instance looks and animates the same.
     */
    @Override
    public net.minecraft.resources.ResourceLocation getModelResource(SpectralSmashProjectile animatable) {
        return MODEL;
    }

    @Override
    public net.minecraft.resources.ResourceLocation getTextureResource(SpectralSmashProjectile animatable) {
        return TEXTURE;
    }

    @Override
    public net.minecraft.resources.ResourceLocation getAnimationResource(SpectralSmashProjectile animatable) {
        return ANIMATIONS;
    }
}
