/*
 * GeckoLib renderer that hands a new SpectralSmashModel to GeoEntityRenderer and adds nothing
 * else, so all drawing comes from the superclass and that model.
 */
package com.example.myspellsaddon.client;

import com.example.myspellsaddon.entity.SpectralSmashProjectile;

import net.minecraft.client.renderer.entity.EntityRendererProvider;

import software.bernie.geckolib.renderer.GeoEntityRenderer;

/**
 * Renders the {@link SpectralSmashProjectile} hammer through {@link SpectralSmashModel}.
 */
public class SpectralSmashRenderer extends GeoEntityRenderer<SpectralSmashProjectile> {

    public SpectralSmashRenderer(EntityRendererProvider.Context context) {
        super(context, new SpectralSmashModel());
    }
}
