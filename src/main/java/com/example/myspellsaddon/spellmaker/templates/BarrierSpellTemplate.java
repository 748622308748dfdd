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
        Block resolvedBlock = Block.m_49814_(blockItem);
        Block block = resolvedBlock == net.minecraft.world.level.block.Blocks.f_50016_ ? Blocks.f_50058_ : resolvedBlock;
        BlockState state = block.m_49966_();

        // Orient the wall perpendicular to the caster's look direction,
        // facing the caster -- width spans left-to-right across their
        // facing plane, height rises straight up.
        Vec3 look = caster.m_20154_();
        Vec3 center = caster.m_20182_().m_82549_(look.m_82490_(wallDistance));
        Vec3 right = new Vec3(-look.f_82481_, 0, look.f_82479_).m_82541_();

        List<BlockPos> placed = new ArrayList<>();
        double halfWidth = (width - 1) / 2.0;
        for (int col = 0; col < width; col++) {
            Vec3 base = center.m_82549_(right.m_82490_(col - halfWidth));
            for (int row = 0; row < height; row++) {
                BlockPos pos = new BlockPos(
                        Mth.m_14107_(base.f_82479_),
                        Mth.m_14107_(base.f_82480_) + row,
                        Mth.m_14107_(base.f_82481_)
                );
                if (level.m_8055_(pos).m_60795_()) {
                    level.m_7731_(pos, state, 3);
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
                if (level.m_8055_(pos).m_60713_(block)) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }, durationTicks);
    }
}
