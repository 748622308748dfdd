/*
 * Wraps one spellmaker template as a spell, with its own spell id built from the template id, an
 * optional school and a variant index. On a server-side cast it looks up the caster's stored
 * parameter values for this template and spell id, falls back to the template defaults, and passes
 * them to the template's own cast. On the client, the cast-start animation comes from the local
 * player's stored parameters when they exist. Base mana cost, power scaling and cast time are
 * zeroed, and the default config is rare, max level 5, with no cooldown.
 */
package com.example.myspellsaddon.spells;

import com.example.myspellsaddon.client.ClientSetup;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SchoolIds;
import com.example.myspellsaddon.spellmaker.SpellAnimationIds;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplates;
import com.example.myspellsaddon.spellmaker.templates.HybridSpellTemplate;

import io.redspace.ironsspellbooks.api.config.DefaultConfig;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SchoolRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.AutoSpellConfig;
import io.redspace.ironsspellbooks.api.spells.CastSource;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellRarity;
import io.redspace.ironsspellbooks.api.util.AnimationHolder;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.loading.FMLEnvironment;

/**
 * Spell that casts a spellmaker template, using the caster's stored parameter values or the template defaults.
 */
@AutoSpellConfig
public class GenericTemplateSpell extends AbstractSpell {
    private final SpellMakerTemplate template;
    /**
     * Serves both as the registered spell resource and as the key for finding the caster's stored
     * parameters, so two variants of one template keep separate values.
     */
    private final ResourceLocation spellId;
    private final DefaultConfig defaultConfig;

    public GenericTemplateSpell(SpellMakerTemplate template) {
        this(template, null, 0);
    }

    public GenericTemplateSpell(SpellMakerTemplate template, String schoolId) {
        this(template, schoolId, 0);
    }

    public GenericTemplateSpell(SpellMakerTemplate template, String schoolId, int poolIndex) {
        this.template = template;
        // A null school adds no suffix, and a pool index of zero or less adds no variant suffix.
        // For example, template id "bolt" with no school and index 2 gives "bolt_template_v2".
        String schoolSuffix = schoolId == null ? "" : "_" + SchoolIds.suffix(schoolId);
        String variantSuffix = poolIndex <= 0 ? "" : "_v" + poolIndex;
        this.spellId = new ResourceLocation("myspellsaddon",
                template.id() + "_template" + schoolSuffix + variantSuffix);
        // With no school given this stays null, and the config below falls back to the nature
        // school.
        ResourceLocation poolSchool = schoolId == null ? null : ResourceLocation.m_135820_(schoolId);
        this.defaultConfig = new DefaultConfig()
                .setMinRarity(SpellRarity.RARE)
                .setSchoolResource(poolSchool != null ? poolSchool : SchoolRegistry.NATURE_RESOURCE)
                .setMaxLevel(5)
                .setCooldownSeconds(0)
                .build();
        // Zero cost, cast time and per-level scaling.
        this.manaCostPerLevel = 0;
        this.baseSpellPower = 1;
        this.spellPowerPerLevel = 0;
        this.castTime = 0;
        this.baseManaCost = 0;
    }

    public MutableComponent getDisplayName(Player player) {
        return Component.m_237113_(template.displayName());
    }

    /**
     * Two info lines: a translated label holding the template's display name, then the full spell
     * id in dark gray.
     */
    public List<MutableComponent> getUniqueInfo(int spellLevel, LivingEntity caster) {
        return List.of(
                Component.m_237110_("ui.myspellsaddon.spellmaker_template", template.displayName()),
                Component.m_237113_(spellId.toString()).m_130940_(ChatFormatting.DARK_GRAY)
        );
    }

    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    @Override
    public ResourceLocation getSpellResource() {
        return spellId;
    }

    public CastType getCastType() {
        return CastType.INSTANT;
    }

    @Override
    public AnimationHolder getCastStartAnimation() {
        // Only the client dist tries the parameter-based animation. The server dist, or a failed
        // lookup, uses the superclass animation.
        if (FMLEnvironment.dist.isClient()) {
            AnimationHolder animation = resolveClientCastAnimation();
            if (animation != null) {
                return animation;
            }
        }
        return super.getCastStartAnimation();
    }

    private AnimationHolder resolveClientCastAnimation() {
        LivingEntity player = ClientSetup.localPlayer();
        // A null here makes the caller fall back to the default animation.
        if (player == null) {
            return null;
        }
        // The local player stands in as caster here. An empty lookup maps to null, so the
        // superclass animation is used.
        return SpellMakerTemplates.findCastingParams(player, template, spellId)
                .map(values -> SpellAnimationIds.holder(HybridSpellTemplate.getCastAnimation(values)))
                .orElse(null);
    }

    @Override
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
        // The template's effect runs only on a server level. On the client this step is skipped,
        // but super.onCast still runs.
        if (level instanceof ServerLevel serverLevel) {
            ParamValues values = SpellMakerTemplates.findCastingParams(entity, template, spellId)
                    .orElseGet(() -> ParamValues.defaultsFor(template));
            template.cast(serverLevel, entity, values);
        }
        // Runs after the template cast on both sides, keeping the base spell's cast handling.
        super.onCast(level, spellLevel, entity, castSource, playerMagicData);
    }
}
