/*
 * Pulls the caster toward the block they aim at, one velocity step per tick. cast traces a ray
 * from the caster's m_146892_ point along their m_20154_ direction for maxRange blocks against
 * block colliders, ignoring fluids, and does nothing on a miss. reelTick then runs every tick with
 * the fixed anchor, setting the caster's velocity toward it at a speed that grows each tick up to
 * maxSpeed. The chain ends when the caster comes within releaseDistance (with a hop), when the
 * tick budget runs out, or when the caster's m_6084_ check fails.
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
 * Grapple: a rope latches onto the block the caster aims at (nothing happens on a miss) and
 * reels them in, speeding up each tick; on arrival the rope lets go with a small hop.
 */
public class GrappleSpellTemplate implements SpellMakerTemplate {
    @Override public String id() { return "grapple"; }
    @Override public TemplateCategory category() { return TemplateCategory.MOVEMENT; }
    @Override public String displayName() { return "Grapple"; }

    @Override
    public List<ParamDef> params() {
        List<ParamDef> list = new ArrayList<>(List.of(
            ParamDef.particleParam("particle", "minecraft:crit", "Rope Particle"),
            ParamDef.floatParam("maxRange", 24f, "Max Range"),
            ParamDef.floatParam("pullSpeed", 0.5f, "Starting Reel Speed"),
            ParamDef.floatParam("acceleration", 0.1f, "Reel Acceleration (per tick)"),
            ParamDef.floatParam("maxSpeed", 1.6f, "Max Reel Speed"),
            ParamDef.floatParam("releaseDistance", 1.5f, "Let Go Within (blocks)"),
            ParamDef.floatParam("releaseHop", 0.5f, "Hop on Let Go"),
            ParamDef.intParam("maxPullTicks", 40, "Max Reel Duration (ticks)")
        ));
        list.addAll(SpellMakerUtil.spellOnlyParams());
        return list;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues values) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, values)) return;

        Vec3 from = caster.m_146892_();
        Vec3 to = from.m_82549_(caster.m_20154_().m_82490_(values.getFloat("maxRange", 24f)));
        HitResult hit = level.m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, caster));
        // A miss ends the cast with no pull and no particles.
        if (hit.m_6662_() == HitResult.Type.MISS) return;

        // The hit location becomes the anchor for every tick, and the tick budget is floored at 1.
        reelTick(level, caster, values, hit.m_82450_(), values.getFloat("pullSpeed", 0.5f), Math.max(1, values.getInt("maxPullTicks", 40)));
    }

    private void reelTick(ServerLevel level, LivingEntity caster, ParamValues values, Vec3 anchor, double speed, int ticksRemaining) {
        // When the budget reaches 0, the caster keeps the last velocity and gets no hop.
        if (ticksRemaining <= 0 || !caster.m_6084_()) return;

        // Measured from the caster's position rather than the hand point used for the rope
        // particles.
        Vec3 toAnchor = anchor.m_82546_(caster.m_20182_());
        caster.f_19864_ = true;
        caster.f_19789_ = 0;
        // Inside the release distance, horizontal motion is halved, vertical speed is set to the
        // hop value, and no further tick is scheduled.
        if (toAnchor.m_82553_() <= values.getFloat("releaseDistance", 1.5f)) {
            Vec3 motion = caster.m_20184_();
            caster.m_20334_(motion.f_82479_ * 0.5, values.getFloat("releaseHop", 0.5f), motion.f_82481_ * 0.5);
            return;
        }

        ParticleOptions particle = SpellMakerUtil.resolveParticle(values.getResourceLocation("particle", "minecraft:crit"));
        Vec3 hand = caster.m_20182_().m_82520_(0, caster.m_20206_() * 0.6, 0);
        // The particle count is the whole-block distance with a minimum of 4, so 9.7 blocks gives
        // 9. A null particle skips the rope but the pull still happens.
        if (particle != null) SpellMakerUtil.spawnParticleLine(level, particle, hand, anchor, Math.max(4, (int) toAnchor.m_82553_()));
        // Velocity is replaced, not added to, so each tick points straight at the anchor
        // regardless of prior momentum.
        caster.m_20256_(toAnchor.m_82541_().m_82490_(speed));
        // With defaults, speed goes 0.5, 0.6, 0.7, … and reaches the 1.6 cap after about 11 ticks.
        double nextSpeed = Math.min(values.getFloat("maxSpeed", 1.6f), speed + values.getFloat("acceleration", 0.1f));
        DelayedTaskScheduler.schedule(() -> reelTick(level, caster, values, anchor, nextSpeed, ticksRemaining - 1), 1);
    }
}
