package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** 
 * Spawns a visual cross (vertical beam through the target + horizontal arm at specified height).
 * Locks target in place for duration, applies fire damage over time. 
 */
public class CrucifixPinSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "crucifix_pin"; }
    @Override public TemplateCategory category() { return TemplateCategory.TARGET_REQUIRED; }
    @Override public String displayName() { return "Crucifix Pin"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.itemParam("blockVisual", "minecraft:stripped_oak_log", "Cross Block Visual"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("targetDistance", 6f, "Max Target Range"),
                ParamDef.intParam("crossHeight", 5, "Vertical Beam Height"),
                ParamDef.intParam("crossWidth", 3, "Horizontal Beam Width"),
                ParamDef.intParam("horizontalBeamOffset", 3, "Height of Horizontal Beam (from base)"),
                ParamDef.intParam("pinDurationTicks", 100, "How Long Mob Is Pinned"),
                ParamDef.intParam("fireDurationTicks", 100, "Burn Duration While Pinned"),
                ParamDef.floatParam("fireTickDamage", 1f, "Damage Per Fire Tick"),
                ParamDef.intParam("fireTickInterval", 10, "Fire Damage Tick Rate"),
                ParamDef.boolParam("releaseBurst", false, "Deal Bonus Burst Damage When Pin Expires"),
                ParamDef.floatParam("releaseDamage", 6f, "Bonus Damage on Release")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        float targetDistance = values.getFloat("targetDistance", 6f);
        LivingEntity target = SpellMakerUtil.findNearestLiving(level, caster.m_20182_(), targetDistance, caster);
        if (target == null) return;

        // Anchor the cross at the target's feet
        Vec3 center = target.m_20182_();

        // Build cross axes aligned with caster's horizontal facing direction
        Vec3 casterLook = caster.m_20154_();
        Vec3 forward = new Vec3(casterLook.f_82479_, 0, casterLook.f_82481_);
        forward = (forward.m_82556_() < 0.0001) ? new Vec3(0, 0, 1) : forward.m_82541_();
        // Horizontal axis perpendicular to the facing direction
        Vec3 right = new Vec3(-forward.f_82481_, 0, forward.f_82479_);

        // Resolve visual block state
        Item item = SpellMakerUtil.resolveItem(values.getResourceLocation("blockVisual", "minecraft:stripped_oak_log"));
        Block block = Block.m_49814_(item);
        if (block == Blocks.f_50016_) block = Blocks.f_50010_;
        BlockState blockState = block.m_49966_();

        // Spawn visual cross
        List<FallingBlockEntity> crossSegments = spawnCrossVisual(level, center, right, blockState, values);

        // Lock target in place
        boolean pinningMob = target instanceof Mob;
        if (pinningMob) ((Mob) target).m_21557_(true);

        // Start the unified tick loop for fire damage + pin countdown
        int pinDurationTicks = Math.max(1, values.getInt("pinDurationTicks", 100));
        tick(level, caster, values, target, center, crossSegments, pinningMob, 0, pinDurationTicks);
    }

    /** Spawn vertical beam + horizontal arms as frozen FallingBlockEntity props. */
    private List<FallingBlockEntity> spawnCrossVisual(ServerLevel level, Vec3 center, Vec3 right, BlockState blockState, ParamValues values) {
        int height = Math.max(1, values.getInt("crossHeight", 5));
        int width = Math.max(1, values.getInt("crossWidth", 3));
        int beamOffset = Math.max(0, values.getInt("horizontalBeamOffset", 3));

        List<FallingBlockEntity> segments = new ArrayList<>();

        // Vertical beam: starts 1 block below center, goes up `height` blocks
        for (int y = 0; y < height; y++) {
            Vec3 pos = center.m_82520_(0D, (y - 1), 0D);
            segments.add(spawnCrossSegment(level, pos, blockState));
        }

        // Horizontal arm `beamOffset` blocks above the beam base, `width / 2` blocks to each side of the vertical beam
        int half = width / 2;
        for (int i = -half; i <= half; i++) {
            if (i == 0) continue;  // skip intersection - already covered by vertical beam
            Vec3 pos = center.m_82549_(right.m_82490_(i)).m_82520_(0D, (beamOffset - 1), 0D);
            segments.add(spawnCrossSegment(level, pos, blockState));
        }

        return segments;
    }

    private FallingBlockEntity spawnCrossSegment(ServerLevel level, Vec3 pos, BlockState blockState) {
        BlockPos blockPos = BlockPos.m_274446_(pos);
        return SpellMakerUtil.spawnFrozenFallingBlockProp(level, blockPos, blockState);
    }

    /** Single tick loop manages both fire damage ticks and pin-duration countdown. */
    private void tick(ServerLevel level, LivingEntity caster, ParamValues values,
                      LivingEntity target, Vec3 center, List<FallingBlockEntity> crossSegments,
                      boolean pinningMob, int ticksElapsed, int pinDurationTicks) {
        if (!target.m_6084_()) {
            release(caster, values, target, crossSegments, pinningMob, false);
            return;
        }

        // Keep target locked in place
        target.m_6034_(center.f_82479_, center.f_82480_, center.f_82481_);
        target.m_20256_(Vec3.f_82478_);
        target.f_19864_ = true;

        // Fire damage ticks with effect (while within both pin and fire duration)
        int fireDurationTicks = values.getInt("fireDurationTicks", 100);
        int fireTickInterval = Math.max(1, values.getInt("fireTickInterval", 10));
        if (ticksElapsed < fireDurationTicks && ticksElapsed % fireTickInterval == 0) {
            float fireTickDamage = values.getFloat("fireTickDamage", 1f);
            String school = values.getString("school", "irons_spellbooks:fire");
            SpellMakerUtil.applyDamage(level, caster, caster, target, fireTickDamage, school, false, 0, 0);
            
            // Visual feedback - fire particles
            level.m_8767_(ParticleTypes.f_123744_, center.f_82479_, center.f_82480_ + target.m_20206_() * 0.5, center.f_82481_,
                    8, 0.3, 0.5, 0.3, 0.02);
        }

        // Check if pin duration expired
        if (ticksElapsed + 1 >= pinDurationTicks) {
            release(caster, values, target, crossSegments, pinningMob, true);
            return;
        }

        DelayedTaskScheduler.schedule(() -> tick(level, caster, values, target, center, crossSegments, pinningMob, ticksElapsed + 1, pinDurationTicks), 1);
    }

    /** Clean up - discard falling blocks and apply release burst if flagged. */
    private void release(LivingEntity caster, ParamValues values, LivingEntity target, List<FallingBlockEntity> crossSegments,
                         boolean pinningMob, boolean applyReleaseBurst) {
        if (pinningMob && target instanceof Mob mob) {
            mob.m_21557_(false);
        }
        
        if (applyReleaseBurst && target.m_6084_() && values.getBoolean("releaseBurst", false)) {
            // Apply a burst of damage on release
            if (target.m_9236_() instanceof ServerLevel serverLevel) {
                float releaseDamage = values.getFloat("releaseDamage", 6f);
                String school = values.getString("school", "irons_spellbooks:fire");
                SpellMakerUtil.applyDamage(serverLevel, caster, caster, target, releaseDamage, school, false, 0, 0);
            }
        }
        
        for (FallingBlockEntity segment : crossSegments) {
            segment.m_146870_();
        }
    }
}
