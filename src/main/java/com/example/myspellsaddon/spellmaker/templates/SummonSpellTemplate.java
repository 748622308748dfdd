/*
 * Defines the "summon" utility spell, which spawns one or more entities of a configured type in
 * front of the caster and, for Mob results, replaces their target goals with owner-aware ones.
 * params() declares every tunable value, and cast() reads those same keys back from ParamValues,
 * repeating each default as its fallback. cast() places each entity, applies an optional variant,
 * configures its AI via applyAiConfig, then adds it to the level inside a SummonSpawnProtection
 * begin/end pair. The caster's UUID is stored in the mob's persistent data under SUMMON_OWNER_KEY.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.SummonAggroNearbyGoal;
import com.example.myspellsaddon.entity.ai.SummonAvengeOwnerAttackGoal;
import com.example.myspellsaddon.entity.ai.SummonDefendOwnerGoal;
import com.example.myspellsaddon.entity.ai.SummonDespawnGoal;
import com.example.myspellsaddon.entity.ai.SummonMeleeAttackGoal;
import com.example.myspellsaddon.entity.ai.SummonRangedCastGoal;
import com.example.myspellsaddon.entity.ai.SummonSpawnProtection;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamType;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

public class SummonSpellTemplate implements SpellMakerTemplate {
    /**
     * Key under which the caster's UUID is written into each summoned mob's persistent data; it is
     * public so code outside this class can look the owner up by the same key.
     */
    public static final String SUMMON_OWNER_KEY = "myspellsaddon:summonOwner";

    @Override
    public String id() {
        return "summon";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UTILITY;
    }

    @Override
    public String displayName() {
        return "Summon";
    }

    @Override
    public List<ParamDef> params() {
        // The keys listed here must match the literal keys read in cast and applyAiConfig, and the
        // fallbacks passed there repeat these defaults.
        return List.of(
                new ParamDef("entityVisual", ParamType.ENTITY, "minecraft:pig", "Entity"),
                ParamDef.intParam("summonCount", 1, "Count"),
                ParamDef.floatParam("spawnDistance", 3.0f, "Spawn Distance"),
                ParamDef.intParam("variant", -1, "Variant (-1 = random)"),
                ParamDef.intParam("durationMinutes", 1, "Duration (minutes)"),
                ParamDef.intParam("durationSeconds", 0, "Duration (seconds)"),
                ParamDef.boolParam("aggroMobs", true, "Aggro Nearby Mobs"),
                ParamDef.boolParam("aggroOnOwnerAttack", true, "Aggro When Owner Attacks"),
                ParamDef.boolParam("aggroOnOwnerAttacked", true, "Aggro When Owner Attacked"),
                ParamDef.boolParam("fakeMelee", true, "Enable Melee Attack"),
                ParamDef.floatParam("meleeDamage", 4.0f, "Melee Damage"),
                ParamDef.floatParam("meleeRange", 2.0f, "Melee Range"),
                ParamDef.intParam("meleeCooldownTicks", 20, "Melee Cooldown (ticks)"),
                ParamDef.boolParam("rangedCast", false, "Enable Ranged Cast"),
                ParamDef.floatParam("castRange", 12.0f, "Cast Range"),
                ParamDef.intParam("castCooldownTicks", 40, "Cast Cooldown (ticks)"),
                ParamDef.spellIdParam("spellId", "", "Bound Spell (optional)"),
                ParamDef.intParam("spellLevel", 1, "Bound Spell Level"),
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Cast Visual Item"),
                ParamDef.particleParam("particle", "minecraft:crit", "Cast Particle"),
                ParamDef.floatParam("damage", 6.0f, "Cast Damage"),
                ParamDef.floatParam("radius", 2.0f, "Cast Radius"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "Cast School"),
                ParamDef.boolParam("damageOverTime", false, "Cast Damage Over Time"),
                ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
        );
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        ResourceLocation entityId = values.getResourceLocation("entityVisual", "minecraft:pig");
        EntityType<?> entityType = entityId == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        // An unresolvable entity id ends the cast with nothing summoned.
        if (entityType == null) {
            return;
        }

        // summonCount is clamped to at least 1, while spawnDistance is used unclamped.
        int count = Math.max(1, values.getInt("summonCount", 1));
        float distance = values.getFloat("spawnDistance", 3.0f);
        Vec3 look = caster.m_20154_();
        // The base position is the caster's position plus the look vector scaled by spawnDistance;
        // every summon in this cast shares it.
        Vec3 basePos = caster.m_20182_().m_82549_(look.m_82490_(distance));

        for (int i = 0; i < count; i++) {
            Entity entity = entityType.m_20615_(level);
            if (entity == null) {
                continue;
            }
            // The scatter factor grows with the group size: 1 + 1 × 0.3 = 1.3 for a single summon
            // and 1 + 5 × 0.3 = 2.5 for five, so larger groups spread wider around basePos.
            double offsetX = (level.f_46441_.m_188500_() - 0.5) * (1.0 + (count * 0.3));
            double offsetZ = (level.f_46441_.m_188500_() - 0.5) * (1.0 + (count * 0.3));
            entity.m_7678_(basePos.f_82479_ + offsetX, basePos.f_82480_, basePos.f_82481_ + offsetZ, caster.m_146908_(), 0.0f);

            if (entity instanceof Mob mob) {
                // This call runs before the variant override, so the Variant written below is
                // applied after it.
                mob.m_6518_(level, level.m_6436_(mob.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
                int variant = values.getInt("variant", -1);
                // The default of -1 skips the override and leaves whatever variant the mob already
                // has; a non-negative value is written by saving the mob to a tag, setting
                // "Variant" and loading the tag back.
                if (variant >= 0) {
                    CompoundTag tag = mob.m_20240_(new CompoundTag());
                    tag.m_128405_("Variant", variant);
                    mob.m_20258_(tag);
                }
                // Only Mob instances get owner data and AI goals; other entity types are spawned
                // plain.
                applyAiConfig(mob, caster, values);
            }

            SummonSpawnProtection.beginProtectedSpawn();
            // The finally block makes sure endProtectedSpawn runs even if adding the entity
            // throws, so the begin/end calls stay paired.
            try {
                level.m_7967_(entity);
            } finally {
                SummonSpawnProtection.endProtectedSpawn();
            }
        }
    }

    private void applyAiConfig(Mob mob, LivingEntity caster, ParamValues values) {
        mob.getPersistentData().m_128362_(SUMMON_OWNER_KEY, caster.m_20148_());
        // The always-true predicate matches every existing entry of this selector before the
        // summon-specific target goals are added further down.
        mob.f_21346_.m_262460_(goal -> true);
        int durationMinutes = Math.max(0, values.getInt("durationMinutes", 1));
        int durationSeconds = Math.max(0, values.getInt("durationSeconds", 0));
        // Duration is converted to ticks at 20 per second: 1 minute and 0 seconds gives (60 + 0) ×
        // 20 = 1200 ticks. Negative inputs are clamped to 0 first, and 0 total means no despawn
        // goal is added.
        int durationTicks = (durationMinutes * 60 + durationSeconds) * 20;
        if (durationTicks > 0) {
            mob.f_21345_.m_25352_(0, new SummonDespawnGoal(mob, durationTicks));
        }
        // A timed summon gets the effect for 20 ticks longer than its lifetime (1200 → 1220); an
        // untimed one gets 1,000,000 ticks.
        int fireResistDuration = durationTicks > 0 ? durationTicks + 20 : 1_000_000;
        mob.m_7292_(new MobEffectInstance(MobEffects.f_19607_, fireResistDuration, 0, false, false, false));

        // The melee goal requires a PathfinderMob, so other mobs skip it even when fakeMelee is
        // true. The cooldown is clamped to at least 1 tick.
        if (values.getBoolean("fakeMelee", true) && mob instanceof PathfinderMob pathfinder) {
            float meleeDamage = values.getFloat("meleeDamage", 4.0f);
            float meleeRange = values.getFloat("meleeRange", 2.0f);
            int meleeCooldown = Math.max(1, values.getInt("meleeCooldownTicks", 20));
            String school = values.getString("school", "irons_spellbooks:fire");
            boolean dot = values.getBoolean("damageOverTime", false);
            int dotDuration = values.getInt("dotDurationTicks", 60);
            int dotInterval = values.getInt("dotTickInterval", 10);
            mob.f_21345_.m_25352_(2, new SummonMeleeAttackGoal(
                    pathfinder,
                    caster,
                    meleeDamage,
                    school,
                    dot,
                    dotDuration,
                    dotInterval,
                    meleeRange,
                    meleeCooldown,
                    1.0
            ));
        }

        if (values.getBoolean("rangedCast", false)) {
            float castRange = values.getFloat("castRange", 12.0f);
            int castCooldown = Math.max(1, values.getInt("castCooldownTicks", 40));
            // The ranged goal receives the whole ParamValues rather than extracted fields, and its
            // priority 1 ranks ahead of the melee goal's 2.
            mob.f_21345_.m_25352_(1, new SummonRangedCastGoal(mob, values, castRange, castCooldown));
        }

        if (values.getBoolean("aggroMobs", true)) {
            // The aggro goal is given the caster's UUID and a fixed 16.0 radius; all three
            // optional target goals share priority 1.
            mob.f_21346_.m_25352_(1, new SummonAggroNearbyGoal(mob, 16.0, caster.m_20148_()));
        }
        if (values.getBoolean("aggroOnOwnerAttack", true)) {
            mob.f_21346_.m_25352_(1, new SummonAvengeOwnerAttackGoal(mob, caster));
        }
        if (values.getBoolean("aggroOnOwnerAttacked", true)) {
            mob.f_21346_.m_25352_(1, new SummonDefendOwnerGoal(mob, caster));
        }
    }
}
