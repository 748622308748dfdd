/*
 * Casts a brand placed on the first living entity along the caster's line of sight, else on the
 * first solid block hit, else at the ray's far end. cast() checks only the bound-spell override,
 * matching params(), which appends spell-only override params and no entity ones. It then traces a
 * ray maxRange long, resolves a target and an attach point, and configures a
 * CraftedBrandProjectile from the values. Finally it positions the brand at that point and spawns
 * it.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedBrandProjectile;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Brand — attaches to the first entity in the caster's look direction (or the block
 * they're staring at, or the end of the range) and pulses damage on an interval.
 */
public class BrandSpellTemplate implements SpellMakerTemplate {

    @Override public String id()          { return "brand"; }
    @Override public String displayName() { return "Brand"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> list = new ArrayList<>(List.of(
            ParamDef.itemParam("mainVisual",        "minecraft:snowball",    "Visual"),
            ParamDef.particleParam("particle",      "minecraft:soul",        "Particle"),
            ParamDef.schoolParam("school",          "irons_spellbooks:fire", "School"),
            ParamDef.floatParam("maxRange",         16f,                     "Max Attach Range"),
            ParamDef.floatParam("damage",           5f,                      "Damage Per Pulse"),
            ParamDef.floatParam("radius",           2f,                      "Pulse Radius"),
            ParamDef.intParam("pulseIntervalTicks", 20,                      "Pulse Interval (ticks)"),
            ParamDef.intParam("maxPulses",          10,                      "Max Pulses"),
            ParamDef.intParam("durationTicks",      200,                     "Max Duration (ticks)"),
            ParamDef.boolParam("damageOverTime",    false,                   "Damage Over Time"),
            ParamDef.intParam("dotDurationTicks",   60,                      "DoT Duration (ticks)"),
            ParamDef.intParam("dotTickInterval",    10,                      "DoT Tick Interval (ticks)")
        ));
        // For brand only the spell override params are added.
        list.addAll(SpellMakerUtil.spellOnlyParams());
        return list;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        // Bound-spell override check.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v)) return;

        float range = v.getFloat("maxRange", 16f);
        Vec3 origin = caster.m_146892_();
        // The ray runs from the caster's eye along the look vector scaled by maxRange. With the
        // default of 16, end lies 16 look-lengths ahead.
        Vec3 end = origin.m_82549_(caster.m_20154_().m_82490_(range));

        // The brand grabs the first entity along the ray, else the block-hit point, else the ray end.
        var along = SpellMakerUtil.gatherAlongLine(level, origin, end, caster);
        // An empty result leaves target null, which sends the code into the block trace below.
        LivingEntity target = along.isEmpty() ? null : along.get(0);

        Vec3 attachPos;
        if (target != null) {
            attachPos = target.m_20182_();
        } else {
            // The block trace uses collider shapes and ignores fluids, so a ray over water passes
            // through to a block below or to the ray end instead of stopping at the surface.
            HitResult hit = level.m_45547_(new ClipContext(origin, end,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
            // MISS means no block lay within range, so the brand falls back to the full-range ray
            // end.
            attachPos = hit.m_6662_() != HitResult.Type.MISS ? hit.m_82450_() : end;
        }

        var brand = new CraftedBrandProjectile(level, caster);
        brand.configure(v);
        brand.setModelId(v.getString("mainVisualModel", ""));
        // target is null whenever no entity was found, so attachTo receives either an entity with
        // its position or null with a fixed point from the trace.
        brand.attachTo(target, attachPos);

        // Position + spawn.
        brand.m_6034_(attachPos.f_82479_, attachPos.f_82480_, attachPos.f_82481_);
        level.m_7967_(brand);
    }
}
