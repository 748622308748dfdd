/*
 * Extends the bouncing projectile with a model id held in synced entity data, so GeckoLib can pick
 * a looping animation for it. setModelId and getModelId read and write that one entry. The
 * data-definition override registers the entry with an empty default before either method is used.
 * The save and load overrides persist it under the "ModelId" key. The animation controller looks
 * the id up each time it runs, so changing the id after spawn switches the animation.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.HasPickedModel;
import com.example.myspellsaddon.spellmaker.ModelCatalog;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Animated variant of {@link CraftedBouncingProjectile} — identical bouncing / explosion logic, but
 * rendered as a GeckoLib model instead of an item. The chosen model id is synced to clients and
 * exposed through {@link HasPickedModel}.
 */
public class CraftedBouncingModelProjectile extends CraftedBouncingProjectile implements GeoEntity, HasPickedModel {

    /**
     * Registered against this class, so each entity tracks its own string value and it is sent to
     * clients along with the rest of the synced data.
     */
    private static final EntityDataAccessor<String> DATA_MODEL_ID =
            SynchedEntityData.m_135353_(CraftedBouncingModelProjectile.class, EntityDataSerializers.f_135030_);

    /**
     * GeckoLib keeps this entity's animation state here; it is built once per instance from this
     * entity.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    // Registry constructor
    public CraftedBouncingModelProjectile(EntityType<? extends CraftedBouncingProjectile> type, Level level) {
        super(type, level);
    }

    // Spawning constructor: uses this variant's entity type and records the shooter as owner.
    public CraftedBouncingModelProjectile(Level level, LivingEntity shooter) {
        super(ModEntities.CRAFTED_BOUNCING_MODEL.get(), level);
        // A null shooter is accepted and simply leaves the owner unset.
        if (shooter != null) {
            this.m_5602_(shooter);
        }
    }

    public void setModelId(String modelId) {
        // Null is stored as the empty string, so getModelId never hands back null once the entry
        // is defined.
        this.f_19804_.m_135381_(DATA_MODEL_ID, modelId == null ? "" : modelId);
    }

    @Override
    public String getModelId() {
        return this.f_19804_.m_135370_(DATA_MODEL_ID);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Look up the animation name registered for the chosen model.
        controllers.add(new AnimationController<>(this, "idle", 0, state -> {
            // An id with no catalog entry, including the empty default, falls back to the
            // "hammer_swing" animation; because the lookup runs on each evaluation, an id set
            // after spawn takes effect on the next pass.
            String animationName = ModelCatalog.get(getModelId())
                    .map(ModelCatalog.ModelEntry::animationName)
                    .orElse("hammer_swing");
            return state.setAndContinue(RawAnimation.begin().thenLoop(animationName));
        }));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Must come after the super call so the parent's entries are defined first; the empty
        // default keeps reads valid before setModelId is ever called.
        this.f_19804_.m_135372_(DATA_MODEL_ID, "");
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A tag without the key reads as an empty string, which leaves the fallback animation in
        // use.
        this.setModelId(tag.m_128461_("ModelId"));
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("ModelId", this.getModelId());
    }
}
