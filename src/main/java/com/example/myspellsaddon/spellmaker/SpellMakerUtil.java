/*
 * Gathers the helpers that the Spell Maker templates share. The param-list builders define keys
 * that the other methods later read back from ParamValues, with the same defaults on both sides
 * (for example 12, 0.3 and 0.02 for a particle slot). The other methods resolve registry ids, deal
 * instant or spread-out damage, send particle bursts, pick targets, and spawn projectiles, fuse or
 * bouncing entities and falling blocks into a ServerLevel. The only mutable state is the static
 * boundCastDepth counter, which every castBoundSpell call reads and changes.
 */
package com.example.myspellsaddon.spellmaker;

import com.example.myspellsaddon.entity.CraftedBoltProjectile;
import com.example.myspellsaddon.entity.CraftedSplitSubProjectile;
import com.example.myspellsaddon.entity.GrenadeMath;
import com.example.myspellsaddon.entity.ai.EntityBounceTracker;
import com.example.myspellsaddon.entity.ai.EntityFuseTracker;
import com.example.myspellsaddon.entity.ai.FallingBlockLandingTracker;
import com.example.myspellsaddon.registry.ModEntities;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastSource;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntFunction;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Shared logic of the Spell Maker templates and their crafted entities: the common param
 * lists, registry lookups, damage, particles, launching and the bound-spell/entity overrides.
 */
public final class SpellMakerUtil {
    /** Guards against a bound spell that (indirectly) casts itself again. */
    private static final int MAX_BOUND_CAST_DEPTH = 4;
    /**
     * Current nesting of castBoundSpell. It is raised just before onCast and lowered in a finally
     * block, so an exception thrown by the spell cannot leave it stuck above zero and block later
     * casts.
     */
    private static int boundCastDepth = 0;

    private SpellMakerUtil() {
    }

    // ---- param lists ----

    /** The optional bound spell that replaces a component's own effect. */
    public static List<ParamDef> spellOnlyParams() {
        // A blank spellId means no bound spell, because tryBoundSpellOverride checks isBlank
        // before any lookup; a spellLevel below 1 is raised to 1 when it is read.
        return List.of(
                ParamDef.spellIdParam("spellId", "", "Bound Spell (optional, overrides effect)"),
                ParamDef.intParam("spellLevel", 1, "Bound Spell Level"));
    }

    /** The thrown-entity option (read by {@link #tryEntityOrSpellOverride}) plus the bound spell. */
    public static List<ParamDef> entityAndSpellParams() {
        // Wrapped in an ArrayList because List.of is immutable and the bound-spell params are
        // appended afterwards, giving the order useEntity, entityVisual, entityVariant,
        // entityFuseTicks, spellId, spellLevel.
        List<ParamDef> defs = new ArrayList<>(List.of(
                ParamDef.boolParam("useEntity", false, "Use Entity Instead Of Item"),
                new ParamDef("entityVisual", ParamType.ENTITY, "minecraft:parrot", "Entity"),
                ParamDef.intParam("entityVariant", -1, "Entity Variant (-1 = random)"),
                ParamDef.intParam("entityFuseTicks", 30, "Entity Fuse (ticks)")));
        defs.addAll(spellOnlyParams());
        return defs;
    }

    /** How many projectiles {@link #launchMultiple} fires and how wide they fan out. */
    public static List<ParamDef> projectileCountParams() {
        // The 1-40 in the label is enforced only when the value is read, by the clamp in
        // launchMultipleIndexed; spreadAngle has no clamp.
        return List.of(
                ParamDef.intParam("projectileCount", 1, "Projectile Count (1-40)"),
                ParamDef.floatParam("spreadAngle", 15f, "Spread Angle (degrees)"));
    }

    /**
     * Burst settings of one particle slot, read by {@link #sendParticleBurst}. Slot 1 is the
     * template's own "particle"; slots 2+ ("particle2", ...) also pick their particle.
     */
    public static List<ParamDef> particleSlotParams(int slot, String defaultParticleId) {
        // Slot 1 maps to the bare key "particle", so the template's own particle param doubles as
        // the first slot; slot 3 gives "particle3", "particle3Count", "particle3Spread" and
        // "particle3Speed".
        String key = particleSlotKey(slot);
        String name = slot == 1 ? "Particle" : "Particle " + slot;
        List<ParamDef> defs = new ArrayList<>();
        // Only extra slots add their own particle-id param; for slot 1 the template already
        // defines "particle", and adding it here would repeat that key.
        if (slot > 1) {
            defs.add(ParamDef.particleParam(key, defaultParticleId, name));
        }
        // The 1-300 range in the label matches the clamp that sendSlotBurst applies to this count.
        defs.add(ParamDef.intParam(key + "Count", 12, name + " Count (1-300)"));
        defs.add(ParamDef.floatParam(key + "Spread", 0.3f, name + " Spread"));
        defs.add(ParamDef.floatParam(key + "Speed", 0.02f, name + " Speed"));
        return defs;
    }

    /** One extra step of a stepped pattern ("step<N>Angle", "step<N>Distance"). */
    public static List<ParamDef> stepSlotParams(int slot, float defaultAngle, float defaultDistance) {
        // Slot 2 gives the keys "step2Angle" and "step2Distance" with the caller's defaults.
        return List.of(
                ParamDef.floatParam("step" + slot + "Angle", defaultAngle, "Step " + slot + " Angle (degrees)"),
                ParamDef.floatParam("step" + slot + "Distance", defaultDistance, "Step " + slot + " Distance"));
    }

    /** One extra Roulette outcome ("outcome<N>Effect", "...DurationTicks", "...Amplifier"). */
    public static List<ParamDef> outcomeSlotParams(int slot, String defaultEffectId) {
        // Slot 3 gives "outcome3Effect", "outcome3DurationTicks" (default 100) and
        // "outcome3Amplifier" (default 0).
        return List.of(
                ParamDef.mobEffectParam("outcome" + slot + "Effect", defaultEffectId, "Outcome " + slot + " Effect"),
                ParamDef.intParam("outcome" + slot + "DurationTicks", 100, "Outcome " + slot + " Duration (ticks)"),
                ParamDef.intParam("outcome" + slot + "Amplifier", 0, "Outcome " + slot + " Amplifier"));
    }

    /**
     * Both the list builder and the burst readers build slot keys through this method, so changing
     * the naming here keeps definitions and reads in step.
     */
    private static String particleSlotKey(int slot) {
        return slot == 1 ? "particle" : "particle" + slot;
    }

    // ---- registry lookups (null when the id names nothing usable) ----

    public static ParticleOptions resolveParticle(ResourceLocation id) {
        // A null id returns null without touching the registry. A registered type is returned only
        // when the type itself implements ParticleOptions; types whose options need extra data
        // fail the instanceof test and also give null.
        return id != null && ForgeRegistries.PARTICLE_TYPES.getValue(id) instanceof ParticleOptions options ? options : null;
    }

    /** Same lookup; the visual item is not needed by the option-less particles resolved here. */
    public static ParticleOptions resolveParticle(ResourceLocation id, Item visualItem) {
        return resolveParticle(id);
    }

    /**
     * An id the registry cannot resolve, and the entry Items.f_41852_, both come back as null, so
     * callers test for null alone; applyVisual then leaves the projectile unchanged.
     */
    public static Item resolveItem(ResourceLocation id) {
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        return item == Items.f_41852_ ? null : item;
    }

    /**
     * Callers must handle a null result; the landing-effect lambda, for example, removes the block
     * and then stops when the effect is null.
     */
    public static MobEffect resolveMobEffect(ResourceLocation id) {
        return id == null ? null : ForgeRegistries.MOB_EFFECTS.getValue(id);
    }

    /**
     * Magic damage dealt by {@code direct} on behalf of {@code owner}; every school deals the
     * same indirect magic damage (the school id travels with damage over time).
     */
    public static DamageSource resolveDamageSource(ServerLevel level, Entity direct, LivingEntity owner, String school) {
        return level.m_269111_().m_269104_(direct, owner);
    }

    // ---- damage ----

    /** Hurts the target at once or, with damage over time, spreads the damage over the duration. */
    public static void applyDamage(ServerLevel level, Entity direct, LivingEntity owner, LivingEntity target,
                                   float damage, String school, boolean damageOverTime, int dotDurationTicks,
                                   int dotTickInterval) {
        // A null target, a target failing m_6084_, and zero or negative damage all return early,
        // so DamageOverTimeManager never receives a non-positive share.
        if (target == null || !target.m_6084_() || damage <= 0) {
            return;
        }
        // With damage over time on but a duration of zero or less, the damage falls through to a
        // single instant hit.
        if (damageOverTime && dotDurationTicks > 0) {
            // Flooring the interval at 1 keeps the division below from dividing by zero.
            int interval = Math.max(1, dotTickInterval);
            // Number of hits is the duration divided by the interval, rounded down and at least 1.
            // For example, 60 ticks every 10 gives 6 hits, 25 ticks every 10 gives 2 hits, and an
            // interval of 0 becomes 1, so 60 ticks gives 60 hits.
            int hits = Math.max(1, dotDurationTicks / interval);
            // Each hit carries damage / hits, so the total stays near the requested damage: 12
            // damage over 6 hits deals 2 per hit. The manager gets the clamped interval but the
            // full duration.
            DamageOverTimeManager.apply(target, owner, damage / hits, interval, dotDurationTicks, school);
        } else {
            // The instant path builds its source through resolveDamageSource, so the school
            // argument does not change the hit.
            target.m_6469_(resolveDamageSource(level, direct, owner, school), damage);
        }
    }

    /** Same, with the damage-over-time settings read from the component's params. */
    public static void applyDamage(ServerLevel level, Entity direct, LivingEntity owner, LivingEntity target,
                                   float damage, String school, ParamValues values) {
        // With the defaults of 60 and 10, a component that turns on damage over time without
        // tuning it splits its damage into 6 hits.
        applyDamage(level, direct, owner, target, damage, school, values.getBoolean("damageOverTime", false),
                values.getInt("dotDurationTicks", 60), values.getInt("dotTickInterval", 10));
    }

    // ---- visuals and particles ----

    /** Shows the item on the projectile; a scale other than 1 is read by ScaledThrownItemRenderer. */
    public static void applyVisual(ThrowableItemProjectile projectile, Item item) {
        // A scale of exactly 1 writes no tag, so the default visual stays a plain item stack.
        applyVisual(projectile, item, 1f);
    }

    public static void applyVisual(ThrowableItemProjectile projectile, Item item, float scale) {
        // A null item, as resolveItem returns for unknown ids, leaves whatever item the projectile
        // already shows.
        if (item == null) {
            return;
        }
        ItemStack stack = new ItemStack(item);
        // The float "MsaVisualScale" is written only for a non-default scale; a renderer reading
        // it must use this exact key.
        if (scale != 1f) {
            stack.m_41784_().m_128350_("MsaVisualScale", scale);
        }
        // The tag is written before the stack is handed to the projectile, so the stack the
        // projectile receives already carries the scale.
        projectile.m_37446_(stack);
    }

    /** Evenly spaced particles from one point to another. */
    public static void spawnParticleLine(ServerLevel level, ParticleOptions particle, Vec3 from, Vec3 to, int samples) {
        if (particle == null) {
            return;
        }
        // A samples value of zero or less becomes 1. The loop includes both ends, so 4 samples
        // draw 5 particles at fractions 0, 0.25, 0.5, 0.75 and 1.
        int steps = Math.max(1, samples);
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.m_165921_(to, (double) i / steps);
            // Each point is sent as a count of 1 with zero offsets and zero speed, so every
            // particle sits exactly on the line.
            level.m_8767_(particle, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /** The primary particle burst plus every extra particle slot of the component's params. */
    public static void sendParticleBurst(ServerLevel level, double x, double y, double z, ParamValues values,
                                         ParticleOptions particle) {
        // Slot 1 uses the particle the caller already resolved instead of reading "particle" again
        // from the values.
        sendSlotBurst(level, x, y, z, values, 1, particle);
        // Clamping to 0..9 limits the extra slots to numbers 2 through 10. A value of 3 sends
        // slots 2, 3 and 4; a value of 15 is cut to 9.
        int extraSlots = Mth.m_14045_(values.getInt("extraParticleCount", 0), 0, 9);
        for (int slot = 2; slot <= 1 + extraSlots; slot++) {
            // Each extra slot resolves its own id, defaulting to "minecraft:crit"; an id that does
            // not resolve gives null, and only that slot is skipped.
            sendSlotBurst(level, x, y, z, values, slot,
                    resolveParticle(values.getResourceLocation(particleSlotKey(slot), "minecraft:crit")));
        }
    }

    private static void sendSlotBurst(ServerLevel level, double x, double y, double z, ParamValues values, int slot,
                                      ParticleOptions particle) {
        if (particle == null) {
            return;
        }
        String key = particleSlotKey(slot);
        // The count is clamped to 1..300, so a stored 0 still sends one particle.
        int count = Mth.m_14045_(values.getInt(key + "Count", 12), 1, 300);
        double spread = values.getFloat(key + "Spread", 0.3f);
        // The same spread is used on all three axes, and the slot's Speed value is passed as the
        // final argument.
        level.m_8767_(particle, x, y, z, count, spread, spread, spread, values.getFloat(key + "Speed", 0.02f));
    }

    // ---- targeting ----

    /** Where the caster looks: the first block hit within the distance, else the point at that distance. */
    public static Vec3 getTargetedPoint(ServerLevel level, LivingEntity caster, double distance) {
        Vec3 from = caster.m_146892_();
        Vec3 to = from.m_82549_(caster.m_20154_().m_82490_(distance));
        // COLLIDER and Fluid.NONE stop the ray at block collision shapes and let it pass through
        // fluids; entities are not tested.
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        // On a miss the far endpoint is returned, so the result is never null and never farther
        // than the given distance.
        return hit.m_6662_() != HitResult.Type.MISS ? hit.m_82450_() : to;
    }

    /** The living entity nearest to the point within the radius, other than {@code exclude}. */
    public static LivingEntity findNearestLiving(ServerLevel level, Vec3 center, double radius, LivingEntity exclude) {
        // The query box is a cube of half-size radius around the point; entities in its corners
        // lie beyond the radius and are rejected by the squared-distance test.
        AABB area = new AABB(center, center).m_82400_(radius);
        LivingEntity nearest = null;
        // Starting the best distance at radius squared turns the cube into a sphere. Because the
        // test is <=, an entity exactly at the radius counts, and of two equally near entities the
        // later one in the query order wins.
        double nearestSq = radius * radius;
        for (LivingEntity e : level.m_6443_(LivingEntity.class, area, e -> e != exclude && e.m_6084_())) {
            double distSq = e.m_20238_(center);
            if (distSq <= nearestSq) {
                nearestSq = distSq;
                nearest = e;
            }
        }
        return nearest;
    }

    /** Every living entity (other than {@code exclude}) whose box the segment crosses. */
    public static List<LivingEntity> gatherAlongLine(ServerLevel level, Vec3 start, Vec3 end, LivingEntity exclude) {
        List<LivingEntity> hits = new ArrayList<>();
        // Broad phase: a box around the segment grown by 0.5. It is wider than the 0.3 growth
        // tested below, so no entity that would pass the narrow test is missed here.
        for (LivingEntity e : level.m_6443_(LivingEntity.class, new AABB(start, end).m_82400_(0.5),
                e -> e != exclude && e.m_6084_())) {
            // Narrow phase: the entity's box grown by 0.3 must be crossed by the segment, so near
            // misses still count. Hits keep the query order and are not sorted along the segment.
            if (e.m_20191_().m_82400_(0.3).m_82371_(start, end).isPresent()) {
                hits.add(e);
            }
        }
        return hits;
    }

    // ---- launching ----

    /** Fires "projectileCount" projectiles from the factory, fanned over "spreadAngle" around the look. */
    public static void launchMultiple(ServerLevel level, LivingEntity caster, ParamValues values,
                                      Supplier<? extends ThrowableItemProjectile> factory) {
        // The index is dropped, so every projectile comes from the same supplier.
        launchMultipleIndexed(level, caster, values, i -> factory.get());
    }

    /** Same, the factory getting the index (0-based) of the projectile it makes. */
    public static void launchMultipleIndexed(ServerLevel level, LivingEntity caster, ParamValues values,
                                             IntFunction<? extends ThrowableItemProjectile> factory) {
        // The count is clamped to 1..40; the spread is converted from degrees to radians without
        // any clamp.
        int count = Mth.m_14045_(values.getInt("projectileCount", 1), 1, 40);
        double spread = Math.toRadians(values.getFloat("spreadAngle", 15f));
        Vec3 look = caster.m_20154_();
        // Projectiles start half a block ahead of caster.m_146892_() along the look vector.
        Vec3 pos = caster.m_146892_().m_82549_(look.m_82490_(0.5));
        for (int i = 0; i < count; i++) {
            ThrowableItemProjectile projectile = factory.apply(i);
            // A null projectile skips only its own slot; the others keep the angles they would
            // have had.
            if (projectile == null) {
                continue;
            }
            // Angles are spaced evenly from -spread/2 to +spread/2. Three projectiles at 15
            // degrees go at -7.5, 0 and +7.5 degrees; a single projectile goes straight.
            double angle = count == 1 ? 0.0 : spread * ((double) i / (count - 1) - 0.5);
            // Rotating about the world up axis fans the shots out horizontally and keeps the
            // look's vertical part, so the pitch of every shot is the same.
            Vec3 dir = ParticleGeometryUtil.rotateAroundAxis(look, new Vec3(0.0, 1.0, 0.0), angle);
            projectile.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            projectile.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.4f, 1.0f);
            // The position and launch are set before the projectile is added, so it enters the
            // level already placed and moving.
            level.m_7967_(projectile);
        }
    }

    /** The Split template's secondaries: "splitCount" bolts (or fuse entities) in a cone around dir. */
    public static void spawnSplitSecondaries(ServerLevel level, LivingEntity owner, Vec3 pos, Vec3 dir,
                                             ParamValues values) {
        // With null values nothing is spawned.
        if (values == null) {
            return;
        }
        float damage = values.getFloat("secondaryDamage", 8f);
        float radius = values.getFloat("secondaryRadius", 2f);
        String school = values.getString("school", "irons_spellbooks:fire");
        ParticleOptions particle = resolveParticle(values.getResourceLocation("particle", "minecraft:crit"));
        boolean dot = values.getBoolean("damageOverTime", false);
        int dotDuration = values.getInt("dotDurationTicks", 60);
        int dotInterval = values.getInt("dotTickInterval", 10);
        boolean asEntity = values.getBoolean("secondaryIsEntity", false);
        Item visual = resolveItem(values.getResourceLocation("secondaryVisual", "minecraft:snowball"));
        Vec3 forward = dir.m_82541_();
        Vec3[] basis = GrenadeMath.perpendicularBasis(forward);
        // At least one secondary is made even when splitCount is zero or negative; the 0.5 is
        // passed to SplitPatterns as the pattern's third argument.
        for (double[] offset : SplitPatterns.offsets(SplitPatterns.CONE, Math.max(1, values.getInt("splitCount", 3)), 0.5)) {
            // Each offset tilts forward along the two perpendicular basis vectors; renormalizing
            // and scaling to 0.8 gives every secondary the same speed, whatever its offset.
            Vec3 velocity = forward.m_82549_(basis[0].m_82490_(offset[0])).m_82549_(basis[1].m_82490_(offset[1]))
                    .m_82541_().m_82490_(0.8);
            if (asEntity) {
                // The entity branch reads "secondaryEntity", reuses the secondary damage and
                // radius, passes no onExplode callback, and hands the values on as particle
                // values; the continue skips the sub-projectile.
                spawnFuseEntity(level, values.getResourceLocation("secondaryEntity", "minecraft:parrot"), pos, velocity,
                        owner, damage, radius, school, particle, Math.max(1, values.getInt("entityFuseTicks", 30)), null,
                        dot, dotDuration, dotInterval, values.getInt("entityVariant", -1), values);
                continue;
            }
            // With an owner the owner-taking constructor is used; otherwise the registered
            // CRAFTED_SPLIT_SUB type is used, so secondaries can spawn without an owner.
            CraftedSplitSubProjectile sub = owner != null
                    ? new CraftedSplitSubProjectile(level, owner)
                    : new CraftedSplitSubProjectile(ModEntities.CRAFTED_SPLIT_SUB.get(), level);
            sub.setVisual(visual, damage, radius, particle, school);
            // Applied after setVisual with "secondaryVisualScale", so the stack the renderer sees
            // carries the scale tag.
            applyVisual(sub, visual, values.getFloat("secondaryVisualScale", 1f));
            sub.setModelId(values.getString("secondaryVisualModel", ""));
            sub.setDamageOverTime(dot, dotDuration, dotInterval);
            // Passing the whole values lets the sub-projectile read the same particle slots as the
            // template.
            sub.setParticleValues(values);
            sub.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
            sub.m_20256_(velocity);
            level.m_7967_(sub);
        }
    }

    /** A turret shot at the target: a fuse entity timed to reach it, or a bolt carrying the item visual. */
    public static void fireTurretBolt(ServerLevel level, Vec3 start, LivingEntity target, LivingEntity owner,
                                      boolean useEntity, ResourceLocation entityId, Item visualItem, float damage,
                                      String school, boolean damageOverTime, int dotDurationTicks, int dotTickInterval,
                                      double speed, int entityVariant, ParamValues values) {
        // Aims from start at the centre of the target's box; target must not be null, since its
        // box is read directly.
        Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(start);
        Vec3 velocity = toTarget.m_82541_().m_82490_(speed);
        if (useEntity) {
            // The particle is resolved only for the entity path and stays null when values is
            // null.
            ParticleOptions particle = values == null ? null
                    : resolveParticle(values.getResourceLocation("particle", "minecraft:crit"));
            // The fuse is the travel time, rounded up: distance divided by speed, with speed
            // floored at 0.1. For example, 10 blocks at 0.5 per tick gives 20 ticks, and a speed
            // of 0 gives distance × 10 ticks; the result is at least 1.
            int fuseTicks = Math.max(1, (int) Math.ceil(toTarget.m_82553_() / Math.max(0.1, speed)));
            // Entity shots always use a blast radius of 1.5, whatever the template's radius.
            spawnFuseEntity(level, entityId, start, velocity, owner, damage, 1.5f, school, particle, fuseTicks, null,
                    damageOverTime, dotDurationTicks, dotTickInterval, entityVariant, values);
            return;
        }
        // The bolt path ignores values and entityVariant and always uses the owner-taking
        // constructor.
        CraftedBoltProjectile bolt = new CraftedBoltProjectile(level, owner);
        bolt.setVisual(visualItem, damage, school);
        bolt.setDamageOverTime(damageOverTime, dotDurationTicks, dotTickInterval);
        bolt.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
        bolt.m_20256_(velocity);
        level.m_7967_(bolt);
    }

    // ---- bound spells and entities ----

    /** Casts the bound spell named by "spellId"/"spellLevel"; true when one was cast. */
    public static boolean tryBoundSpellOverride(ServerLevel level, LivingEntity caster, ParamValues values) {
        String spellId = values.getString("spellId", "");
        // A blank id returns false without any registry lookup, and the level is floored at 1.
        return !spellId.isBlank() && castBoundSpell(level, caster, spellId, Math.max(1, values.getInt("spellLevel", 1)));
    }

    /**
     * The bound spell, else (with "useEntity") the chosen entity thrown from the caster's eyes that
     * explodes after its fuse; true when either replaced the component.
     */
    public static boolean tryEntityOrSpellOverride(ServerLevel level, LivingEntity caster, ParamValues values,
                                                   float damage, float radius, String school, ParticleOptions particle) {
        // The bound spell takes priority; when both it and useEntity are set, only the spell
        // happens.
        if (tryBoundSpellOverride(level, caster, values)) {
            return true;
        }
        if (!values.getBoolean("useEntity", false)) {
            // Returning false tells the caller to run the component's own effect.
            return false;
        }
        Vec3 look = caster.m_20154_();
        // The entity starts half a block ahead of the caster's m_146892_ position and is lobbed at
        // 1.3 times the look vector plus 0.25 upward; the fuse is floored at 1 tick.
        spawnFuseEntity(level, values.getResourceLocation("entityVisual", "minecraft:parrot"),
                caster.m_146892_().m_82549_(look.m_82490_(0.5)), look.m_82490_(1.3).m_82520_(0.0, 0.25, 0.0), caster,
                damage, radius, school, particle, Math.max(1, values.getInt("entityFuseTicks", 30)), null,
                values.getBoolean("damageOverTime", false), values.getInt("dotDurationTicks", 60),
                values.getInt("dotTickInterval", 10), values.getInt("entityVariant", -1), values);
        // True is returned even when spawnFuseEntity got null for an unknown entity id, so the
        // component's own effect is still skipped.
        return true;
    }

    /** Casts the Iron's spell with that id at that level from the caster; false if there is no such spell. */
    public static boolean castBoundSpell(ServerLevel level, LivingEntity caster, String spellId, int spellLevel) {
        // When the parse yields null the cast is refused before the depth check or the lookup.
        ResourceLocation id = ResourceLocation.m_135820_(spellId);
        // At most 4 bound casts can be nested; a fifth returns false, and the caller falls back to
        // its own effect.
        if (id == null || boundCastDepth >= MAX_BOUND_CAST_DEPTH) {
            return false;
        }
        AbstractSpell spell = SpellRegistry.getSpell(id.toString());
        // The spell returned must carry exactly the requested id; any other spell counts as not
        // found.
        if (spell == null || !spell.getSpellId().equals(id.toString())) {
            return false;
        }
        boundCastDepth++;
        try {
            // Cast as CastSource.COMMAND, at the given level, with the magic data
            // MagicData.getPlayerMagicData returns for the caster.
            spell.onCast(level, spellLevel, caster, CastSource.COMMAND, MagicData.getPlayerMagicData(caster));
        } finally {
            boundCastDepth--;
        }
        return true;
    }

    /** Throws the entity; it explodes (damage, particles, onExplode) when its fuse runs out. */
    public static Entity spawnFuseEntity(ServerLevel level, ResourceLocation entityId, Vec3 pos, Vec3 velocity,
                                         LivingEntity caster, float damage, float radius, String school,
                                         ParticleOptions particle, int fuseTicks, Consumer<Vec3> onExplode,
                                         boolean damageOverTime, int dotDurationTicks, int dotTickInterval,
                                         int variant) {
        // This overload passes null particle values.
        return spawnFuseEntity(level, entityId, pos, velocity, caster, damage, radius, school, particle, fuseTicks,
                onExplode, damageOverTime, dotDurationTicks, dotTickInterval, variant, null);
    }

    public static Entity spawnFuseEntity(ServerLevel level, ResourceLocation entityId, Vec3 pos, Vec3 velocity,
                                         LivingEntity caster, float damage, float radius, String school,
                                         ParticleOptions particle, int fuseTicks, Consumer<Vec3> onExplode,
                                         boolean damageOverTime, int dotDurationTicks, int dotTickInterval,
                                         int variant, ParamValues particleValues) {
        Entity entity = spawnEntity(level, entityId, pos, velocity, variant);
        // The fuse tracker is registered only for an entity that actually spawned; callers get
        // null for unknown ids.
        if (entity != null) {
            EntityFuseTracker.register(entity, caster, damage, radius, school, particle, fuseTicks, onExplode,
                    damageOverTime, dotDurationTicks, dotTickInterval, particleValues);
        }
        return entity;
    }

    /** Throws the entity with the bounce physics of EntityBounceTracker (its default gravity and restitution). */
    public static Entity spawnBouncingEntity(ServerLevel level, ResourceLocation entityId, Vec3 pos, Vec3 velocity,
                                             LivingEntity caster, float damage, float radius, String school,
                                             ParticleOptions particle, int fuseTicks, boolean damageOverTime,
                                             int dotDurationTicks, int dotTickInterval, int variant,
                                             ParamValues particleValues) {
        Entity entity = spawnEntity(level, entityId, pos, velocity, variant);
        if (entity != null) {
            // The launch velocity is also handed to the tracker, along with the tracker's default
            // bounce settings.
            EntityBounceTracker.register(entity, caster, damage, radius, school, particle, fuseTicks, damageOverTime,
                    dotDurationTicks, dotTickInterval, particleValues, velocity);
        }
        return entity;
    }

    public static Entity spawnBouncingEntity(ServerLevel level, ResourceLocation entityId, Vec3 pos, Vec3 velocity,
                                             LivingEntity caster, float damage, float radius, String school,
                                             ParticleOptions particle, int fuseTicks, boolean damageOverTime,
                                             int dotDurationTicks, int dotTickInterval, int variant,
                                             ParamValues particleValues, double gravityPerTick, float restitution,
                                             float spinDegreesPerTick, int maxBounces) {
        Entity entity = spawnEntity(level, entityId, pos, velocity, variant);
        if (entity != null) {
            // Same as above, but with the caller's gravity, restitution, spin and bounce limit in
            // place of the tracker's defaults.
            EntityBounceTracker.register(entity, caster, damage, radius, school, particle, fuseTicks, damageOverTime,
                    dotDurationTicks, dotTickInterval, particleValues, velocity, gravityPerTick, restitution,
                    spinDegreesPerTick, maxBounces);
        }
        return entity;
    }

    /** Creates the registered entity at pos with that velocity (and variant, -1 = random); null if unknown. */
    private static Entity spawnEntity(ServerLevel level, ResourceLocation entityId, Vec3 pos, Vec3 velocity, int variant) {
        // A null id, an unregistered type, or a type that m_20615_ cannot create gives null, and
        // nothing is added to the level.
        EntityType<?> type = entityId == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(entityId);
        Entity entity = type == null ? null : type.m_20615_(level);
        if (entity == null) {
            return null;
        }
        entity.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        if (entity instanceof Mob mob) {
            // Mob spawn setup runs before the variant write, so a chosen variant is the last value
            // written; -1 keeps whatever the setup produced.
            mob.m_6518_(level, level.m_6436_(mob.m_20183_()), MobSpawnType.MOB_SUMMONED, null, null);
            if (variant >= 0) {
                // The variant is applied by saving the mob to a tag, setting the integer "Variant"
                // and loading the tag back, so only mobs that read a "Variant" tag change.
                CompoundTag tag = mob.m_20240_(new CompoundTag());
                tag.m_128405_("Variant", variant);
                mob.m_20258_(tag);
            }
        }
        // Velocity is set after spawn setup, and the entity is added last.
        entity.m_20256_(velocity);
        level.m_7967_(entity);
        return entity;
    }

    // ---- falling blocks ----

    /** A block that falls, hurts what it lands on (damage per block fallen, capped) and leaves nothing behind. */
    public static FallingBlockEntity spawnDespawningFallingBlock(ServerLevel level, BlockPos pos, BlockState state,
                                                                 float damagePerBlock, int maxDamage) {
        FallingBlockEntity block = fall(level, pos, state);
        // Damage per block fallen and the cap are set before the landing tracker is registered.
        block.m_149656_(damagePerBlock, maxDamage);
        // On landing, removeLanded clears the block the falling entity placed, so the spell leaves
        // no block behind.
        FallingBlockLandingTracker.register(block, () -> removeLanded(level, block, state));
        return block;
    }

    /** Same, and on landing gives the effect to every living entity but the caster within the radius. */
    public static FallingBlockEntity spawnDespawningFallingBlockWithLandingEffect(ServerLevel level, BlockPos pos,
                                                                                  BlockState state, LivingEntity caster,
                                                                                  float damagePerBlock, int maxDamage,
                                                                                  float impactRadius, MobEffect effect,
                                                                                  int effectTicks, int effectAmplifier) {
        FallingBlockEntity block = fall(level, pos, state);
        block.m_149656_(damagePerBlock, maxDamage);
        // The landed block is removed first, then the effect is applied around the falling block's
        // last position.
        FallingBlockLandingTracker.register(block, () -> {
            removeLanded(level, block, state);
            if (effect == null) {
                return;
            }
            Vec3 at = block.m_20182_();
            // The area is a cube of half-size impactRadius; the caster and entities failing
            // m_6084_ are left out.
            for (LivingEntity target : level.m_6443_(LivingEntity.class, new AABB(at, at).m_82400_(impactRadius),
                    e -> e != caster && e.m_6084_())) {
                // Effects are applied with ambient false and visible particles true.
                target.m_7292_(new MobEffectInstance(effect, effectTicks, effectAmplifier, false, true));
            }
        });
        return block;
    }

    /** A block held still in the air as a prop (no gravity, no drop); the caller removes it. */
    public static FallingBlockEntity spawnFrozenFallingBlockProp(ServerLevel level, BlockPos pos, BlockState state) {
        FallingBlockEntity block = fall(level, pos, state);
        // Nothing registers a landing tracker for this prop, so it stays until the caller removes
        // it.
        block.m_20242_(true);
        block.m_20256_(Vec3.f_82478_);
        return block;
    }

    /** A falling block that drops no item, leaving the block already at pos in place. */
    private static FallingBlockEntity fall(ServerLevel level, BlockPos pos, BlockState state) {
        // The state at pos is saved first, because creating the falling block can change it.
        BlockState previous = level.m_8055_(pos);
        FallingBlockEntity block = FallingBlockEntity.m_201971_(level, pos, state);
        // If creating the falling block changed pos, the previous state is written back with flag
        // 3, so the world block stays while the entity falls.
        if (level.m_8055_(pos) != previous) {
            level.m_7731_(pos, previous, 3);
        }
        block.f_31943_ = false;
        return block;
    }

    /** Takes back the block a despawning falling block placed where it landed. */
    private static void removeLanded(ServerLevel level, FallingBlockEntity block, BlockState state) {
        BlockPos landed = block.m_20183_();
        // Only a block that still has exactly the falling state is cleared; if the landing left a
        // different state there, the world is left as it is.
        if (level.m_8055_(landed) == state) {
            level.m_7731_(landed, Blocks.f_50016_.m_49966_(), 3);
        }
    }
}
