package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedPiranha;
import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.entity.ai.SummonSpawnProtection;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Whirlpool Undertow
 * ==================
 *
 * Optionally places a temporary, barrier-contained water volume at a targeted
 * point. For the vortex's duration, a continuous pull drags nearby entities
 * toward the center and forcibly depletes their air so they begin drowning,
 * while CraftedPiranhas spawned inside the vortex are set up to bite targets.
 * When the vortex ends (or the caster dies), the placed water and barriers
 * are removed again.
 */
public class WhirlpoolUndertowSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "whirlpool_undertow"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Whirlpool Undertow"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> defs = new ArrayList<>(List.of(
                ParamDef.particleParam("vortexParticle", "minecraft:bubble", "Vortex Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:water", "School"),
                ParamDef.floatParam("targetDistance", 8.0F, "Max Cast Distance"),
                ParamDef.floatParam("vortexRadius", 4.0F, "Vortex Radius"),
                ParamDef.intParam("vortexDurationTicks", 160, "Vortex Duration (ticks)"),
                ParamDef.boolParam("placeRealWater", true,
                        "Place Real (Temporary) Water \u2014 needed for piranhas to actually swim/chase"),
                ParamDef.intParam("waterDepth", 3, "Water Column Height (blocks)"),
                ParamDef.floatParam("pullStrength", 0.15F, "Inward Pull Strength"),
                ParamDef.boolParam("forceDrowning", true, "Forcibly Deplete Air (real drowning damage source)"),
                ParamDef.intParam("airDepletionPerTick", 2, "Air Ticks Removed Per Tick While in Vortex"),
                ParamDef.floatParam("drownTickDamage", 1.0F, "Drowning Damage Per Tick Once Air Hits 0"),
                ParamDef.intParam("drownTickInterval", 20, "Drowning Damage Tick Rate"),
                ParamDef.intParam("piranhaCount", 4, "Number of Piranhas Spawned"),
                ParamDef.floatParam("piranhaBiteDamage", 2.0F, "Damage Per Bite"),
                ParamDef.floatParam("piranhaBiteRange", 1.2F, "Bite Trigger Range"),
                ParamDef.intParam("piranhaBiteCooldownTicks", 15, "Per-Target Bite Cooldown")
        ));
        defs.addAll(SpellMakerUtil.spellOnlyParams());
        return defs;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When a bound spell override handles the cast, this returns at once: no water is placed,
        // no piranhas spawn and no ticks are scheduled.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        float radius = values.getFloat("vortexRadius", 4.0F);
        float targetDistance = values.getFloat("targetDistance", 8.0F);
        Vec3 center = SpellMakerUtil.getTargetedPoint(level, caster, targetDistance);

        // These stay empty when no water is placed; the revert step only runs when placeRealWater
        // is true, so the empty snapshot is never used for cleanup.
        List<BlockPos> placedWater = new ArrayList<>();
        List<BlockPos> placedBarriers = new ArrayList<>();
        Set<BlockPos> preexistingWater = new HashSet<>();
        if (values.getBoolean("placeRealWater", true)) {
            // Depth is at least 1 so the pool always has one layer. Depth 3 splits into below 1
            // and above 2, which gives water layers at dy -1, 0 and 1.
            int depth = Math.max(1, values.getInt("waterDepth", 3));
            WaterContainment contained = placeWaterVolume(level, center, radius, depth);
            placedWater = contained.water;
            placedBarriers = contained.barriers;
            preexistingWater = contained.preexisting;
        }

        // A negative count spawns no piranhas rather than failing.
        int piranhaCount = Math.max(0, values.getInt("piranhaCount", 4));
        float biteDamage = values.getFloat("piranhaBiteDamage", 2.0F);
        float biteRange = values.getFloat("piranhaBiteRange", 1.2F);
        int biteCooldown = Math.max(1, values.getInt("piranhaBiteCooldownTicks", 15));
        String school = values.getString("school", "irons_spellbooks:water");

        // The minimum of 1 means tick 0 always runs once before cleanup happens at tick 1.
        int vortexDuration = Math.max(1, values.getInt("vortexDurationTicks", 160));

        List<CraftedPiranha> piranhas = new ArrayList<>();
        for (int i = 0; i < piranhaCount; i++) {
            double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
            // Spawn distance is at most 60% of the radius, so piranhas start inside the vortex.
            // Radius 4 gives at most 2.4 blocks from the center.
            double dist = level.f_46441_.m_188500_() * radius * 0.6;
            double x = center.f_82479_ + Math.cos(angle) * dist;
            double z = center.f_82481_ + Math.sin(angle) * dist;

            CraftedPiranha piranha = new CraftedPiranha(level);
            // All piranhas spawn at the center's height; only x and z are randomised.
            piranha.m_7678_(x, center.f_82480_, z, 0.0F, 0.0F);
            piranha.m_6518_(level, level.m_6436_(piranha.m_20183_()),
                    MobSpawnType.MOB_SUMMONED, null, null);

            piranha.setVortexZone(center, radius);
            piranha.configureCombatAi(caster, biteDamage, biteRange, biteCooldown, school, vortexDuration);

            // The finally block always closes the protected span, even if adding the entity
            // throws.
            SummonSpawnProtection.beginProtectedSpawn();
            try {
                level.m_7967_(piranha);
            } finally {
                SummonSpawnProtection.endProtectedSpawn();
            }
            piranhas.add(piranha);
        }

        // The first tick runs right away inside cast; later ticks are scheduled one tick apart.
        tick(level, caster, values, center, piranhas, placedWater, placedBarriers, preexistingWater, 0, vortexDuration);
    }

    /**
     * Result of {@link #placeWaterVolume}: every position where the pool's own
     * water was placed, plus every barrier block (floor and side wall) that was
     * actually placed (only positions that were air), and the source water that
     * already existed in the region beforehand.
     */
    private static final class WaterContainment {
        final List<BlockPos> water;
        final List<BlockPos> barriers;
        final Set<BlockPos> preexisting;
        WaterContainment(List<BlockPos> water, List<BlockPos> barriers, Set<BlockPos> preexisting) {
            this.water = water;
            this.barriers = barriers;
            this.preexisting = preexisting;
        }
    }

    /**
     * Fills air within a circular column spanning dys from {@code -depth / 2} to
     * {@code depth - depth / 2 - 1} around {@code center} with water. Before that,
     * the pool is enclosed with barrier blocks - side walls on the positions just
     * outside the circle and a floor under each column - placed only where there
     * was air, so the water can't flow out.
     *
     * Also snapshots every source water position already present in the
     * surrounding region before anything is placed, so {@link #revertWaterVolume}
     * only removes water this spell added.
     */
    private WaterContainment placeWaterVolume(ServerLevel level, Vec3 center, float radius, int depth) {
        List<BlockPos> water = new ArrayList<>();
        List<BlockPos> barriers = new ArrayList<>();
        // Loop bounds round the radius up (4.5 becomes 5), but membership is still tested against
        // the exact radius squared.
        int r = (int) Math.ceil(radius);
        int below = depth / 2;
        int above = depth - below;
        BlockPos centerPos = BlockPos.m_274446_(center);
        double radiusSqr = (double) radius * radius;

        // The snapshot has to be taken before anything is placed. Otherwise this spell's own water
        // would count as pre-existing and survive cleanup.
        Set<BlockPos> preexisting = gatherExistingWater(level, center, radius, depth);

        // Containment barriers: every cardinal neighbor of a pool column that
        // falls outside the circular radius gets a barrier wall, and each pool
        // column gets a barrier floor underneath it.
        int[][] ringNeighbors = new int[][]{{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if (dx * dx + dz * dz > radiusSqr) continue;

                for (int[] n : ringNeighbors) {
                    int nx = dx + n[0], nz = dz + n[1];
                    // A neighbour inside the circle is itself a pool column, so it gets water, not
                    // a wall.
                    if (nx * nx + nz * nz <= radiusSqr) continue;

                    // Fill the air in this outer column from above the water
                    // downward, stopping at solid ground below the water's floor,
                    // so this works on uneven terrain.
                    for (int dy = above - 1 + 6; dy >= -below - 6; dy--) {
                        BlockPos pos = centerPos.m_7918_(nx, dy, nz);
                        if (level.m_8055_(pos).m_60795_()) {
                            level.m_7731_(pos, Blocks.f_50375_.m_49966_(), 3);
                            barriers.add(pos);
                        } else if (dy < -below) {
                            break; // hit solid ground below the water column's own floor
                        }
                    }
                }

                // Guarantee a floor directly under the water column itself, not
                // just its edges, so no column is left with bottomless void.
                for (int dy = -below - 1; dy >= -below - 6; dy--) {
                    BlockPos pos = centerPos.m_7918_(dx, dy, dz);
                    if (level.m_8055_(pos).m_60795_()) {
                        level.m_7731_(pos, Blocks.f_50375_.m_49966_(), 3);
                        barriers.add(pos);
                    } else {
                        break;
                    }
                }
            }
        }

        // Barriers go in first, so each water block is already enclosed when it is placed.
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                if (dx * dx + dz * dz > radiusSqr) continue;
                for (int dy = -below; dy < above; dy++) {
                    BlockPos pos = centerPos.m_7918_(dx, dy, dz);
                    // Only air is replaced. Existing blocks, including existing water, are neither
                    // changed nor recorded.
                    if (level.m_8055_(pos).m_60795_()) {
                        level.m_7731_(pos, Blocks.f_49990_.m_49966_(), 3);
                        water.add(pos);
                    }
                }
            }
        }
        return new WaterContainment(water, barriers, preexisting);
    }

    /**
     * Snapshot every position currently holding source water within the region
     * {@link #placeWaterVolume} is about to operate on, including the barrier
     * padding around the water column, so {@link #revertWaterVolume} can tell the
     * source blocks this spell produced apart from pre-existing world water it
     * must not disturb. Without this, the final cleanup scan would also wipe out
     * any unrelated source blocks sitting in the surrounding region.
     */
    private Set<BlockPos> gatherExistingWater(ServerLevel level, Vec3 center, float radius, int depth) {
        Set<BlockPos> found = new HashSet<>();
        // These bounds have to cover everything placeWaterVolume can touch: radius + 1 for the
        // side walls, and 6 extra blocks above and below. Depth 3 scans dy -7 through 7, which
        // matches the wall scan range.
        int r = (int) Math.ceil(radius) + 1;
        int below = depth / 2 + 6;
        int above = depth - (depth / 2) + 6;
        BlockPos centerPos = BlockPos.m_274446_(center);
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -below; dy < above; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    scan.m_122178_(centerPos.m_123341_() + dx, centerPos.m_123342_() + dy, centerPos.m_123343_() + dz);
                    if (level.m_8055_(scan).m_60819_().m_192917_(Fluids.f_76193_)) {
                        // The scan position changes on every iteration, so the set has to store a
                        // position that won't change afterwards.
                        found.add(scan.m_7949_());
                    }
                }
            }
        }
        return found;
    }

    private void revertWaterVolume(ServerLevel level, List<BlockPos> placedWater, List<BlockPos> placedBarriers,
                                   Set<BlockPos> preexistingWater, Vec3 center, float radius, int depth) {
        for (BlockPos pos : placedWater) {
            // Only clear positions that still hold water; anything else that
            // replaced it in the meantime is left alone.
            if (level.m_8055_(pos).m_60819_().m_192917_(Fluids.f_76193_)
                    || level.m_8055_(pos).m_60713_(Blocks.f_49990_)) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
        // Barriers that were since replaced by something else are left in place.
        for (BlockPos pos : placedBarriers) {
            if (level.m_8055_(pos).m_60713_(Blocks.f_50375_)) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            }
        }
        // Catches any residual source water within the region the pool was
        // operating in that this spell never explicitly recorded, but only
        // touches blocks that weren't source water before the spell ran.
        int r = (int) Math.ceil(radius) + 1;
        int below = depth / 2 + 6;
        int above = depth - (depth / 2) + 6;
        BlockPos centerPos = BlockPos.m_274446_(center);
        BlockPos.MutableBlockPos scan = new BlockPos.MutableBlockPos();
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -below; dy < above; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    scan.m_122178_(centerPos.m_123341_() + dx, centerPos.m_123342_() + dy, centerPos.m_123343_() + dz);
                    // The lookup compares coordinates, so the changing scan position matches the
                    // stored positions.
                    if (!preexistingWater.contains(scan)
                            && level.m_8055_(scan).m_60819_().m_192917_(Fluids.f_76193_)) {
                        level.m_7731_(scan, Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }
        }
    }

    private void tick(ServerLevel level, LivingEntity caster, ParamValues values,
                      Vec3 center, List<CraftedPiranha> piranhas, List<BlockPos> placedWater,
                      List<BlockPos> placedBarriers, Set<BlockPos> preexistingWater,
                      int ticksElapsed, int totalDurationTicks) {
        // This runs when the caster dies or the duration is reached, before any pull or drowning
        // work, so the final call only cleans up.
        if (!caster.m_6084_() || ticksElapsed >= totalDurationTicks) {
            // Without placed water there is no pre-spell snapshot, so the cleanup
            // scan would remove the world's own water.
            if (values.getBoolean("placeRealWater", true)) {
                // Radius and depth are read again from the same values, so the cleanup scan covers
                // the same region the snapshot did.
                float radius = values.getFloat("vortexRadius", 4.0F);
                int depth = Math.max(1, values.getInt("waterDepth", 3));
                revertWaterVolume(level, placedWater, placedBarriers, preexistingWater, center, radius, depth);
            }
            return;
        }

        float radius = values.getFloat("vortexRadius", 4.0F);
        float pullStrength = values.getFloat("pullStrength", 0.15F);
        boolean forceDrowning = values.getBoolean("forceDrowning", true);
        int airDepletionPerTick = values.getInt("airDepletionPerTick", 2);
        float drownTickDamage = values.getFloat("drownTickDamage", 1.0F);
        // The minimum of 1 prevents a modulo by zero in the damage cadence below.
        int drownTickInterval = Math.max(1, values.getInt("drownTickInterval", 20));
        ParticleOptions vortexParticle = SpellMakerUtil.resolveParticle(
                values.getResourceLocation("vortexParticle", "minecraft:bubble"));

        drawVortexVisual(level, center, radius, ticksElapsed, vortexParticle);

        // Keep the spell's own piranhas at full air so they never drown while
        // the vortex lasts.
        for (CraftedPiranha piranha : piranhas) {
            // Refilling air every tick keeps the spell's piranhas from drowning while the vortex
            // lasts.
            if (piranha.m_6084_()) {
                piranha.m_20301_(piranha.m_6062_());
            }
        }

        UUID casterId = caster.m_20148_();
        // The zone is a square box reaching 2 blocks below and 3 above the center, so its corners
        // extend past the circular radius.
        AABB zone = new AABB(center.f_82479_ - radius, center.f_82480_ - 2.0, center.f_82481_ - radius,
                center.f_82479_ + radius, center.f_82480_ + 3.0, center.f_82481_ + radius);
        List<LivingEntity> inside = level.m_6443_(LivingEntity.class, zone,
                e -> e != caster && e.m_6084_() && !isOwnedSummon(e, casterId));

        for (LivingEntity target : inside) {
            Vec3 toCenter = center.m_82546_(target.m_20182_());
            double dist = toCenter.m_82553_();
            // Inside 0.2 blocks no pull is applied, which avoids normalising a near-zero vector
            // and jittering at the center.
            if (dist > 0.2) {
                Vec3 pull = toCenter.m_82541_().m_82490_(pullStrength);
                // Vertical pull is scaled to 30%. Strength 0.15 adds at most 0.15 horizontally and
                // 0.045 vertically per tick.
                target.m_20256_(target.m_20184_().m_82520_(pull.f_82479_, pull.f_82480_ * 0.3, pull.f_82481_));
                target.f_19864_ = true;
            }

            if (forceDrowning) {
                // Out of water the entity's own tick recovers 4 air, so offset that as well.
                int regained = target.m_5842_() ? 0 : 4;
                // Air is floored at -20. Out of water with depletion 2, a target loses 6 here,
                // which nets -2 per tick once its own recovery of 4 is applied.
                target.m_20301_(Math.max(-20, target.m_20146_() - airDepletionPerTick - regained));
                // Damage lands only on ticks that are a multiple of the interval. Interval 20
                // means one hit every 20 ticks while air is at or below 0.
                if (target.m_20146_() <= 0 && ticksElapsed % drownTickInterval == 0) {
                    target.m_6469_(target.m_269291_().m_269063_(), drownTickDamage);
                }
            }
        }

        // Each tick reschedules the next one with the same captured lists and values, so these
        // must not be replaced between ticks.
        DelayedTaskScheduler.schedule(
                () -> tick(level, caster, values, center, piranhas, placedWater, placedBarriers, preexistingWater,
                        ticksElapsed + 1, totalDurationTicks),
                1);
    }

    /**
     * Spawns a rotating three-armed spiral of the supplied particle; does
     * nothing if the particle couldn't be resolved.
     */
    private void drawVortexVisual(ServerLevel level, Vec3 center, float radius, int tick, ParticleOptions particle) {
        if (particle == null) return;

        // At 12 degrees per tick, the spiral makes a full turn every 30 ticks.
        double rotation = Math.toRadians(tick * 12.0);
        int spirals = 3;
        for (int s = 0; s < spirals; s++) {
            double phase = rotation + (Math.PI * 2.0 / spirals) * s;
            for (int i = 0; i < 8; i++) {
                // Progress runs 0 to 1 over 8 points. Each arm starts at the full radius and ends
                // at the center, sweeps 1.5 turns and rises 0.6 blocks.
                double progress = i / 7.0;
                double armRadius = radius * (1.0 - progress);
                double armAngle = phase + progress * Math.PI * 3.0;
                double x = center.f_82479_ + Math.cos(armAngle) * armRadius;
                double z = center.f_82481_ + Math.sin(armAngle) * armRadius;
                double y = center.f_82480_ + 0.2 + progress * 0.6;
                level.m_8767_(particle, x, y, z, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
    }

    private boolean isOwnedSummon(LivingEntity e, UUID ownerUuid) {
        CompoundTag tag = e.getPersistentData();
        // An entity without the owner tag is never treated as owned.
        if (!tag.m_128403_("myspellsaddon:summonOwner")) return false;
        return ownerUuid.equals(tag.m_128342_("myspellsaddon:summonOwner"));
    }
}
