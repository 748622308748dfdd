/*
 * Registers an instant-cast nature spell. On a ServerLevel it draws a three-layer ring of
 * CUSTOM_SMOKE particles around the caster, plus a looser fill inside. It then applies two
 * MobEffects to every other living entity whose horizontal distance from the caster is within the
 * radius. Radius and effect duration both come from spellLevel through getRadius and
 * getBlindDuration. getUniqueInfo reuses these, so the tooltip shows the numbers the cast applies.
 */
package com.example.myspellsaddon.spells;

import com.example.myspellsaddon.registry.ModParticles;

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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

@AutoSpellConfig
public class SmokeScreenSpell extends AbstractSpell {

    private final ResourceLocation spellId = new ResourceLocation("myspellsaddon", "smoke_screen");

    private final DefaultConfig defaultConfig = new DefaultConfig()
        .setMinRarity(SpellRarity.UNCOMMON)
        .setSchoolResource(SchoolRegistry.NATURE_RESOURCE)
        .setMaxLevel(5)
        .setCooldownSeconds(18)
        .build();

    public SmokeScreenSpell() {
        this.manaCostPerLevel = 7;
        this.baseSpellPower = 1;
        this.spellPowerPerLevel = 0;
        this.castTime = 0;
        this.baseManaCost = 26;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
            Component.m_237110_("ui.myspellsaddon.smoke_screen_radius",
                String.format("%.1f", getRadius(spellLevel))),
            Component.m_237110_("ui.myspellsaddon.smoke_screen_duration",
                String.format("%.1f", getBlindDuration(spellLevel) / 20f))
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
        if (level instanceof ServerLevel serverLevel) {

            // The screen is centred on the caster
            double centerX = entity.m_20185_();
            double centerY = entity.m_20186_();
            double centerZ = entity.m_20189_();

            double radius = getRadius(spellLevel);
            // This height sets both the number of particle layers and the top of the effect box,
            // so the two match.
            int screenHeight = 3;
            int blindTicks = getBlindDuration(spellLevel);

            // Ring of smoke around the caster, 1 block apart, stacked to the screen height
            int ringPoints = (int) Math.ceil(2 * Math.PI * radius);
            for (int i = 0; i < ringPoints; i++) {
                double angle = (2 * Math.PI / ringPoints) * i;
                double ringX = centerX + Math.cos(angle) * radius;
                double ringZ = centerZ + Math.sin(angle) * radius;

                // Layers sit at centerY + 0.5, + 1.5 and + 2.5.
                for (int h = 0; h < screenHeight; h++) {
                    serverLevel.m_8767_(
                        ModParticles.CUSTOM_SMOKE.get(),
                        ringX, centerY + h + 0.5, ringZ,
                        7,
                        0.2, 0.3, 0.2, 0.005
                    );
                }
            }

            // Thinner fill inside the ring
            serverLevel.m_8767_(
                ModParticles.CUSTOM_SMOKE.get(),
                centerX, centerY + 1.0, centerZ,
                20,
                radius * 0.5, 0.6, radius * 0.5, 0.005
            );

            // Blind and slow everything inside the screen except the caster
            AABB screenArea = new AABB(
                centerX - radius, centerY - 0.5, centerZ - radius,
                centerX + radius, centerY + screenHeight + 0.5, centerZ + radius
            );

            // The box runs from 0.5 below the caster to 0.5 above the screen top. Only the caster
            // is filtered out here; the circle test below trims the box corners.
            level.m_6443_(LivingEntity.class, screenArea, e -> e != entity)
                .forEach(target -> {
                    // Offsets are measured in X and Z only; the vertical limit comes from the box.
                    double toEntityX = target.m_20185_() - centerX;
                    double toEntityZ = target.m_20189_() - centerZ;

                    // Only within the circle, not the corners of the box
                    if (toEntityX * toEntityX + toEntityZ * toEntityZ <= radius * radius) {
                        // Both effects use the same blindTicks, amplifier 0, and the same two
                        // flags.
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, blindTicks, 0, false, true));
                        target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, blindTicks, 0, false, true));
                    }
                });
        }

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    /**
     * Level 1 gives 3.0 and level 3 gives 4.0. The cap only matters above level 5, where level 7
     * would give 6.0 and is held at 5.0.
     */
    private double getRadius(int spellLevel) {
        // Base 3 blocks, +0.5 per level, max 5
        return Math.min(3.0 + (spellLevel - 1) * 0.5, 5.0);
    }

    /**
     * Level 1 gives 40 + 10 + 40 = 90 ticks (4.5 s), and level 5 gives 140 ticks (7 s).
     */
    private int getBlindDuration(int spellLevel) {
        // Base 2 seconds, +0.5 per level, plus 2s buffer
        return 40 + (spellLevel * 10) + 40;
    }
}
