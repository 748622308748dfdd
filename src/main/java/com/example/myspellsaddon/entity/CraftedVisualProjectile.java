/*
 * Supplies the shared base for the crafted projectile entities. It keeps a chosen model id in
 * synced entity data, drives a looping GeckoLib animation named by that id's ModelCatalog entry,
 * and stores the id in saved data under PickedModelId. Subclasses only call setModelId, and the
 * renderer reads the id through getModelId.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.spellmaker.HasPickedModel;
import com.example.myspellsaddon.spellmaker.ModelCatalog;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Shared base for the Trap/Tsunami/Turret projectiles: the synced picked model id,
 * the GeckoLib idle animation and saving/loading the model id, so the subclasses
 * don't each duplicate it.
 */
public abstract class CraftedVisualProjectile extends ThrowableItemProjectile implements GeoEntity, HasPickedModel {

    /**
     * A string slot that is synced between server and client, holding the picked model id. An
     * empty string means no model has been picked.
     */
    private static final EntityDataAccessor<String> DATA_MODEL_ID =
            SynchedEntityData.m_135353_(CraftedVisualProjectile.class, EntityDataSerializers.f_135030_);

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    protected CraftedVisualProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    protected CraftedVisualProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity shooter, Level level) {
        super(type, shooter, level);
    }

    /**
     * Null is stored as an empty string, so the synced value and the saved tag never hold null.
     */
    public void setModelId(String id) {
        this.f_19804_.m_135381_(DATA_MODEL_ID, id == null ? "" : id);
    }

    @Override
    public String getModelId() {
        return this.f_19804_.m_135370_(DATA_MODEL_ID);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The catalog lookup runs inside the controller callback, so a model id changed after
        // spawn changes the animation too. An id with no catalog entry, such as the empty default,
        // stops the animation.
        controllers.add(new AnimationController<>(this, "idle", 0, state ->
                ModelCatalog.get(getModelId())
                        .map(ModelCatalog.ModelEntry::animationName)
                        .map(anim -> state.setAndContinue(RawAnimation.begin().thenLoop(anim)))
                        .orElse(PlayState.STOP)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // The slot is registered here with an empty default, which has to happen before setModelId
        // or getModelId can use it.
        this.f_19804_.m_135372_(DATA_MODEL_ID, "");
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The id is read only when the tag has the key, so a tag without it leaves the empty
        // default in place.
        if (tag.m_128441_("PickedModelId")) {
            this.setModelId(tag.m_128461_("PickedModelId"));
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // The id is always written, as an empty string if no model was picked.
        tag.m_128359_("PickedModelId", this.getModelId());
    }
}
