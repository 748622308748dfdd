/*
 * Dash is a short self-rescheduling movement. cast flattens the look direction and starts dashTick
 * with the caster's current position and an empty hit set. Each dashTick first damages entities
 * along the segment from the previous call's position to the current one, at chest height, and
 * emits a particle puff. If ticks remain, it sets the horizontal velocity and schedules itself one
 * tick later, passing the current position as the next lastPos. The same HashSet travels through
 * every call.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.ai.DelayedTaskScheduler;
import com.example.myspellsaddon.spellmaker.ParamDef;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerTemplate;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;
import com.example.myspellsaddon.spellmaker.TemplateCategory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/**
 * Dash: drives the caster forward along their flat facing for a few ticks, damaging each
 * entity the dash passes through once and leaving a particle trail.
 */
public class DashSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "dash"; }
    @Override public TemplateCategory category() { return TemplateCategory.MOVEMENT; }
    @Override public String displayName() { return "Dash"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> list = new ArrayList<>(List.of(
            ParamDef.particleParam("particle", "minecraft:cloud", "Particle"),
            ParamDef.schoolParam("school", "irons_spellbooks:physical", "School"),
            ParamDef.floatParam("dashSpeed", 1.6f, "Dash Speed (blocks/tick)"),
            ParamDef.intParam("dashTicks", 6, "Dash Duration (ticks)"),
            ParamDef.floatParam("damage", 6f, "Damage to Entities Dashed Through")
        ));
        list.addAll(SpellMakerUtil.spellOnlyParams());
        return list;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        Vec3 look = caster.m_20154_();
        Vec3 dir = new Vec3(look.f_82479_, 0, look.f_82481_);
        // Looking nearly straight up or down leaves a horizontal part shorter than 0.01 (squared
        // length under 1e-4), so the dash falls back to +z.
        dir = dir.m_82556_() < 1.0e-4 ? new Vec3(0, 0, 1) : dir.m_82541_();
        // On the first call lastPos equals the current position, so that hit check covers a single
        // point. dashTicks 6 gives seven calls, six of which push the caster.
        dashTick(level, caster, values, dir, caster.m_20182_(), Math.max(1, values.getInt("dashTicks", 6)), new HashSet<>());
    }

    private void dashTick(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 dir, Vec3 lastPos,
                          int ticksRemaining, Set<LivingEntity> alreadyHit) {
        if (!caster.m_6084_()) return;

        // strike everything along the stretch covered since the previous tick
        Vec3 pos = caster.m_20182_();
        // The offset raises both segment ends to half the caster's height.
        Vec3 chest = new Vec3(0, caster.m_20206_() * 0.5, 0);
        float damage = values.getFloat("damage", 6f);
        String school = values.getString("school", "irons_spellbooks:physical");
        for (LivingEntity target : SpellMakerUtil.gatherAlongLine(level, lastPos.m_82549_(chest), pos.m_82549_(chest), caster)) {
            // Set.add returns false for an entity already hit, so each entity takes damage at most
            // once per dash.
            if (alreadyHit.add(target)) SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, false, 0, 0);
        }
        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:cloud"));
        if (particle != null) level.m_8767_(particle, pos.f_82479_, pos.f_82480_ + 0.2, pos.f_82481_, 5, 0.2, 0.1, 0.2, 0.01);
        // The last call, with zero ticks remaining, still checks hits for the final stretch but
        // applies no more velocity.
        if (ticksRemaining <= 0) return;

        float dashSpeed = values.getFloat("dashSpeed", 1.6f);
        // Only horizontal velocity is replaced and vertical velocity is kept. With defaults, six
        // pushes of 1.6 give a nominal 9.6 blocks if nothing slows the caster.
        caster.m_20334_(dir.f_82479_ * dashSpeed, caster.m_20184_().f_82480_, dir.f_82481_ * dashSpeed);
        caster.f_19864_ = true;
        caster.f_19789_ = 0;
        DelayedTaskScheduler.schedule(() -> dashTick(level, caster, values, dir, pos, ticksRemaining - 1, alreadyHit), 1);
    }
}
