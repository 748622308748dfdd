/*
 * Drops a configurable number of rubble blocks from above the point the caster is aiming at, each
 * as a falling block that carries a per-hit damage and a damage cap. For every chunk, cast picks a
 * random spot in a circle of spreadRadius around that point, a random extra height, a random
 * rubble state and a random delay. It then spawns the chunk at once or queues it on
 * DelayedTaskScheduler. spawnDriftingRubble gives each chunk a random horizontal push and, when
 * wobble is on, registers it with FallingBlockLandingTracker so that its drift is nudged again as
 * it ages. Every random draw comes from the level's f_46441_ source.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.entity.ai.FallingBlockLandingTracker;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class DebrisStormSpellTemplate implements SpellMakerTemplate {

    /**
     * Pool of four block states; cast picks one per chunk with the array length as the index
     * bound, so entries added here join the choice without other changes.
     */
    private static final BlockState[] RUBBLE_STATES = {
            Blocks.f_49994_.m_49966_(),
            Blocks.f_50652_.m_49966_(),
            Blocks.f_152551_.m_49966_(),
            Blocks.f_50334_.m_49966_()
    };

    @Override public String id() { return "debris_storm"; }
    @Override public TemplateCategory category() { return TemplateCategory.UNIQUE; }
    @Override public String displayName() { return "Debris Storm"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> p = new ArrayList<>(List.of(
                // Common
                ParamDef.schoolParam("school", "irons_spellbooks:physical", "School"),
                // Custom
                ParamDef.intParam("rubbleCount", 12, "Number of Rubble Chunks"),
                ParamDef.floatParam("spreadRadius", 4f, "Spread Radius Above Target"),
                ParamDef.floatParam("targetDistance", 8f, "Max Cast Distance"),
                ParamDef.floatParam("dropHeight", 8f, "Spawn Height Above Target"),
                ParamDef.floatParam("driftStrength", 0.08f, "Max Horizontal Drift Velocity"),
                ParamDef.intParam("spawnStaggerTicks", 3, "Max Random Delay Between Spawns (ticks)"),
                ParamDef.boolParam("wobble", true, "Periodic Drift Wobble (fakes tumbling)"),
                ParamDef.floatParam("chunkDamage", 2.5f, "Damage Per Chunk Hit"),
                ParamDef.intParam("chunkDamageCap", 20, "Max Damage Cap (vanilla hurtsEntities arg)")
        ));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v)) return;
        // rubbleCount and chunkDamageCap are clamped to at least 1 and spawnStaggerTicks to at
        // least 0, so the stagger bound used below is never under 1.
        int count = Math.max(1, v.getInt("rubbleCount", 12));
        float spread = v.getFloat("spreadRadius", 4f);
        float targetDist = v.getFloat("targetDistance", 8f);
        float dropHeight = v.getFloat("dropHeight", 8f);
        float driftMax = v.getFloat("driftStrength", 0.08f);
        int maxStagger = Math.max(0,v.getInt("spawnStaggerTicks", 3));
        boolean wobble = v.getBoolean("wobble", true);
        float baseDmg = v.getFloat("chunkDamage", 2.5f);
        int dmgCap = Math.max(1, v.getInt("chunkDamageCap", 20));

        // Fixed once at cast time; delayed chunks still fall around this point even if the caster
        // turns away later.
        Vec3 targetPoint = SpellMakerUtil.getTargetedPoint(level, caster, targetDist);

        for (int i = 0; i < count; i++) {
            // Polar offset: one draw scaled to a full turn gives the angle, and another scaled by
            // spread gives the distance. For example, spread 4 and a distance draw of 0.5 puts the
            // chunk 2 blocks from the centre.
            double angle = level.f_46441_.m_188500_() * Math.PI * 2;
            double dist = level.f_46441_.m_188500_() * spread;
            double x = targetPoint.f_82479_ + Math.cos(angle) * dist;
            double z = targetPoint.f_82481_ + Math.sin(angle) * dist;
            // The height is dropHeight plus a draw times 2; with the default 8 and a draw of 0.5,
            // the chunk starts 9 above the target point.
            double y = targetPoint.f_82480_ + dropHeight + level.f_46441_.m_188501_() * 2.0F;
            BlockPos spawnAt = BlockPos.m_274561_(x, y, z);
            BlockState state = RUBBLE_STATES[level.f_46441_.m_188503_(RUBBLE_STATES.length)];
            // The bound is maxStagger + 1, which is at least 1 after the clamp above.
            int delay = level.f_46441_.m_188503_(maxStagger + 1);

            // A zero delay spawns in the same tick without the scheduler. The lambda captures this
            // iteration's spawnAt and state, so each deferred chunk keeps its own position and
            // block.
            if (delay <= 0) {
                spawnDriftingRubble(level, spawnAt, state, driftMax, wobble, baseDmg, dmgCap);
            } else {
                DelayedTaskScheduler.schedule(() ->
                        spawnDriftingRubble(level, spawnAt, state, driftMax, wobble, baseDmg, dmgCap), delay);
            }
        }
    }

    private void spawnDriftingRubble(ServerLevel level, BlockPos spawnAt, BlockState state,
                                     float driftMax, boolean wobble, float damage, int dmgCap) {
        FallingBlockEntity chunk = SpellMakerUtil.spawnDespawningFallingBlock(level, spawnAt, state, damage, dmgCap);

        // The draw is centred on zero and scaled to driftMax on either side; with driftMax 0.08, a
        // draw of 0.75 gives 0.25 * 2 * 0.08 = 0.04.
        double vx = (level.f_46441_.m_188500_() - 0.5) * 2.0 * driftMax;
        double vz = (level.f_46441_.m_188500_() - 0.5) * 2.0 * driftMax;
        // Only the two horizontal components are replaced; the middle component of the current
        // velocity is kept as it was.
        chunk.m_20334_(vx, chunk.m_20184_().f_82480_, vz);

        if (wobble) {
            // The landing callback does nothing; only the per-age callback is used, to nudge the
            // drift.
            FallingBlockLandingTracker.register(chunk, () -> {}, age -> {
                // Runs on every fourth age value and only while m_6084_ holds for the chunk. Each
                // nudge is added to the current velocity rather than replacing it; with driftMax
                // 0.08, a draw of 0.9 adds 0.4 * 0.08 * 0.3 = 0.0096.
                if (age % 4 == 0 && chunk.m_6084_()) {
                    Vec3 cur = chunk.m_20184_();
                    double wx = (level.f_46441_.m_188500_() - 0.5) * driftMax * 0.3;
                    double wz = (level.f_46441_.m_188500_() - 0.5) * driftMax * 0.3;
                    chunk.m_20334_(cur.f_82479_ + wx, cur.f_82480_, cur.f_82481_ + wz);
                }
            });
        }
    }
}
