/*
 * Drives a mob's ranged attack on the target from its m_5448_ while that target passes m_6084_ and
 * lies within range. Each tick turns the mob toward the target and counts down a shared tick
 * counter. When the counter reaches zero on a ServerLevel, it resets the counter and tries the
 * spell named by the spellId value. If no id is set or the cast fails, it fires a
 * CraftedImpactProjectile configured from the same castValues.
 */
package com.example.myspellsaddon.entity.ai;

import com.example.myspellsaddon.entity.CraftedImpactProjectile;
import com.example.myspellsaddon.spellmaker.ParamValues;
import com.example.myspellsaddon.spellmaker.SpellMakerUtil;

import java.util.EnumSet;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

public class SummonRangedCastGoal extends Goal {

    private final Mob mob;
    private final ParamValues castValues;
    private final double range;
    private final int cooldownTicks;
    private int ticksUntilNextCast;

    public SummonRangedCastGoal(Mob mob, ParamValues castValues, double range, int cooldownTicks) {
        this.mob = mob;
        this.castValues = castValues;
        this.range = range;
        this.cooldownTicks = cooldownTicks;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = this.mob.m_5448_();
        // m_20280_ is compared against range times range, so a range of 8 gives a limit of 64.
        return target != null && target.m_6084_() && this.mob.m_20280_(target) <= this.range * this.range;
    }

    @Override
    public boolean m_8045_() {
        // Continuing uses exactly the start condition, so the goal stops once the target is gone,
        // fails m_6084_ or moves out of range.
        return this.m_8036_();
    }

    @Override
    public void m_8056_() {
        // Starting at zero lets the first tick after the goal starts cast at once.
        this.ticksUntilNextCast = 0;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = this.mob.m_5448_();
        if (target == null) {
            return;
        }

        this.mob.m_21563_().m_24960_(target, 30.0F, 30.0F);

        // The countdown runs before the ServerLevel check, so it also ticks down on a non-server
        // level, where no cast happens.
        if (this.ticksUntilNextCast > 0) {
            this.ticksUntilNextCast--;
            return;
        }

        if (!(this.mob.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Prefer casting the bound spell, else fall back to a projectile.
        this.ticksUntilNextCast = this.cooldownTicks;

        String boundSpellId = this.castValues.getString("spellId", "");
        if (!boundSpellId.isBlank()) {
            this.mob.m_7618_(EntityAnchorArgument.Anchor.EYES, target.m_146892_());
            // Levels below 1 are raised to 1, so a stored 0 or -3 casts at level 1.
            int level = Math.max(1, this.castValues.getInt("spellLevel", 1));
            boolean casted = SpellMakerUtil.castBoundSpell(serverLevel, this.mob, boundSpellId, level);
            // A false result falls through to the projectile, and the counter set above still
            // covers that shot.
            if (casted) {
                return;
            }
        }

        CraftedImpactProjectile projectile = new CraftedImpactProjectile(this.mob.m_9236_(), this.mob);
        projectile.configure(this.castValues);

        Vec3 eyePos = this.mob.m_146892_();
        projectile.m_6034_(eyePos.f_82479_, eyePos.f_82480_, eyePos.f_82481_);

        // The vector between the two m_146892_ points is normalised, so only its direction reaches
        // m_6686_.
        Vec3 direction = target.m_146892_().m_82546_(eyePos).m_82541_();
        projectile.m_6686_(direction.f_82479_, direction.f_82480_, direction.f_82481_, 1.6F, 1.0F);
        serverLevel.m_7967_(projectile);
    }

}
