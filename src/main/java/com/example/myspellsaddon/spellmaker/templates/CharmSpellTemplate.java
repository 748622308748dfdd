/*
 * Charms the nearest mob in range by clearing its target and repeatedly pointing it at some other
 * nearby living entity. cast gives a bound override the first chance, picks the nearest living
 * entity and stops unless it is a Mob. retargetTick then reschedules itself through
 * DelayedTaskScheduler every 10 ticks, using up the duration. The chain ends when the remaining
 * ticks reach zero or the mob fails its m_6084_ check. findAttackTarget picks each new victim.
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/**
 * Charm — charms a nearby mob so it attacks another entity instead of you.
 * Picks the closest living entity within range and, if it is a mob, forces it to retarget.
 * Re-targets every 10 ticks for the duration so the charm holds.
 */
public class CharmSpellTemplate implements SpellMakerTemplate {

    /**
     * Half the side of the cube searched around the mob, so corners reach about 16·√3 ≈ 27.7
     * blocks away.
     */
    private static final double RETARGET_SEARCH_RADIUS = 16.0;
    /**
     * Used both as the delay between passes and as the amount subtracted from the remaining ticks,
     * so each pass uses up exactly one interval.
     */
    private static final int RETARGET_INTERVAL_TICKS = 10;

    @Override public String id() { return "charm"; }
    @Override public TemplateCategory category() { return TemplateCategory.TARGET_REQUIRED; }
    @Override public String displayName() { return "Charm"; }

    @Override
    public List<ParamDef> params() {

        List<ParamDef> p = new ArrayList<>(List.of(
            ParamDef.particleParam("particle", "minecraft:heart", "Particle"),
            ParamDef.floatParam("maxRange", 10.0f, "Max Target Range"),
            ParamDef.intParam("durationTicks", 200, "Duration (ticks)")
        ));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v)) return;
        float maxRange = v.getFloat("maxRange", 10f);
        // Clamped to at least 1 so a zero or negative setting still gives one retarget pass
        // instead of none.
        int duration = Math.max(1, v.getInt("durationTicks", 200));
        ParticleOptions particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:heart"));

        LivingEntity nearest = SpellMakerUtil.findNearestLiving(level, caster.m_20182_(), maxRange, caster);
        // Only the single nearest entity is checked. If that is not a Mob, such as a player, the
        // cast ends even when a mob stands further away.
        if (!(nearest instanceof Mob mob)) {
            return;
        }

        if (particle != null) {
            level.m_8767_(particle, mob.m_20185_(), mob.m_20186_() + mob.m_20206_() + 0.3, mob.m_20189_(),
                10, 0.3, 0.3, 0.3, 0.02);
        }

        // The mob's target is cleared first, so if no other entity is found it is left with no
        // target rather than still holding its old one.
        mob.m_6710_(null);
        retargetTick(level, mob, caster, duration);
    }

    /**
     * Re-targets the mob at another living entity within 16 blocks every 10 ticks.
     */
    private void retargetTick(ServerLevel level, Mob mob, LivingEntity caster, int ticksRemaining) {
        // Example: with duration 200, passes run at 200, 190, …, 10 remaining, which is 20 passes,
        // and 0 stops the chain. With duration 25, passes run at 25, 15 and 5, and −5 stops it.
        if (ticksRemaining <= 0 || !mob.m_6084_()) return;

        // Find another entity within 16 blocks to attack
        LivingEntity enemyTarget = findAttackTarget(level, mob, caster);
        // If no candidate is found the previous target is kept, and the chain still continues.
        if (enemyTarget != null) {
            mob.m_6710_(enemyTarget);
        }

        // The lambda holds the level, mob and caster until the chain stops.
        DelayedTaskScheduler.schedule(
            () -> retargetTick(level, mob, caster, ticksRemaining - RETARGET_INTERVAL_TICKS),
            RETARGET_INTERVAL_TICKS
        );
    }

    /**
     * Scans a cube of half-width 16 centred on the mob, leaving out the mob, the caster and
     * entities failing m_6084_. It keeps the entity with the smallest m_20280_ value against the
     * mob; on a tie the first one found stays. It returns null when nothing qualifies.
     */
    private LivingEntity findAttackTarget(ServerLevel level, Mob mob, LivingEntity caster) {
        double searchRadius = RETARGET_SEARCH_RADIUS;
        AABB box = new AABB(
            mob.m_20185_() - searchRadius, mob.m_20186_() - searchRadius, mob.m_20189_() - searchRadius,
            mob.m_20185_() + searchRadius, mob.m_20186_() + searchRadius, mob.m_20189_() + searchRadius
        );
        LivingEntity nearest = null;
        // Starting at MAX_VALUE lets the first candidate always become the current nearest.
        double nearestDistSqr = Double.MAX_VALUE;
        for (LivingEntity e : level.m_6443_(LivingEntity.class, box,
                e2 -> e2 != mob && e2 != caster && e2.m_6084_())) {
            double d = e.m_20280_(mob);
            if (d < nearestDistSqr) { nearestDistSqr = d; nearest = e; }
        }
        return nearest;
    }
}
