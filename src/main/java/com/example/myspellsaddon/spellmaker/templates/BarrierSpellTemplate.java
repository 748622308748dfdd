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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Barrier: conjures a temporary wall of blocks a set distance in front of
 * the caster, oriented to face them, lasting a configurable duration
 * before vanishing.
 */
public class BarrierSpellTemplate implements SpellMakerTemplate {
    @Override
    public String id() {
        return "barrier";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.INSTANT_CAST;
    }

    @Override
    public String displayName() {
        return "Barrier";
    }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> params = new ArrayList<>(List.of(
                ParamDef.itemParam("blockItem", "minecraft:glass", "Wall Block (item form)"),
                ParamDef.floatParam("wallDistance", 3f, "Distance In Front Of Caster"),
                ParamDef.intParam("width", 5, "Width (blocks)"),
                ParamDef.intParam("height", 3, "Height (blocks)"),
                ParamDef.intParam("durationTicks", 200, "Duration (ticks)")
        ));
        params.addAll(SpellMakerUtil.spellOnlyParams());
        return params;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) {
            return;
        }

        float wallDistance = values.getFloat("wallDistance", 3f);
        int width = Math.max(1, values.getInt("width", 5));
        int height = Math.max(1, values.getInt("height", 3));
        int durationTicks = Math.max(1, values.getInt("durationTicks", 200));

        Item blockItem = SpellMakerUtil.resolveItem(values.getResourceLocation("blockItem", "minecraft:glass"));
        Block resolvedBlock = Block.byItem(blockItem);
        Block block = resolvedBlock == net.minecraft.world.level.block.Blocks.AIR ? Blocks.GLASS : resolvedBlock;
        BlockState state = block.defaultBlockState();

        // Orient the wall perpendicular to the caster's look direction,
        // facing the caster -- width spans left-to-right across their
        // facing plane, height rises straight up.
        Vec3 look = caster.getLookAngle();
        Vec3 center = caster.position().add(look.scale(wallDistance));
        Vec3 right = new Vec3(-look.z, 0, look.x).normalize();

        List<BlockPos> placed = new ArrayList<>();
        double halfWidth = (width - 1) / 2.0;
        for (int col = 0; col < width; col++) {
            Vec3 base = center.add(right.scale(col - halfWidth));
            for (int row = 0; row < height; row++) {
                BlockPos pos = new BlockPos(
                        Mth.floor(base.x),
                        Mth.floor(base.y) + row,
                        Mth.floor(base.z)
                );
                if (level.getBlockState(pos).isAir()) {
                    level.setBlock(pos, state, 3);
                    placed.add(pos);
                }
            }
        }

        if (placed.isEmpty()) {
            return;
        }

        // Clear the wall back to air once the barrier's duration elapses --
        // only blocks this spell actually placed, and only if still the
        // same block (something else hasn't already been built over it).
        DelayedTaskScheduler.schedule(() -> {
            for (BlockPos pos : placed) {
                if (level.getBlockState(pos).is(block)) {
                    level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                }
            }
        }, durationTicks);
    }
}
