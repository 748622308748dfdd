/*
 * Temporarily scales the caster's max health, speed and attack damage through modifiers with fixed
 * ids, then heals it to full. When the configured entity type yields a living entity, that entity
 * is spawned as a disguise and moved onto the caster every tick, while the caster's m_6842_ flag
 * stays on. ACTIVE_MORPHS holds one identity token per caster. The revert task and the mirror loop
 * act only while the stored token is still the one from their own cast. A later cast therefore
 * takes over: the earlier revert does nothing, and the earlier disguise is discarded.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamType;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.registries.ForgeRegistries;

/** Disguises the caster as a creature and boosts its attributes until a revert timer expires. */
public class MorphSpellTemplate implements SpellMakerTemplate {

    /**
     * Fixed ids let each cast remove the previous modifier before adding its own, so repeated
     * casts replace the boost instead of stacking it, and the revert can remove by the same id.
     */
    private static final UUID HEALTH_MOD_ID = UUID.fromString("6f2c9b1a-3d4e-4a5b-8c6d-1e2f3a4b5c6d");
    private static final UUID SPEED_MOD_ID = UUID.fromString("7a3d0c2b-4e5f-4b6c-9d7e-2f3a4b5c6d7e");
    private static final UUID DAMAGE_MOD_ID = UUID.fromString("8b4e1d3c-5f60-4c7d-ae8f-3a4b5c6d7e8f");

    /** Latest morph per caster: the disguise entity, or a plain token when no disguise was spawned. */
    private static final Map<LivingEntity, Object> ACTIVE_MORPHS = new WeakHashMap<>();

    @Override public String id() { return "morph"; }
    @Override public TemplateCategory category() { return TemplateCategory.UTILITY; }
    @Override public String displayName() { return "Morph"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
            new ParamDef("morphEntity", ParamType.ENTITY, "minecraft:pig", "Disguise As"),
            ParamDef.intParam("durationTicks", 200, "Duration (ticks)"),
            ParamDef.floatParam("healthMultiplier", 1.5f, "Max Health Multiplier"),
            ParamDef.floatParam("speedMultiplier", 1.2f, "Speed Multiplier"),
            ParamDef.floatParam("damageMultiplier", 1.3f, "Attack Damage Multiplier")
        ));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When the bound-spell override reports true, no modifiers, disguise or timers are
        // applied.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        // At least 1 tick, so 0 or negative values still schedule a revert one tick later.
        int durationTicks = Math.max(1, values.getInt("durationTicks", 200));
        float healthMultiplier = values.getFloat("healthMultiplier", 1.5f);
        float speedMultiplier = values.getFloat("speedMultiplier", 1.2f);
        float damageMultiplier = values.getFloat("damageMultiplier", 1.3f);

        // Modifiers go on before the heal so the heal fills the boosted maximum, e.g. 20 × 1.5 =
        // 30.
        applyMultiplier(caster, Attributes.f_22276_, HEALTH_MOD_ID, healthMultiplier);
        applyMultiplier(caster, Attributes.f_22279_, SPEED_MOD_ID, speedMultiplier);
        applyMultiplier(caster, Attributes.f_22281_, DAMAGE_MOD_ID, damageMultiplier);

        // Full heal on cast so the boosted max health is immediately usable.
        caster.m_5634_(caster.m_21233_());

        LivingEntity disguise = spawnDisguise(level, caster, values);
        // Without a disguise a fresh Object still gives this cast its own identity for the revert
        // check.
        Object token = disguise != null ? disguise : new Object();
        // Replaces any earlier cast's token for this caster, so that cast's revert and mirror loop
        // see a mismatch and back off.
        ACTIVE_MORPHS.put(caster, token);
        if (disguise != null) {
            caster.m_6842_(true);
            // The first sync runs immediately with the full duration as its per-tick budget.
            mirrorTick(caster, disguise, durationTicks);
        }

        DelayedTaskScheduler.schedule(() -> {
            // A revert scheduled by an earlier cast stops here, leaving the newer cast's modifiers
            // in place.
            if (ACTIVE_MORPHS.get(caster) != token) return;
            // Removing the entry makes the next mirror pass see null, discard the disguise and
            // clear the caster's flag.
            ACTIVE_MORPHS.remove(caster);
            // Revert attribute modifiers.
            removeModifier(caster, Attributes.f_22276_, HEALTH_MOD_ID);
            removeModifier(caster, Attributes.f_22279_, SPEED_MOD_ID);
            removeModifier(caster, Attributes.f_22281_, DAMAGE_MOD_ID);
            // Clamp health to the new (reduced) max.
            caster.m_21153_(Math.min(caster.m_21223_(), caster.m_21233_()));
        }, durationTicks);
    }

    /**
     * Returns null when the id is missing, the type is unknown, or the created entity is absent or
     * not living.
     */
    private LivingEntity spawnDisguise(ServerLevel level, LivingEntity caster, ParamValues values) {
        ResourceLocation entityId = values.getResourceLocation("morphEntity", "minecraft:pig");
        EntityType<?> type = entityId == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        if (type == null) return null;
        Entity raw = type.m_20615_(level);
        if (!(raw instanceof LivingEntity disguise)) return null;
        // Only Mob instances get the m_6518_ setup, using the difficulty at the caster's block and
        // MOB_SUMMONED, plus the two calls below; other living entities skip them.
        if (disguise instanceof Mob mob) {
            mob.m_6518_(level, level.m_6436_(caster.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
            mob.m_21557_(true);
            mob.m_21530_();
        }
        disguise.m_20331_(true);
        disguise.m_20225_(true);
        // Position, rotation and the body and head fields below are copied before spawning, so the
        // first frame already matches the caster.
        disguise.m_7678_(caster.m_20185_(), caster.m_20186_(), caster.m_20189_(), caster.m_146908_(), caster.m_146909_());
        disguise.f_20883_ = caster.f_20883_;
        disguise.f_20884_ = caster.f_20883_;
        disguise.m_5616_(caster.m_6080_());
        disguise.f_20886_ = caster.m_6080_();
        level.m_7967_(disguise);
        return disguise;
    }

    /**
     * Budget drops by 1 per pass, one tick apart: with 200 the disguise is synced on 200 passes
     * and removed on the pass with budget 0.
     */
    private void mirrorTick(LivingEntity caster, LivingEntity disguise, int remaining) {
        Object current = ACTIVE_MORPHS.get(caster);
        if (current != disguise) {
            disguise.m_146870_();
            // The flag stays on only when a newer cast's disguise is current, because that
            // disguise's loop still relies on it.
            if (!(current instanceof LivingEntity)) caster.m_6842_(false);
            return;
        }
        // The map entry is left for the revert task, which still removes the modifiers.
        if (remaining <= 0 || !caster.m_6084_() || !disguise.m_6084_()) {
            disguise.m_146870_();
            caster.m_6842_(false);
            return;
        }
        disguise.m_7678_(caster.m_20185_(), caster.m_20186_(), caster.m_20189_(), caster.m_146908_(), caster.m_146909_());
        disguise.f_20884_ = caster.f_20883_;
        disguise.f_20883_ = caster.f_20883_;
        disguise.f_20886_ = caster.m_6080_();
        disguise.m_5616_(caster.m_6080_());
        // Motion is copied as well as position, so the disguise moves with the caster between
        // syncs.
        disguise.m_20256_(caster.m_20184_());
        DelayedTaskScheduler.schedule(() -> mirrorTick(caster, disguise, remaining - 1), 1);
    }

    /**
     * Removing by id first makes a multiplier of exactly 1.0 simply clear the boost.
     */
    private void applyMultiplier(LivingEntity entity, Attribute attribute, UUID id, float multiplier) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance == null) return;
        instance.m_22120_(id);
        if (multiplier == 1.0f) return;
        // MULTIPLY_TOTAL scales by (1 + amount), so passing multiplier − 1 gives the factor
        // itself: 1.3 becomes 0.3, or ×1.3.
        instance.m_22118_(new AttributeModifier(id, "myspellsaddon:morph",
                multiplier - 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    private void removeModifier(LivingEntity entity, Attribute attribute, UUID id) {
        AttributeInstance instance = entity.m_21051_(attribute);
        if (instance != null) instance.m_22120_(id);
    }
}
