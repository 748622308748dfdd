package com.example.myspellsaddon.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;

/**
 * Vanilla's {@link ThrownItemRenderer}, scaled by the {@code MsaVisualScale}
 * float in the tag of the projectile's item ({@code m_7846_()}). Without that
 * tag the projectile renders at the default scale of 1.0.
 */
public class ScaledThrownItemRenderer<T extends ThrowableItemProjectile> extends ThrownItemRenderer<T> {

    public ScaledThrownItemRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void m_7392_(T entity, float entityYaw, float partialTicks, PoseStack poseStack,
                         MultiBufferSource buffer, int packedLight) {
        CompoundTag tag = entity.m_7846_().m_41783_();
        float scale = (tag != null && tag.m_128441_("MsaVisualScale"))
            ? tag.m_128457_("MsaVisualScale")
            : 1.0f;
        if (scale == 1.0f) {
            super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
            return;
        }
        poseStack.m_85836_();
        poseStack.m_85841_(scale, scale, scale);
        super.m_7392_(entity, entityYaw, partialTicks, poseStack, buffer, packedLight);
        poseStack.m_85849_();
    }
}
