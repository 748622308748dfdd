/*
 * A thrown projectile drawn as a GeckoLib model instead of an item sprite. The chosen model id
 * lives in synched entity data, so clients can read it. registerControllers uses the id to look up
 * a looping animation in ModelCatalog. On the server, a hit runs onImpact for a particle burst and
 * box-shaped area damage, then discards the entity. configure copies spell parameters and the
 * model id. Damage, radius, school and model id survive saving and loading through the tag methods
 * at the end.
 */
package com.example.myspellsaddon.entity;

import com.example.myspellsaddon.registry.ModEntities;
import com.example.myspellsaddon.spellmaker.HasPickedModel;
import com.example.myspellsaddon.spellmaker.ModelCatalog;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A crafted spell that renders a model picked from {@link ModelCatalog ModelCatalog} and loops
 * its animation in flight, instead of a flat item sprite.
 */
public class CraftedModelProjectile extends ThrowableItemProjectile implements GeoEntity, HasPickedModel {

    /**
     * A synched string field that carries the model id from server to clients. Its initial value
     * of "" is registered in m_8097_.
     */
    private static final EntityDataAccessor<String> DATA_MODEL_ID =
            SynchedEntityData.m_135353_(CraftedModelProjectile.class, EntityDataSerializers.f_135030_);

    /**
     * One cache per instance, handed back from getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    protected float damage = 20.0F;
    protected float radius = 3.0F;
    protected ParticleOptions impactParticle;
    protected String school = "irons_spellbooks:fire";
    protected boolean damageOverTime = false;
    protected int dotDurationTicks = 60;
    protected int dotTickInterval = 10;
    /**
     * The full parameter set is kept so onImpact can pass it to sendParticleBurst. It is set only
     * by configure.
     */
    protected ParamValues particleValues;

    public CraftedModelProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    public CraftedModelProjectile(Level level, LivingEntity shooter) {
        // Unlike the other crafted projectiles, this uses the level-only superclass constructor
        // and assigns the owner only when a shooter is given.
        super(ModEntities.CRAFTED_MODEL.get(), level);
        if (shooter != null) {
            this.m_5602_(shooter);
        }
    }

    public void setModelId(String modelId) {
        // Null is stored as "", matching the registered default, so getModelId returns "" rather
        // than null when no model was set.
        this.f_19804_.m_135381_(DATA_MODEL_ID, modelId == null ? "" : modelId);
    }

    @Override
    public String getModelId() {
        return this.f_19804_.m_135370_(DATA_MODEL_ID);
    }

    public void configure(ParamValues values, String modelId) {
        this.damage = values.getFloat("damage", 20.0F);
        this.radius = values.getFloat("radius", 3.0F);
        this.setModelId(modelId);
        this.impactParticle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("particle", "minecraft:crit"));
        this.school = values.getString("school", "irons_spellbooks:fire");
        this.damageOverTime = values.getBoolean("damageOverTime", false);
        this.dotDurationTicks = values.getInt("dotDurationTicks", 60);
        this.dotTickInterval = values.getInt("dotTickInterval", 10);
        this.particleValues = values;
    }

    @Override
    protected Item m_7881_() {
        return Items.f_42398_;
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Clients stop here. Impact effects and removal happen only on the server.
        if (this.m_9236_().f_46443_) {
            return;
        }
        // onImpact runs before the discard, so an override still sees the entity's current
        // position.
        this.onImpact((ServerLevel) this.m_9236_());
        this.m_146870_();
    }

    /**
     * Impact behavior: a particle burst and area damage around the impact point. Kept as a
     * {@code protected} hook so subclasses can override it.
     */
    protected void onImpact(ServerLevel level) {
        double x = this.m_20185_();
        double y = this.m_20186_();
        double z = this.m_20189_();
        if (this.impactParticle != null) {
            // particleValues and impactParticle are set only by configure, and m_7378_ restores
            // neither. A reloaded projectile therefore has a null impactParticle and spawns no
            // particles.
            if (this.particleValues != null) {
                SpellMakerUtil.sendParticleBurst(level, x, y, z, this.particleValues, this.impactParticle);
            } else {
                level.m_8767_(this.impactParticle, x, y, z, 12, 0.3D, 0.3D, 0.3D, 0.02D);
            }
        }

        LivingEntity owner = this.m_19749_() instanceof LivingEntity living ? living : null;
        AABB box = new AABB(x - this.radius, y - this.radius, z - this.radius,
                x + this.radius, y + this.radius, z + this.radius);
        // Only the owner is excluded. When there is no living owner, owner is null and every
        // living entity in the cube is damaged.
        List<LivingEntity> targets = level.m_6443_(LivingEntity.class, box, entity -> entity != owner);
        for (LivingEntity entity : targets) {
            SpellMakerUtil.applyDamage(level, this, owner, entity, this.damage, this.school,
                    this.damageOverTime, this.dotDurationTicks, this.dotTickInterval);
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        controllers.add(new AnimationController<>(this, "idle", 0, state -> {
            // The lookup runs inside the controller callback, so it follows the current synched
            // id. An id ModelCatalog doesn't know, including "", falls back to "hammer_swing".
            String animationName = ModelCatalog.get(this.getModelId())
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
        // The synched field must be defined here, with "", before setModelId or getModelId can use
        // it.
        this.f_19804_.m_135372_(DATA_MODEL_ID, "");
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // CompoundTag yields 0 or "" for absent keys, so a tag without these entries gives zero
        // damage and radius. The damage-over-time fields aren't saved and return to their field
        // defaults.
        this.damage = tag.m_128457_("Damage");
        this.radius = tag.m_128457_("Radius");
        this.school = tag.m_128461_("School");
        this.setModelId(tag.m_128461_("ModelId"));
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128350_("Damage", this.damage);
        tag.m_128350_("Radius", this.radius);
        tag.m_128359_("School", this.school);
        // The id is written so m_7378_ can restore it through setModelId, which re-syncs it to
        // clients.
        tag.m_128359_("ModelId", this.getModelId());
    }
}
