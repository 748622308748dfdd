/*
 * Defines the Summoner spell template: params() declares the editable settings with their
 * defaults, and cast() reads the same keys back to build one allied mob in front of the caster.
 * cast() resolves the entity type, places and initialises the mob, tags it with the caster's UUID,
 * scales three attributes through applyMultiplier, installs despawn and targeting goals, and adds
 * it to the level inside a SummonSpawnProtection begin/end pair. For a Mob it then starts
 * spawnWaveTick, which reschedules itself through DelayedTaskScheduler and shares one list of live
 * sub-summons across every wave. spawnSubSummon repeats the summoner's setup for each sub-summon,
 * with extra melee and ranged goals chosen by the subSummon keys.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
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
import com.example.myspellsaddon.spellmaker.PrefixedParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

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
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * "Summoner" template (ADVANCED tier). The caster summons a single entity
 * (the "summoner") as an ally. The summoner in turn spawns repeating waves of
 * sub-summons around itself, each with its own AI (despawn, melee,
 * aggro/defend/avenge) and an optional ranged/bound-spell cast.
 *
 * The template's own params describe the summoner itself (entity type, duration,
 * multipliers). Sub-summon params use {@code subSummon<...>} prefixes so each
 * layer reads the same paramValues without collisions.
 */
public class SummonerSpellTemplate implements SpellMakerTemplate {

    // Stable modifier UUIDs so re-applying replaces the modifiers instead of stacking.
    private static final UUID HEALTH_MOD_ID = UUID.fromString("1a2b3c4d-5e6f-4a1b-8c2d-3e4f5a6b7c8d");
    /**
     * The same three ids are reused for the summoner and for every sub-summon; each entity has its
     * own attribute instances, so the shared ids only replace modifiers on the same entity.
     */
    private static final UUID SPEED_MOD_ID = UUID.fromString("2b3c4d5e-6f7a-4b2c-9d3e-4f5a6b7c8d9e");
    private static final UUID DAMAGE_MOD_ID = UUID.fromString("3c4d5e6f-7a8b-4c3d-ae4f-5a6b7c8d9e0f");

    @Override
    public String id() {
        return "summoner";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.ADVANCED;
    }

    @Override
    public String displayName() {
        return "Summoner";
    }

    @Override
    public List<ParamDef> params() {
        // The defaults declared here are repeated as fallbacks in the getX calls of cast and
        // spawnSubSummon, so a changed default must be changed in both places to stay consistent.
        List<ParamDef> params = new ArrayList<>(List.of(
                // Summoner entity itself.
                new ParamDef("summonerEntity", ParamType.ENTITY,
                        "minecraft:evoker",
                        "Entity"
                ),
                ParamDef.intParam("summonerVariant", -1, "Variant (-1 = random)"),
                ParamDef.floatParam("spawnDistance", 3.0f, "Spawn Distance"),

                // Summoner duration & tuning.
                ParamDef.intParam("durationMinutes", 2, "Duration (minutes)"),
                ParamDef.intParam("durationSeconds", 0, "Duration (seconds)"),
                ParamDef.floatParam("summonerHealthMultiplier", 1.5f, "Max Health Multiplier"),
                ParamDef.floatParam("summonerSpeedMultiplier", 1.0f, "Speed Multiplier"),
                ParamDef.floatParam("summonerDamageMultiplier", 1.0f, "Attack Damage Multiplier"),
                ParamDef.boolParam("summonerAggroMobs", true, "Aggro Nearby Mobs (Self-Defense)"),

                // Sub-summons.
                new ParamDef("subSummonEntity", ParamType.ENTITY,
                        "minecraft:vex",
                        "Sub-Summon: Entity"
                ),
                ParamDef.intParam("subSummonVariant", -1, "Sub-Summon: Variant (-1 = random)"),
                ParamDef.intParam("subSummonWaveCount", 2, "Sub-Summon: Count Per Wave"),
                ParamDef.intParam("subSummonMaxAlive", 6, "Sub-Summon: Max Alive At Once"),
                ParamDef.intParam("subSummonIntervalTicks", 100, "Sub-Summon: Wave Interval (ticks)"),
                ParamDef.floatParam("subSummonSpawnRadius", 3.0f, "Sub-Summon: Spawn Radius Around Summoner"),
                ParamDef.intParam("subSummonDurationTicks", 200, "Sub-Summon: Lifespan (ticks)"),
                ParamDef.floatParam("subSummonHealthMultiplier", 1.0f, "Sub-Summon: Max Health Multiplier"),
                ParamDef.floatParam("subSummonSpeedMultiplier", 1.0f, "Sub-Summon: Speed Multiplier"),
                ParamDef.floatParam("subSummonDamageMultiplier", 1.0f, "Sub-Summon: Attack Damage Multiplier"),
                ParamDef.boolParam("subSummonAggroMobs", true, "Sub-Summon: Aggro Nearby Mobs"),

                // Sub-summon fake melee.
                ParamDef.boolParam("subSummonFakeMelee", true, "Sub-Summon: Enable Melee Attack"),
                ParamDef.floatParam("subSummonMeleeDamage", 4.0f, "Sub-Summon: Melee Damage"),
                ParamDef.floatParam("subSummonMeleeRange", 2.0f, "Sub-Summon: Melee Range"),
                ParamDef.intParam("subSummonMeleeCooldownTicks", 20, "Sub-Summon: Melee Cooldown (ticks)"),
                ParamDef.schoolParam("subSummonMeleeSchool", "irons_spellbooks:fire", "Sub-Summon: Melee School"),
                ParamDef.boolParam("subSummonDamageOverTime", false, "Sub-Summon: Melee Damage Over Time"),
                ParamDef.intParam("subSummonDotDurationTicks", 60, "Sub-Summon: Melee DoT Duration (ticks)"),
                ParamDef.intParam("subSummonDotTickInterval", 10, "Sub-Summon: Melee DoT Tick Interval (ticks)"),

                // Sub-summon ranged spell cast.
                ParamDef.boolParam("subSummonRangedCast", false, "Sub-Summon: Enable Ranged Cast"),
                ParamDef.floatParam("subSummonCastRange", 12.0f, "Sub-Summon: Cast Range"),
                ParamDef.intParam("subSummonCastCooldownTicks", 40, "Sub-Summon: Cast Cooldown (ticks)"),

                // Sub-summon bound spell: read through a "subSummon" PrefixedParamValues
                // view by the ranged cast goal.
                ParamDef.spellIdParam("subSummon__spellId", "", "Sub-Summon: Bound Spell (optional)"),
                ParamDef.intParam("subSummon__spellLevel", 1, "Sub-Summon: Bound Spell Level"),
                ParamDef.itemParam("subSummon__mainVisual", "minecraft:snowball", "Sub-Summon: Cast Visual Item"),
                ParamDef.particleParam("subSummon__particle", "minecraft:crit", "Sub-Summon: Cast Particle"),
                ParamDef.floatParam("subSummon__damage", 6.0f, "Sub-Summon: Cast Damage"),
                ParamDef.floatParam("subSummon__radius", 2.0f, "Sub-Summon: Cast Radius"),
                ParamDef.schoolParam("subSummon__school", "irons_spellbooks:fire", "Sub-Summon: Cast School"),
                ParamDef.boolParam("subSummon__damageOverTime", false, "Sub-Summon: Cast Damage Over Time"),
                ParamDef.intParam("subSummon__dotDurationTicks", 60, "Sub-Summon: Cast DoT Duration (ticks)"),
                ParamDef.intParam("subSummon__dotTickInterval", 10, "Sub-Summon: Cast DoT Tick Interval (ticks)")
        ));

        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // If no ResourceLocation comes back, or the registry lookup below gives null, cast returns
        // without spawning anything and no wave loop starts.
        ResourceLocation summonerEntityId = values.getResourceLocation(
                "summonerEntity", "minecraft:evoker"
        );

        EntityType<?> summonerType = summonerEntityId == null
                ? null
                : ForgeRegistries.ENTITY_TYPES.getValue(summonerEntityId);

        if (summonerType == null) {
            return;
        }

        float spawnDistance = values.getFloat("spawnDistance", 3.0f);
        Vec3 look = caster.m_20154_();
        // The vector in look is scaled by spawnDistance and added to the caster's position; with
        // look (0, 0, 1) and the default 3.0 the summoner appears 3 blocks along +z from the
        // caster.
        Vec3 spawnPos = caster.m_20182_().m_82549_(look.m_82490_(spawnDistance));

        Entity raw = summonerType.m_20615_(level);
        if (raw == null) {
            return;
        }

        // The summoner takes the caster's yaw and a pitch of 0.
        raw.m_7678_(
                spawnPos.f_82479_,
                spawnPos.f_82480_,
                spawnPos.f_82481_,
                caster.m_146908_(),
                0.0f
        );

        // A non-Mob entity gets no owner tag, attribute changes, goals or waves; only the
        // protected spawn below is done for it.
        if (!(raw instanceof Mob summoner)) {
            // Not a mob at all — just spawn it with no AI.
            SummonSpawnProtection.beginProtectedSpawn();

            try {
                level.m_7967_(raw);
            } finally {
                SummonSpawnProtection.endProtectedSpawn();
            }
            return;
        }
        {
            // Runs before the variant override so that a chosen variant replaces whatever this
            // initialisation picked.
            summoner.m_6518_(
                    level,
                    level.m_6436_(summoner.m_20183_()),
                    MobSpawnType.MOB_SUMMONED,
                    null,
                    null
            );

            // Only values of 0 or more are written; the default -1 keeps the variant from the
            // initialisation above. The mob's tag is written out, its Variant entry set, and the
            // tag read back into the same mob.
            int summonerVariant = values.getInt("summonerVariant", -1);

            if (summonerVariant >= 0) {
                CompoundTag summonerSpawnData = summoner.m_20240_(new CompoundTag());
                summonerSpawnData.m_128405_("Variant", summonerVariant);
                summoner.m_20258_(summonerSpawnData);
            }

            // Owner tag is written before any attribute/goal work happens.
            summoner.getPersistentData().m_128362_(
                    "myspellsaddon:summonOwner", caster.m_20148_()
            );

            // The predicate accepts every goal; it acts on the same selector that receives the
            // aggro, avenge and defend goals a few lines later.
            summoner.f_21346_.m_262460_(goal -> true);

            // With the default 1.5 the health modifier is +0.5 MULTIPLY_TOTAL, so a base of 24
            // becomes 36.
            applyMultiplier(
                    summoner,
                    Attributes.f_22276_,
                    HEALTH_MOD_ID,
                    values.getFloat("summonerHealthMultiplier", 1.5f)
            );

            applyMultiplier(
                    summoner,
                    Attributes.f_22279_,
                    SPEED_MOD_ID,
                    values.getFloat("summonerSpeedMultiplier", 1.0f)
            );

            applyMultiplier(
                    summoner,
                    Attributes.f_22281_,
                    DAMAGE_MOD_ID,
                    values.getFloat("summonerDamageMultiplier", 1.0f)
            );

            // Placed after all three applyMultiplier calls so it reads the attribute values with
            // the new modifiers already applied.
            summoner.m_21153_(summoner.m_21233_());

            // The effect is given a duration of 1000000 ticks at amplifier 0 with all three
            // boolean flags false.
            summoner.m_7292_(new MobEffectInstance(
                    MobEffects.f_19607_,
                    1000000,
                    0,
                    false,
                    false,
                    false
            ));

            // Negative minutes or seconds are clamped to 0 on their own, so 2 minutes and -30
            // seconds gives 120 seconds, not 90.
            int summonerDurationSeconds =
                    Math.max(0, values.getInt("durationMinutes", 2)) * 60
                            + Math.max(0, values.getInt("durationSeconds", 0));

            // 120 seconds becomes 2400 ticks; a total of 0 seconds is raised to 1 tick, so the
            // despawn goal never gets zero.
            int summonerDurationTicks = Math.max(1, summonerDurationSeconds * 20);

            // Summoner-level despawn.
            summoner.f_21345_.m_25352_(0, new SummonDespawnGoal(
                    summoner,
                    summonerDurationTicks
            ));

            // Summoner aggro (self-defense & retaliation).
            if (values.getBoolean("summonerAggroMobs", true)) {
                // The summoner's own aggro is optional, while the avenge and defend goals below
                // are always added.
                summoner.f_21346_.m_25352_(1, new SummonAggroNearbyGoal(summoner, 16.0, caster.m_20148_()));
            }

            // All three targeting goals share priority 1 in the same selector.
            summoner.f_21346_.m_25352_(1, new SummonAvengeOwnerAttackGoal(summoner, caster));
            summoner.f_21346_.m_25352_(1, new SummonDefendOwnerGoal(summoner, caster));

            // The finally block ends the protected section even if adding the entity throws, so
            // begin and end calls stay paired.
            SummonSpawnProtection.beginProtectedSpawn();

            try {
                level.m_7967_(summoner);
            } finally {
                SummonSpawnProtection.endProtectedSpawn();
            }

            // Sub-summon wave config.
            int waveCount = Math.max(1, values.getInt("subSummonWaveCount", 2));
            // waveCount, maxAlive and intervalTicks are each raised to at least 1; the spawn
            // radius is used as read, and a negative radius only places sub-summons on the
            // opposite side of the same circle.
            int maxAlive = Math.max(1, values.getInt("subSummonMaxAlive", 6));
            int intervalTicks = Math.max(1, values.getInt("subSummonIntervalTicks", 100));
            float subSpawnRadius = values.getFloat("subSummonSpawnRadius", 3.0f);

            // This list belongs to this one summoner's wave loop; every rescheduled call receives
            // the same instance through the lambda.
            List<Mob> activeSubSummons = new ArrayList<>();

            // Kick off the repeating wave loop immediately (first wave fires right away).
            spawnWaveTick(level, summoner, caster, values, activeSubSummons, waveCount, maxAlive, subSpawnRadius, intervalTicks);
        }
    }

    /**
     * Spawns one wave of sub-summons around the given summoner (up to
     * {@code waveCount}, without exceeding {@code maxAlive} living ones), then
     * reschedules itself after {@code intervalTicks} for as long as the summoner
     * is alive.
     */
    private void spawnWaveTick(
            ServerLevel level,
            Mob summoner,
            LivingEntity caster,
            ParamValues values,
            List<Mob> activeSubSummons,
            int waveCount,
            int maxAlive,
            float spawnRadius,
            int intervalTicks
    ) {
        // Only the summoner is checked here; the loop keeps running while it lives, whatever
        // happens to the caster.
        if (!summoner.m_6084_()) {
            return; // summoner gone — stop spawning.
        }

        // Pruning dead sub-summons first frees their slots, so the cap below counts only living
        // ones.
        activeSubSummons.removeIf(m -> !m.m_6084_());

        // With waveCount 2 and maxAlive 6: 3 alive spawns 2, 5 alive spawns 1, 6 alive spawns 0. A
        // result of 0 or less skips the loop, and additions never exceed maxAlive - size, so the
        // list never grows past maxAlive.
        int toSpawn = Math.min(waveCount, maxAlive - activeSubSummons.size());
        for (int i = 0; i < toSpawn; i++) {
            Mob sub = spawnSubSummon(level, summoner, caster, values, spawnRadius);
            // Failed spawns return null and are not counted, so the free slot is tried again on
            // the next wave.
            if (sub != null) {
                activeSubSummons.add(sub);
            }
        }

        // Rescheduled even when nothing was spawned, so a full wave just waits intervalTicks and
        // checks again.
        DelayedTaskScheduler.schedule(
                () -> spawnWaveTick(level, summoner, caster, values, activeSubSummons, waveCount, maxAlive, spawnRadius, intervalTicks),
                intervalTicks
        );
    }

    private Mob spawnSubSummon(
            ServerLevel level,
            Mob summoner,
            LivingEntity caster,
            ParamValues values,
            float spawnRadius
    ) {
        // Each sub-summon resolves the entity type again from values, so an unresolvable type
        // fails every spawn while the loop keeps running.
        ResourceLocation subId = values.getResourceLocation("subSummonEntity", "minecraft:vex");
        EntityType<?> subType = subId == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(subId);
        if (subType == null) {
            return null;
        }

        Entity raw = subType.m_20615_(level);
        // Unlike the summoner path, a non-Mob sub-summon is dropped here and never added to the
        // level.
        if (!(raw instanceof Mob sub)) {
            return null;
        }

        // The random value scaled by 2π gives the angle of a point on a circle of spawnRadius
        // around the summoner; at angle π/2 with radius 3, x stays the same and z grows by 3.
        double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
        double x = summoner.m_20185_() + Math.cos(angle) * spawnRadius;
        double z = summoner.m_20189_() + Math.sin(angle) * spawnRadius;
        // Height and yaw are copied from the summoner, not from the caster.
        raw.m_7678_(x, summoner.m_20186_(), z, summoner.m_146908_(), 0.0f);

        // Initialisation runs before the variant override, as for the summoner.
        sub.m_6518_(level, level.m_6436_(sub.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);

        int subVariant = values.getInt("subSummonVariant", -1);
        if (subVariant >= 0) {
            CompoundTag subSpawnData = sub.m_20240_(new CompoundTag());
            subSpawnData.m_128405_("Variant", subVariant);
            sub.m_20258_(subSpawnData);
        }

        // Owner tag is written before any attribute/goal work happens, as for the summoner.
        sub.getPersistentData().m_128362_(
                "myspellsaddon:summonOwner", caster.m_20148_()
        );
        // The owner UUID is the caster's, not the summoner's, so sub-summons and summoner share
        // one owner.
        sub.f_21346_.m_262460_(g -> true);

        applyMultiplier(sub, Attributes.f_22276_, HEALTH_MOD_ID, values.getFloat("subSummonHealthMultiplier", 1.0f));
        applyMultiplier(sub, Attributes.f_22279_, SPEED_MOD_ID, values.getFloat("subSummonSpeedMultiplier", 1.0f));
        applyMultiplier(sub, Attributes.f_22281_, DAMAGE_MOD_ID, values.getFloat("subSummonDamageMultiplier", 1.0f));
        // Follows the three multipliers so it sees their result, as in cast.
        sub.m_21153_(sub.m_21233_());

        sub.m_7292_(new MobEffectInstance(MobEffects.f_19607_, 1000000, 0, false, false, false));

        // Negative or zero lifespans become 1 tick; the default 200 ticks is independent of the
        // summoner's own duration.
        int subDurationTicks = Math.max(1, values.getInt("subSummonDurationTicks", 200));
        sub.f_21345_.m_25352_(0, new SummonDespawnGoal(sub, subDurationTicks));

        // Melee needs a PathfinderMob; for any other Mob the melee settings are ignored even when
        // enabled, with no error.
        if (values.getBoolean("subSummonFakeMelee", true) && sub instanceof PathfinderMob pathMob) {
            float meleeDamage = values.getFloat("subSummonMeleeDamage", 4.0f);
            float meleeRange = values.getFloat("subSummonMeleeRange", 2.0f);
            // Only the cooldown is clamped to at least 1; damage, range and the DoT duration and
            // interval are passed on as read.
            int meleeCooldownTicks = Math.max(1, values.getInt("subSummonMeleeCooldownTicks", 20));
            String meleeSchool = values.getString("subSummonMeleeSchool", "irons_spellbooks:fire");
            boolean meleeDamageOverTime = values.getBoolean("subSummonDamageOverTime", false);
            int meleeDotDurationTicks = values.getInt("subSummonDotDurationTicks", 60);
            int meleeDotTickInterval = values.getInt("subSummonDotTickInterval", 10);

            sub.f_21345_.m_25352_(
                    2,
                    new SummonMeleeAttackGoal(
                            pathMob,
                            caster,
                            meleeDamage,
                            meleeSchool,
                            meleeDamageOverTime,
                            meleeDotDurationTicks,
                            meleeDotTickInterval,
                            meleeRange,
                            meleeCooldownTicks,
                            1.0
                    )
            );
        }

        // The ranged goal is added at priority 1, ahead of the melee goal at 2 in the same
        // selector, when both are enabled.
        if (values.getBoolean("subSummonRangedCast", false)) {
            float castRange = values.getFloat("subSummonCastRange", 12.0f);
            // A cooldown of 0 or less is raised to 1 tick.
            int castCooldownTicks = Math.max(1, values.getInt("subSummonCastCooldownTicks", 40));

            // The ranged cast goal reads its spell binding through a "subSummon"
            // prefixed view of the same values, so it picks up the subSummon__ fields.
            ParamValues rangedValues = new PrefixedParamValues(values, "subSummon");
            sub.f_21345_.m_25352_(1, new SummonRangedCastGoal(sub, rangedValues, castRange, castCooldownTicks));
        }

        // As with the summoner, aggro uses a 16.0 radius and is optional, while avenge and defend
        // are always added.
        if (values.getBoolean("subSummonAggroMobs", true)) {
            sub.f_21346_.m_25352_(1, new SummonAggroNearbyGoal(sub, 16.0, caster.m_20148_()));
        }

        sub.f_21346_.m_25352_(1, new SummonAvengeOwnerAttackGoal(sub, caster));
        sub.f_21346_.m_25352_(1, new SummonDefendOwnerGoal(sub, caster));

        SummonSpawnProtection.beginProtectedSpawn();

        try {
            // Bracketed by begin and end calls in a finally block, exactly like the summoner's
            // spawn.
            level.m_7967_(sub);
        } finally {
            SummonSpawnProtection.endProtectedSpawn();
        }

        // The sub is returned once the add call finishes; whether the level accepted it is not
        // checked here.
        return sub;
    }

    /**
     * Replaces the modifier with the given id by a MULTIPLY_TOTAL modifier of
     * {@code multiplier - 1}; a multiplier of 1 just removes it.
     */
    private void applyMultiplier(
            LivingEntity entity,
            Attribute attribute,
            UUID modifierId,
            float multiplier
    ) {
        AttributeInstance instance = entity.m_21051_(attribute);

        if (instance == null) {
            return;
        }

        // Removing the old modifier first makes repeated calls replace it, so values never stack
        // on the same entity.
        instance.m_22120_(modifierId);

        // A multiplier of exactly 1 leaves the attribute with no modifier at all.
        if (multiplier == 1.0f) {
            return;
        }

        // MULTIPLY_TOTAL with multiplier - 1 scales the final value by the multiplier: 2.0 adds
        // +1.0 and doubles it, 0.5 adds -0.5 and halves it, and 0 adds -1.0 and brings it to zero.
        instance.m_22118_(new AttributeModifier(
                modifierId,
                "myspellsaddon:summoner",
                multiplier - 1.0,
                AttributeModifier.Operation.MULTIPLY_TOTAL
        ));
    }
}
