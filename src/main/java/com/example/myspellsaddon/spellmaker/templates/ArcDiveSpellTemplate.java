/*
 * Launches a projectile on a ballistic arc from just ahead of the caster to where the aim ray
 * meets a block, or to the ray's end at maxRange when nothing is hit. The launch velocity is
 * solved from GRAVITY so that the arc peaks at least arcHeight above the start and reaches the
 * target after the computed flight time. First, an entity or spell override is given the damage,
 * radius, school and impact particle and can take over the cast.
 */
package com.example.myspellsaddon.spellmaker.templates;

import com.example.myspellsaddon.entity.CraftedArcDiveProjectile;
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

public class ArcDiveSpellTemplate implements SpellMakerTemplate {

    /**
     * This is the acceleration assumed by the launch math below; changing it changes both the
     * vertical launch speed and the flight time.
     */
    private static final double GRAVITY = 0.03;

    @Override
    public String id() {
        return "arc_dive";
    }

    @Override
    public TemplateCategory category() {
        return TemplateCategory.UNIQUE;
    }

    @Override
    public String displayName() {
        return "Arc Dive";
    }

    @Override
    public List<ParamDef> params() {
        // The list is mutable so that the shared entity and spell parameters can be appended.
        List<ParamDef> p = new ArrayList<>(List.of(
                ParamDef.itemParam("mainVisual", "minecraft:snowball", "Visual"),
                ParamDef.particleParam("particle", "minecraft:crit", "Particle"),
                ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
                ParamDef.floatParam("damage", 15f, "Damage"),
                ParamDef.floatParam("radius", 3f, "Radius"),
                ParamDef.floatParam("maxRange", 15f, "Max Range"),
                ParamDef.floatParam("arcHeight", 4f, "Arc Peak Height"),
                ParamDef.boolParam("damageOverTime",    false, "Damage Over Time"),
                ParamDef.intParam("dotDurationTicks",   60,    "DoT Duration (ticks)"),
                ParamDef.intParam("dotTickInterval",    10,    "DoT Tick Interval (ticks)")
        ));
        p.addAll(SpellMakerUtil.entityAndSpellParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        // These four values are read before the override check because the override receives them.
        float damage = v.getFloat("damage", 15f);
        float radius = v.getFloat("radius", 3f);
        String school = v.getString("school", "irons_spellbooks:fire");
        ParticleOptions impactParticle =
                SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:crit"));

        if (SpellMakerUtil.tryEntityOrSpellOverride(level, caster, v,
                damage, radius, school, impactParticle)) return;

        float maxRange = v.getFloat("maxRange", 15f);
        float arcHeight = v.getFloat("arcHeight", 4f);

        // Aim ray to find where cast cursor lands
        Vec3 from = caster.m_146892_();
        Vec3 look = caster.m_20154_();
        Vec3 to = from.m_82549_(look.m_82490_(maxRange));
        HitResult hit = level.m_45547_(new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));

        // On a miss the arc still aims at the full-range point, even if that point is in mid-air.
        Vec3 targetPos = hit.m_6662_() != HitResult.Type.MISS
                ? hit.m_82450_()
                : to;

        // Spawn slightly ahead of the caster
        Vec3 start = caster.m_146892_().m_82549_(look.m_82490_(0.5));

        double dx = targetPos.f_82479_ - start.f_82479_;
        double dz = targetPos.f_82481_ - start.f_82481_;
        double dy = targetPos.f_82480_ - start.f_82480_;

        // Ensure peak is at least high enough to clear the gap when dropping downward
        double peakAboveStart = Math.max(arcHeight, dy + 0.5);

        // Phase durations from vy0 = sqrt(2 * g * peakAboveStart)
        double vy0   = Math.sqrt(2.0 * GRAVITY * peakAboveStart);
        // Worked example with GRAVITY 0.03, arcHeight 4 and flat ground (dy 0): vy0 = sqrt(0.24) ≈
        // 0.49, tUp ≈ 16.3 ticks, fall 4, tDown ≈ 16.3 and T ≈ 32.7 ticks.
        double tUp   = vy0 / GRAVITY;
        double fall  = peakAboveStart - dy;
        double tDown = fall > 0 ? Math.sqrt(2.0 * fall / GRAVITY) : 0.0;
        double T     = Math.max(tUp + tDown, 1.0);

        // The horizontal speed is constant and covers dx and dz in T ticks; for example, 10 blocks
        // over 32.7 ticks is about 0.31 per tick.
        double vx = dx / T;
        double vz = dz / T;

        // The projectile is configured, placed at start and given (vx, vy0, vz) before it is
        // passed to the level.
        CraftedArcDiveProjectile proj = new CraftedArcDiveProjectile(level, caster);
        proj.configure(v);
        proj.setModelId(v.getString("mainVisualModel", ""));
        proj.m_6034_(start.f_82479_, start.f_82480_, start.f_82481_);
        proj.m_20334_(vx, vy0, vz);
        level.m_7967_(proj);
    }
}
