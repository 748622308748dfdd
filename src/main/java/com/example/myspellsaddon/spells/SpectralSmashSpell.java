/*
 * Defines an instant-cast spell that, on the server, traces a ray along the caster's look
 * direction for up to TARGET_RANGE blocks and spawns a SpectralSmashProjectile at the block hit,
 * or at the ray's end if nothing is hit. The projectile's damage and radius come from getDamage
 * and getRadius. getUniqueInfo uses the same two methods, so the displayed values match what the
 * spawned hammer receives.
 */
package com.example.myspellsaddon.spells;

import com.example.myspellsaddon.entity.SpectralSmashProjectile;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.AutoSpellConfig;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Spectral Smash - Places a spectral hammer at the position the caster is looking at,
 * dealing damage in an area around it.
 */
@AutoSpellConfig
public class SpectralSmashSpell extends AbstractSpell {

    private final ResourceLocation spellId = new ResourceLocation("myspellsaddon", "spectral_smash");

    // Range to find target block
    private static final double TARGET_RANGE = 20.0;

    /**
     * Built once per spell instance. With the maximum level of 5, getDamage reaches 64 and
     * getRadius reaches 5.6.
     */
    private final DefaultConfig defaultConfig = new DefaultConfig()
        .setMinRarity(SpellRarity.LEGENDARY)
        .setSchoolResource(SchoolRegistry.NATURE_RESOURCE)
        .setMaxLevel(5)
        .setCooldownSeconds(30)
        .build();

    /**
     * AbstractSpell reads these fields. castTime of 0 goes with the INSTANT cast type, and mana
     * starts at 40 with 10 added per level.
     */
    public SpectralSmashSpell() {
        this.manaCostPerLevel = 10;
        this.baseSpellPower = 1;
        this.spellPowerPerLevel = 0;
        this.castTime = 0;
        this.baseManaCost = 40;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // Damage is shown with no decimals and radius with one. For example, level 3 shows 52 and
        // 4.8.
        return List.of(
            Component.m_237110_("ui.myspellsaddon.grenade_damage", String.format("%.0f", getDamage(spellLevel))),
            Component.m_237110_("ui.myspellsaddon.grenade_radius", String.format("%.1f", getRadius(spellLevel)))
        );
    }

    @Override
    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }

    @Override
    public CastType getCastType() {
        return CastType.INSTANT;
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // On the client side nothing is spawned and only the base behaviour runs, so the hammer
        // entity is created only in the server level.
        if (!(level instanceof ServerLevel serverLevel)) {
            super.onCast(level, spellLevel, entity, castSource, playerMagicData);
            return;
        }

        // Find the target position (where player is looking)
        Vec3 targetPos = findTargetPosition(level, entity);

        // Create the spectral hammer projectile
        SpectralSmashProjectile hammer = new SpectralSmashProjectile(level, entity);
        // Damage, radius, position and facing are all set before the m_7967_ call adds the entity
        // to the level.
        hammer.setDamage(getDamage(spellLevel));
        hammer.setRadius(getRadius(spellLevel));
        hammer.m_6034_(targetPos.f_82479_, targetPos.f_82480_, targetPos.f_82481_);
        hammer.setFacing(entity.m_146908_());

        serverLevel.m_7967_(hammer);

        // The base onCast runs on both paths, after the hammer has been added on the server.
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * Finds the position the player is looking at within range.
     */
    private Vec3 findTargetPosition(Level level, LivingEntity entity) {
        Vec3 eyePos = entity.m_146892_();
        Vec3 lookVec = entity.m_20154_();
        // The end point is the eye position plus the look vector scaled by TARGET_RANGE (20.0).
        Vec3 endPos = eyePos.m_82549_(lookVec.m_82490_(TARGET_RANGE));

        // The trace uses block outline shapes and ignores fluids, so it passes through water and
        // lava to the block behind.
        ClipContext clipContext = new ClipContext(
            eyePos, endPos,
            ClipContext.Block.OUTLINE,
            ClipContext.Fluid.NONE,
            entity
        );

        BlockHitResult hitResult = level.m_45547_(clipContext);

        // On a miss the hammer is placed at the ray's far end, which can be in mid-air.
        if (hitResult.m_6662_() == HitResult.Type.MISS) {
            // If no block hit, use the end position
            return endPos;
        }

        return hitResult.m_82450_();
    }

    /**
     * Level 1 gives 40 and each extra level adds 6, so level 5 gives 64.
     */
    private float getDamage(int spellLevel) {
        // Base 40 damage, +6 per level
        return 40f + (spellLevel - 1) * 6f;
    }

    /**
     * Level 1 gives 4.0 and each level adds 0.4, so level 5 gives 5.6.
     */
    private double getRadius(int spellLevel) {
        // Base radius 4.0, +0.4 per level (wide area)
        return 4.0 + (spellLevel - 1) * 0.4;
    }
}
