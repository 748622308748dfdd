package com.example.myspellsaddon.spells;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.registry.ModParticles;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.AutoSpellConfig;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;

import java.util.ArrayList;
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
import net.minecraft.world.phys.Vec3;

@AutoSpellConfig
public class SmokeWallSpell extends AbstractSpell {

    private final ResourceLocation spellId = new ResourceLocation("myspellsaddon", "smoke_wall");

    private final DefaultConfig defaultConfig = new DefaultConfig()
        .setMinRarity(SpellRarity.UNCOMMON)
        .setSchoolResource(SchoolRegistry.NATURE_RESOURCE)
        .setMaxLevel(5)
        .setCooldownSeconds(20)
        .build();

    public SmokeWallSpell() {
        this.manaCostPerLevel = 8;
        this.baseSpellPower = 1;
        this.spellPowerPerLevel = 0;
        this.castTime = 15;
        this.baseManaCost = 30;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
            Component.m_237110_("ui.myspellsaddon.wall_width", getWallWidth(spellLevel)),
            Component.m_237110_("ui.myspellsaddon.wall_duration",
                String.format("%.0f", getDuration(spellLevel) / 20f))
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
        return CastType.LONG; // Requires holding cast bar (channeling)
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        if (level instanceof ServerLevel serverLevel) {

            // Get player facing direction for wall orientation
            double yawRad = Math.toRadians(entity.m_146908_());
            double dx = -Math.sin(yawRad);
            double dz = Math.cos(yawRad);

            // Perpendicular direction (for wall width)
            double perpDx = Math.cos(yawRad);
            double perpDz = Math.sin(yawRad);

            int wallWidth = getWallWidth(spellLevel);
            int wallHeight = 3;
            double wallDistance = 3.0; // Place wall 3 blocks in front

            // Calculate wall center position
            double centerX = entity.m_20185_() + dx * wallDistance;
            double centerY = entity.m_20186_();
            double centerZ = entity.m_20189_() + dz * wallDistance;

            // Create list of smoke particle positions forming the wall
            List<Vec3> smokePositions = new ArrayList<>();
            int halfWidth = wallWidth / 2;
            double spacing = 1.0; // Particles spaced 1 block apart

            for (int w = -halfWidth; w <= halfWidth; w++) {
                // Calculate position along the wall
                double wallX = centerX + perpDx * (w * spacing);
                double wallZ = centerZ + perpDz * (w * spacing);

                // Add particles at different heights
                for (int h = 0; h < wallHeight; h++) {
                    smokePositions.add(new Vec3(wallX, centerY + h + 0.5, wallZ));
                }
            }

            // Spawn smoke particles using the mod's custom smoke system
            int duration = getDuration(spellLevel);
            int blindTicks = getBlindDuration(spellLevel);

            double wallHalfWidth = (halfWidth + 1) * spacing;
            AABB wallArea = new AABB(
                centerX - wallHalfWidth - 1.5, centerY - 0.5, centerZ - wallHalfWidth - 1.5,
                centerX + wallHalfWidth + 1.5, centerY + wallHeight + 0.5, centerZ + wallHalfWidth + 1.5
            );

            // The wall stands for its whole duration: smoke and effects again every second
            Runnable wallTick = () -> {
                for (Vec3 pos : smokePositions) {
                    serverLevel.m_8767_(
                        ModParticles.CUSTOM_SMOKE.get(),
                        pos.f_82479_, pos.f_82480_, pos.f_82481_,
                        7,
                        0.2, 0.3, 0.2, 0.005
                    );
                }

                // Apply blindness and slowness to entities near the wall
                level.m_6443_(LivingEntity.class, wallArea, e -> e != entity)
                    .forEach(target -> {
                        // Check if entity is on the wall or just behind it
                        double toEntityX = target.m_20185_() - centerX;
                        double toEntityZ = target.m_20189_() - centerZ;
                        double alongWall = toEntityX * perpDx + toEntityZ * perpDz;
                        double behindWall = toEntityX * dx + toEntityZ * dz;

                        // Entity is on the wall (within width) or just in front of or behind it (within 1.2 blocks)
                        if (Math.abs(alongWall) <= wallHalfWidth && Math.abs(behindWall) <= 1.2) {
                            target.m_7292_(new MobEffectInstance(MobEffects.f_19610_, blindTicks, 0, false, true));
                            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, blindTicks, 0, false, true));
                        }
                    });
            };
            wallTick.run();
            for (int t = 20; t < duration; t += 20) {
                DelayedTaskScheduler.schedule(wallTick, t);
            }
        }

        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }

    private int getWallWidth(int spellLevel) {
        // Base 3 blocks, +1 per level, max 7
        return Math.min(3 + (spellLevel - 1), 7);
    }

    private int getBlindDuration(int spellLevel) {
        // Base 2 seconds, +0.5 per level, plus 2s buffer
        return 40 + (spellLevel * 10) + 40;
    }

    private int getDuration(int spellLevel) {
        // Base 5 seconds, +1 per level, plus 2s buffer
        return 100 + (spellLevel * 20) + 40;
    }
}
