/*
 * Pulls the caster toward a point along their line of sight. cast reads its params with defaults
 * and clips a ray of maxRange length against block colliders, ignoring fluids. If any living
 * entity is gathered along that line, the first one's position replaces the block or ray-end
 * point. It then draws an optional particle line and starts pullTick, which steers the caster
 * toward that fixed target and reschedules itself one tick later until ticks run out or a stop
 * check fails.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A self-pull line: the point the look ray hits (or the ray's full end with no hit)
 * becomes the pull destination, and the caster is pulled toward it over several ticks.
 */
public class HookSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "hook"; }
    @Override public TemplateCategory category() { return TemplateCategory.MOVEMENT; }
    @Override public String displayName() { return "Hook"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> list = new ArrayList<>(List.of(
            ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
            ParamDef.floatParam("maxRange", 16f, "Max Range"),
            ParamDef.floatParam("pullStrength", 0.9f, "Pull Strength"),
            ParamDef.intParam("pullTicks", 15, "Pull Duration (ticks)")
        ));
        list.addAll(SpellMakerUtil.spellOnlyParams());
        return list;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        // When the bound-spell override handles the cast, nothing below runs.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        float maxRange = values.getFloat("maxRange", 16f);
        double pullStrength = values.getFloat("pullStrength", 0.9f);
        // Clamped to at least 1, so a zero or negative duration still gives one pull tick.
        int pullTicks = Math.max(1, values.getInt("pullTicks", 15));
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"));

        Vec3 from = caster.m_146892_();
        Vec3 look = caster.m_20154_();
        Vec3 to = from.m_82549_(look.m_82490_(maxRange));
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        // On a MISS the target is the ray's far end: with maxRange 16 that is the look vector
        // scaled by 16 from the start point.
        Vec3 targetPos = hit.m_6662_() != HitResult.Type.MISS ? hit.m_82450_() : to;
        // hooking a mob takes priority over a block behind it — the first entity
        // gathered along the same ray, if any, overrides wherever the block-clip stopped
        List<LivingEntity> alongLine = SpellMakerUtil.gatherAlongLine(level, from, targetPos, caster);
        if (!alongLine.isEmpty()) targetPos = alongLine.get(0).m_20182_();
        // A null particle skips only the visual; the pull still runs.
        if (particle != null) SpellMakerUtil.spawnParticleLine(level, particle, from, targetPos, 10);
        pullTick(caster, targetPos, pullStrength, pullTicks);
    }

    private void pullTick(LivingEntity caster, Vec3 targetPos, double pullStrength, int ticksRemaining) {
        if (ticksRemaining <= 0 || !caster.m_6084_()) return;
        Vec3 toTarget = targetPos.m_82546_(caster.m_20182_());
        // stop once within one block of the target
        if (toTarget.m_82556_() > 1.0) {
            // Velocity is replaced, not added to, with a normalized direction, so pullStrength 0.9
            // gives speed 0.9 per tick at any distance.
            caster.m_20256_(toTarget.m_82541_().m_82490_(pullStrength));
            caster.f_19864_ = true;
            // Each call passes one fewer tick, so pullTicks 15 allows at most 15 pulls. targetPos
            // stays fixed even if a hooked entity moves.
            DelayedTaskScheduler.schedule(() -> pullTick(caster, targetPos, pullStrength, ticksRemaining - 1), 1);
        }
    }
}
