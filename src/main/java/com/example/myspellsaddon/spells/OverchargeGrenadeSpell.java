/*
 * Registers an instant-cast Iron's Spellbooks spell. Its onCast, on a ServerLevel only, spawns an
 * OverchargeGrenadeProjectile half a block ahead of the caster and launches it along the caster's
 * m_20154_ vector. This class supplies only the default config, the costs set in the constructor
 * and three tooltip lines; what the grenade does afterwards is left to the projectile.
 * super.onCast runs after the spawn on either side.
 */
package com.example.myspellsaddon.spells;

import com.example.myspellsaddon.entity.OverchargeGrenadeProjectile;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

@AutoSpellConfig
public class OverchargeGrenadeSpell extends AbstractSpell {

    private final ResourceLocation spellId = new ResourceLocation("myspellsaddon", "overcharge_grenade");
    private final DefaultConfig defaultConfig = new DefaultConfig()
            .setMinRarity(SpellRarity.LEGENDARY)
            .setSchoolResource(SchoolRegistry.NATURE_RESOURCE)
            .setMaxLevel(5)
            .setCooldownSeconds(30)
            .build();

    public OverchargeGrenadeSpell() {
        this.manaCostPerLevel = 9;
        this.baseSpellPower = 1;
        // With spellPowerPerLevel 0, and onCast never reading spellLevel, the grenade is spawned
        // identically at every level.
        this.spellPowerPerLevel = 0;
        this.castTime = 0;
        this.baseManaCost = 38;
    }

    @Override
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        // These are fixed strings, the same at every level; spellLevel and caster are ignored.
        return List.of(
                Component.m_237110_("ui.myspellsaddon.overcharge_damage", "180"),
                Component.m_237110_("ui.myspellsaddon.overcharge_radius", "6"),
                Component.m_237110_("ui.myspellsaddon.overcharge_fuse", "5"));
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
        // On a non-server level nothing is spawned and only super.onCast runs.
        if (level instanceof ServerLevel serverLevel) {
            OverchargeGrenadeProjectile grenade = new OverchargeGrenadeProjectile(level, entity);

            Vec3 look = entity.m_20154_();
            // The start point is m_146892_ moved 0.5 along the look vector.
            Vec3 startPos = entity.m_146892_().m_82549_(look.m_82490_(0.5D));
            grenade.m_6034_(startPos.f_82479_, startPos.f_82480_, startPos.f_82481_);

            grenade.m_6686_(look.f_82479_, look.f_82480_, look.f_82481_, 1.4f, 1.0f);

            serverLevel.m_7967_(grenade);
        }

        // Called after the spawn whatever the level type, so the base spell handling always runs.
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }
}
