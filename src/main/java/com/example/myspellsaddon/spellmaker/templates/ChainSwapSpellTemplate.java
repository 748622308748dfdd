/*
 * Swaps places between the caster and the nearest living entity in range, unless a bound spell
 * override handles the cast first. cast reads the range and particle from the values, finds one
 * target through SpellMakerUtil and records both positions. It then shows particles at each spot
 * and gives each entity the other's recorded coordinates. Last, it applies optional school damage
 * to the target.
 */
package com.example.myspellsaddon.spellmaker.templates;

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
import net.minecraft.world.phys.Vec3;

/**
 * Chain Swap — swaps positions with the nearest living entity within range.
 * Shows particles at both start and destination positions.
 */
public class ChainSwapSpellTemplate implements SpellMakerTemplate {

    @Override public String id() { return "chain_swap"; }
    @Override public TemplateCategory category() { return TemplateCategory.MOVEMENT; }
    @Override public String displayName() { return "Chain Swap"; }

    @Override
    public List<ParamDef> params() {

        // Wrapped in an ArrayList because List.of is immutable and the shared spell params are
        // appended next. The three damage-over-time keys are never read in cast; they only travel
        // inside v, which is handed to applyDamage.
        List<ParamDef> p = new ArrayList<>(List.of(
            ParamDef.particleParam("particle", "minecraft:portal", "Particle"),
            ParamDef.floatParam("maxRange", 12.0f, "Max Swap Range"),
            ParamDef.schoolParam("school", "irons_spellbooks:fire", "School"),
            ParamDef.floatParam("damage", 0.0f, "Damage On Swap (0 = none)"),
			// Damage Over Time
			ParamDef.boolParam("damageOverTime", false, "Damage Over Time"),
			ParamDef.intParam("dotDurationTicks", 60, "DoT Duration (ticks)"),
			ParamDef.intParam("dotTickInterval", 10, "DoT Tick Interval (ticks)")
		));
        p.addAll(SpellMakerUtil.spellOnlyParams());
        return p;
    }

    @Override
    public void cast(ServerLevel level, LivingEntity caster, ParamValues v) {
        // When the override takes the cast, nothing else runs, not even the target search.
        if (SpellMakerUtil.tryBoundSpellOverride(level, caster, v)) return;
        float maxRange = v.getFloat("maxRange", 12.0f);
        ParticleOptions particle = SpellMakerUtil.resolveParticle(v.getResourceLocation("particle", "minecraft:portal"));

        // The caster is passed as the last argument so it is not picked as its own target. A null
        // result ends the cast before any particles or movement.
        LivingEntity target = SpellMakerUtil.findNearestLiving(level, caster.m_20182_(), maxRange, caster);
        if (target == null) {
            return;
        }

        // Both positions are recorded before either entity moves, so the target is sent to the
        // caster's original spot rather than to where the caster already stands after the first
        // move.
        Vec3 posA = caster.m_20182_();
        Vec3 posB = target.m_20182_();

        // Particles at both positions
        if (particle != null) {
            // Both bursts are raised one block above the recorded positions. A null particle skips
            // only the visuals; the swap still happens.
            level.m_8767_(particle, posA.f_82479_, posA.f_82480_ + 1, posA.f_82481_, 12, 0.3, 0.5, 0.3, 0.02);
            level.m_8767_(particle, posB.f_82479_, posB.f_82480_ + 1, posB.f_82481_, 12, 0.3, 0.5, 0.3, 0.02);
        }

        // Swap
        caster.m_6021_(posB.f_82479_, posB.f_82480_, posB.f_82481_);
        target.m_6021_(posA.f_82479_, posA.f_82480_, posA.f_82481_);

        // Optional damage applied on arrival
        float damage = v.getFloat("damage", 0f);
        // The default of 0 means no damage, and a negative value is skipped the same way. The
        // caster is passed twice, in both of the first two entity slots of applyDamage.
        if (damage > 0) {
            String school = v.getString("school", "irons_spellbooks:fire");
            SpellMakerUtil.applyDamage(level, caster, caster, target, damage, school, v);
        }
    }
}
